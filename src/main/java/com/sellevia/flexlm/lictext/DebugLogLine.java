package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the DEBUGLOG line in an 
 * options file.
 */
public class DebugLogLine extends LogLine {

  public DebugLogLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    // Argument parsing is inherited unchanged from LogLine.
    super(tokenizedOptionsLine);

  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the LogLine text.
    return new String("DEBUGLOG " + super.toString());
  }

}
