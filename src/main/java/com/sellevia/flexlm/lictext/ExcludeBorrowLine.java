package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the EXCLUDE_BORROW line in an 
 * options file.
 */
public class ExcludeBorrowLine extends FeatureTypeWhoLine {

  /**
   * Constructs an instance of an ExcludeBorrowLine.
   *
   * @param tokenizedOptionsLine      the TokenizedOptionsLine that has the line from the options file
   */
  public ExcludeBorrowLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {
    // Token parsing is done by FeatureTypeWhoLine.
    super(tokenizedOptionsLine);
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the FeatureTypeWhoLine text.
    return "EXCLUDE_BORROW " + super.toString();
  }   

}
