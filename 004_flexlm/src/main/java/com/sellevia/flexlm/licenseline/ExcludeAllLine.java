package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The EXCLUDEALL option.
 */
public class ExcludeAllLine extends UserFeatureLine {

   /**
    * Constructs an ExcludeAllLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */   
   public ExcludeAllLine(OptionsLine ol) throws OptionException {
      super (ol);
   }

   /**
    * Returns EXCLUDEALL line as string for logging.
    */
   public String toString() {
      // UserFeatureLine parses and prints user and host without the keyword, so the keyword is
      // added here.
      return "EXCLUDEALL " + super.toString(); //$NON-NLS-1$
   }

}
