/*
 * Stores one int as a record that defaults to zero and serializes through the base writer with the
 * tag chosen by the encoding context.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import java.io.IOException;
import java.io.OutputStream;

/** This class is used as a wrapper for a single int. */
public class IntValue extends BaseRecord implements LicenseConstants
{

  private int value;

  public IntValue(int value)
  {
    this.value = value;
  }

  public IntValue()
  {
    value = 0;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public int getValue()
  {
    return value;
  }

  /**
   * Overwrites the value and returns it, so a caller can assign and read in one step.
   */
  public int setValue(int value)
  {
    this.value = value;
    return getValue();
  }
}
