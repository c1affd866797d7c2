package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineFormatException;

/**
 * This class represents a TIMEOUT statement in a license file.
 */

public class TimeoutLine2 extends LimitLine2 {

  public TimeoutLine2( OptionsKeywords opt ) throws LineFormatException
  {
    super( opt );
  }

  /**
   * The token count of a TIMEOUT line is the limit value parsed by LimitLine2.
   */
  public int getTokens()
  {
    return super.getLimitValue();
  }

  public String toString()
  {
    return "TIMEOUT " + super.toString();
  }
}
