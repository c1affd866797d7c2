/*
 * Holds an id, a code and a long expiry value as one record, each with a setter that returns the
 * stored value. The no-argument constructor zeroes all three, and writing is delegated to the base
 * record under the context's tag.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class IdCodeExpiry extends BaseRecord implements LicenseConstants, Constants
{

  private int id;
  private int code;
  /**
   * Kept as a long, unlike the two int fields; this class does not fix its unit.
   */
  private long expiry;

  public IdCodeExpiry()
  {
    code = 0;
    id = 0;
    expiry = 0;
  }

  public IdCodeExpiry(int id, int code, long expiry)
  {
    this.id = id;
    this.code = code;
    this.expiry = expiry;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public int getId()
  {
    return id;
  }

  public int setId(int id)
  {
    this.id = id;
    return getId();
  }

  public int getCode()
  {
    return code;
  }

  public int setCode(int code)
  {
    this.code = code;
    return getCode();
  }

  public long getExpiry()
  {
    return expiry;
  }

  public long setExpiry(long expiry)
  {
    this.expiry = expiry;
    return getExpiry();
  }
}
