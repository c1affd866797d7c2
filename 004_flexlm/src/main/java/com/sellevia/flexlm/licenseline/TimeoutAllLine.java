package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The TIMEOUTALL option line.
 */
public class TimeoutAllLine extends TimeoutLine {
	
   /**
    * Constructs TimeoutAllLine.
    * @parm ol	  OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   public TimeoutAllLine(OptionsLine ol) throws OptionException {
      super(ol);
   }
	
   /**
    * Returns TIMEOUT
    */
	public int getTimeoutAll() {
		// Makes the protected timeout from TimeoutLine public under the TIMEOUTALL name.
		return super.getTimeout();
	}

   /**
    * Return text of TIMEOUTALL line.
    */
	public String toString() {
		// The keyword is added here because TimeoutLine.toString returns only the number.
		return "TIMEOUTALL " + super.toString(); //$NON-NLS-1$
	}

}
