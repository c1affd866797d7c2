package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The include_entitlement line.
 */
public class IncludeEntitlementLine extends FeatureTypeWhoLine {

   /**
    * Constructs an IncludeEntitlementLine from a TokenizedOptionsLine.
    * @parm ol	  Any TokenizedOptionsLine
    * @exceptions FlexlmLicenseElementException thrown when not in proper format.
    */
   
   public IncludeEntitlementLine(TokenizedOptionsLine ol) throws FlexlmLicenseElementException {
      // FeatureTypeWhoLine does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of include_entitlement line
    */
   public String toString() {
      return "INCLUDE_ENTITLEMENT " + super.toString();
   }
}
