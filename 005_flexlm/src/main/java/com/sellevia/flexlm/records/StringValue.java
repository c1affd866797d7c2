/*
 * Stores one string as a record, null by default, and writes it through the base writer under the
 * tag the encoding context assigns.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import java.io.IOException;
import java.io.OutputStream;

/** This class is used as a wrapper for a single String. */
public class StringValue extends BaseRecord implements LicenseConstants
{

  private String value;

  public StringValue(String value)
  {
    this.value = value;
  }

  public StringValue()
  {
    value = null;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public String getValue()
  {
    return value;
  }

  public String setValue(String value)
  {
    // Returns the stored value, which is the argument just given.
    this.value = value;
    return getValue();
  }
}
