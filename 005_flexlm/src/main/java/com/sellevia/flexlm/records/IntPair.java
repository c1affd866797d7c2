/*
 * Holds two ints as a record, both starting at zero; the one-argument constructor sets only the
 * first, and write delegates to the base writer under the context's tag.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import java.io.IOException;
import java.io.OutputStream;

public class IntPair extends BaseRecord implements LicenseConstants
{

  private int first = 0;
  private int second = 0;

  public IntPair(int first)
  {
    this();
    this.first = first;
  }

  public IntPair()
  {
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public int getFirst()
  {
    return first;
  }

  public int setFirst(int value)
  {
    this.first = value;
    return getFirst();
  }

  /**
   * Unlike setFirst, this setter returns nothing, so it cannot be used inside an expression.
   */
  public void setSecond(int value)
  {
    this.second = value;
  }

  public int getSecond()
  {
    return second;
  }
}
