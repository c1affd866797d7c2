package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the ACTIVATION_EXPIRY_DAYS line in a 
 * license file.
 */
public class ActivationExpiryDaysLine extends EntitlementFulfillmentCountLine {

  protected ActivationExpiryDaysLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    // The superclass requires exactly three tokens and a non-zero count.
    super(tokenizedOptionsLine);

  }

  /**
   * Returns the Number of days for activation expiry.
   */  
  public int getDaysCount() {
    return super.getCount();
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the superclass form, which is "entID:fID count".
    return new String("ACTIVATION_EXPIRY_DAYS " + super.toString());
  }

}
