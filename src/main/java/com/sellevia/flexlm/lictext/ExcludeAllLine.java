package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of the EXCLUDEALL line in an 
 * options file.
 */
public class ExcludeAllLine extends TypeWhoLine {

  /**
   * Constructs an instance of an ExcludeAllLine.
   *
   * @param tokenizedOptionsLine      the TokenizedOptionsLine that has the line from the options file
   */
  public ExcludeAllLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {
    // Token parsing is done by TypeWhoLine.
    super(tokenizedOptionsLine);
  }    

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    // Prepends the keyword to the TypeWhoLine text.
    return "EXCLUDEALL " + super.toString();
  }   

}
