package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The include_borrow line.
 */
public class IncludeBorrowLine extends FeatureTypeWhoLine {

   /**
    * Constructs an IncludeBorrowLine from a TokenizedOptionsLine.
    * @parm ol	  Any TokenizedOptionsLine
    * @exceptions FlexlmLicenseElementException thrown when not in proper format.
    */
   
   public IncludeBorrowLine(TokenizedOptionsLine ol) throws FlexlmLicenseElementException {
      // FeatureTypeWhoLine does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of include_borrow line
    */
   public String toString() {
      return "INCLUDE_BORROW " + super.toString(); //$NON-NLS-1$
   }
}
