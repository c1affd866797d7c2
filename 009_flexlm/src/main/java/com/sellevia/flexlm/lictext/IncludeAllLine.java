package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The INCLUDEALL option.
 */
public class IncludeAllLine extends UserFeatureLine {

   /**
    * Constructs an IncludeAllLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public IncludeAllLine(OptionsLine ol) throws OptionException {
      super (ol);
   }

   /**
    * Returns INCLUDEALL line as string for logging.
    */
   public String toString() {
      // UserFeatureLine parses and prints user and host without the keyword, so the keyword is
      // added here.
      return "INCLUDEALL " + super.toString(); //$NON-NLS-1$
   }

}
