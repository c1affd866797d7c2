package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The DEBUGLOG line.
 */
public class DebugLogLine extends LogOptionLine {
   /**
    * Constructs DebugLogLine from an OptionsLine.
    * @parm ol	  DEBUGLOG
    * @exceptions OptionException thrown when not in proper format.
    */
   public DebugLogLine(OptionsLine ol) throws OptionException {
	  // LogOptionLine does all parsing; this class only adds the DEBUGLOG keyword for toString.
	  super(ol);
   }
   
   /**
    * Returns DEBUGLOG line as string for logging.
    */
   public String toString() {
      return "DEBUGLOG " + super.toString(); //$NON-NLS-1$
   }
}
