/*
 * Holds one byte array as a record and serializes it through the base record writer, using the tag
 * the encoding context assigns to this instance.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class ByteValue extends BaseRecord implements LicenseConstants, Constants
{

  private byte[] bytes = null;

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  /**
   * Stores the reference as given, without copying, and returns the stored value.
   */
  public byte[] setBytes(byte[] value)
  {
    this.bytes = value;
    return getBytes();
  }
}
