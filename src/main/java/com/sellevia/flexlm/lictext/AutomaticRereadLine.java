package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the AUTOMATIC_REREAD line in an 
 * options file.
 */
public class AutomaticRereadLine extends OptionsElement {

  private String value;

  protected AutomaticRereadLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {
    super(tokenizedOptionsLine);

    // Exactly two tokens are required, the keyword and ON or OFF; any other count is a syntax
    // error.
    if (positionalParameters.size() != 2) {
      // exactly 2 tokens required
      super.throwSyntaxException(4101);
    }

    // verify that second token is ON or OFF (case-insensitive)
    if (!positionalParameters.elementAt(1).toString().equalsIgnoreCase("ON") &&
	!positionalParameters.elementAt(1).toString().equalsIgnoreCase("OFF")) {
      super.throwSyntaxException(4102);
    } else { // we know it's ON or OFF, record it
      // The value is kept exactly as written, so "on" stays lower case even though the check
      // ignores case.
      value = (String) positionalParameters.elementAt(1);
    }

    // A freshly parsed line matches its source text, so it starts out clean.
    super.isDirty = false;

  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    return "AUTOMATIC_REREAD " + getAutomaticRereadValue();
  }

  /**
   * Returns the value on this line, as ON or OFF.
   */
  public String getAutomaticRereadValue() {
    return value;
  }

}
