package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The REPORTLOG line.
 */
public class ReportLogLine extends LogOptionLine {	
   /**
    * Constructs ReportLogLine from an OptionsLine.
    * @parm ol	  REPORTLOG
    * @exceptions OptionException thrown when not in proper format.
    */
   public ReportLogLine(OptionsLine ol) throws OptionException {
   	// LogOptionLine does all parsing; this class only adds the REPORTLOG keyword for toString.
   	super(ol);
   }

   /**
    * Returns REPORTLOG line as string for logging.
    */
   public String toString() {
      return "REPORTLOG " + super.toString(); //$NON-NLS-1$
   }
}
