package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * Option line carrying a single numeric timeout value.
 */
public class TimeoutLine extends BaseLine {
   private int timeout;
	
   /**
    * Constructs TimeoutLine.
    * @parm ol	  OptionsLine to check
    * @exceptions OptionException thrown when not in proper format.
    */
   protected TimeoutLine(OptionsLine ol) throws OptionException {
      super(ol);
      // Exactly two tokens: the keyword and a decimal integer.
      if (tokens.size() != 2) {
         fail(4080); //$NON-NLS-1$
      }
      try {
      	 timeout = Integer.parseInt((String)tokens.elementAt(1));
      } catch (NumberFormatException e) {
      	 fail(4081); //$NON-NLS-1$
      }
      this.valid = false;
   }
	
   /**
    * Returns TIMEOUT
    */
	protected int getTimeout() {
		return timeout;
	}

   /**
    * Return text of TIMEOUT line.
    */
	public String toString() {
		// Only the number is returned; subclasses add their keyword.
		return "" + getTimeout(); //$NON-NLS-1$
   }
	
}
