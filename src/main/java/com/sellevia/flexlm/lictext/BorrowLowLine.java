package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the BORROW_LOWWATER line in an 
 * options file.
 */
public class BorrowLowLine extends FeatureNumLine {

  /**
   * Constructs this line from the tokenized list and validates its syntax.
   */
  public BorrowLowLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    // The superclass requires exactly three tokens and an integer count.
    super(tokenizedOptionsLine);

  }

  /**
   * Returns the N number of licenses for this BORROW_LOWWATER line.
   */
  public int getNLicenses() {
    return super.getNumber();
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the "feature number" text built by the superclass.
    return new String("BORROW_LOWWATER " + super.toString());
  }

}
