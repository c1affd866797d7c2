package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The INCLUDEALL option.
 */
public class IncludeAllLine extends TypeWhoLine {

   /**
    * Constructs an IncludeAllLine from a TokenizedOptionsLine.
    * @parm ol	  Any TokenizedOptionsLine
    * @exceptions FlexlmLicenseElementException thrown when not in proper format.
    */
   
   public IncludeAllLine(TokenizedOptionsLine ol) throws FlexlmLicenseElementException {
      super (ol);
   }

   /**
    * Returns INCLUDEALL line as string for logging.
    */
   public String toString() {
      // TypeWhoLine parses and prints type and whom without the keyword, so the keyword is
      // added here.
      return "INCLUDEALL " + super.toString(); //$NON-NLS-1$
   }

}
