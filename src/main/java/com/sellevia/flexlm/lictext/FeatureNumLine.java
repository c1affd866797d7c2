package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent the common superclass for options file lines of the form
 * [keyword feature number], such as BORROW_LOWWATER.
 */
public class FeatureNumLine extends OptionsElement {

  private String feature;
  private int number;

  /**
   * Constructs this line from the tokenized list and validates its syntax.
   */
  protected FeatureNumLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    super(tokenizedOptionsLine);

    // there must be exactly 3 elements: keyword already checked
    if (positionalParameters.size() != 3) {
      super.throwSyntaxException(4068);
    }

    // get the feature name
    this.feature = (String)positionalParameters.elementAt(1);

    // get the number of [nlicenses or count]
    try {
      // A non-integer is a syntax error; zero and negative numbers are accepted here.
      this.number = Integer.parseInt((String)positionalParameters.elementAt(2));
    } catch (NumberFormatException nfe) {
      super.throwSyntaxException(4069);
    }

    // A freshly parsed line starts clean.
    super.isDirty = false;

  }

  /**
   * Returns the feature name.
   */
  public String getFeature() {
    return feature;
  }

  /**
   * Returns the number on this line.
   */
  protected int getNumber() {
    return number;
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // The keyword is left off; subclasses prepend it.
    return getFeature() + " " + getNumber();
  }
 
}
