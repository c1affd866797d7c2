package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The include line.
 */
public class IncludeLine extends FeatureTypeWhoLine {

   /**
    * Constructs an IncludeLine from a TokenizedOptionsLine.
    * @parm ol	  Any TokenizedOptionsLine
    * @exceptions FlexlmLicenseElementException thrown when not in proper format.
    */
   
   public IncludeLine(TokenizedOptionsLine ol) throws FlexlmLicenseElementException {
      // FeatureTypeWhoLine does all token checks; this class only adds the INCLUDE keyword for
      // toString.
      super(ol);
   }
   
   /**
    * Return text of include line
    */
   public String toString() {
      return "INCLUDE " + super.toString(); //$NON-NLS-1$
   }
}
