package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the ACTIVATION_LOWWATER line in a 
 * license file.
 */
public class ActivationLowwaterLine extends EntitlementFulfillmentCountLine {

  protected ActivationLowwaterLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    // Token count, the ":FID=" split and the non-zero count rule are all checked by the
    // superclass.
    super(tokenizedOptionsLine);

  }

  /**
   * Returns the N count in this ACTIVATION_LOWWATER line.
   */
  public int getNCount() {
    return super.getCount();
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the "entID:fID count" text built by the superclass.
    return new String("ACTIVATION_LOWWATER " + super.toString());
  }

}
