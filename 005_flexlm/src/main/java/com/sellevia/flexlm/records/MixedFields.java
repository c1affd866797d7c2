/*
 * Holds a byte array, four byte flags and three strings as one record. The array constructor sets
 * only the data and leaves the other fields at Java defaults. The no-argument constructor sets the
 * flags to zero and the names to null, and leaves the data null. Every setter except setData
 * returns the stored value.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import java.io.IOException;
import java.io.OutputStream;

public class MixedFields extends BaseRecord implements LicenseConstants
{

  /**
   * Stored by reference in both the constructor and setData, so later changes to the caller's
   * array show through.
   */
  private byte[] data;

  private byte flagA;
  private byte flagB;
  private byte flagC;
  private byte flagD;

  private String nameA;
  private String nameB;
  private String nameC;

  public MixedFields(byte[] data)
  {
    this.data = data;
  }

  public MixedFields()
  {
    flagD = 0;
    flagC = 0;
    flagB = 0;
    flagA = 0;
    nameC = null;
    nameB = null;
    nameA = null;
  }

  @Override
  public void write(OutputStream stream, int indent, EncodingContext securityContext) throws IOException
  {
    super.write(stream, securityContext.tagOf(this), securityContext, indent);
  }

  public byte[] getData()
  {
    return data;
  }

  public void setData(byte[] data)
  {
    this.data = data;
  }

  public byte getFlagA()
  {
    return flagA;
  }

  public byte setFlagA(byte flagA)
  {
    this.flagA = flagA;
    // Returns the parameter, which equals the field just assigned.
    return flagA;
  }

  public byte getFlagB()
  {
    return flagB;
  }

  public byte setFlagB(byte flagB)
  {
    this.flagB = flagB;
    return flagB;
  }

  public byte getFlagC()
  {
    return flagC;
  }

  public byte setFlagC(byte flagC)
  {
    this.flagC = flagC;
    return flagC;
  }

  public byte getFlagD()
  {
    return flagD;
  }

  public byte setFlagD(byte flagD)
  {
    this.flagD = flagD;
    return flagD;
  }

  public String getNameA()
  {
    return nameA;
  }

  public String setNameA(String nameA)
  {
    this.nameA = nameA;
    return this.nameA;
  }

  public String getNameB()
  {
    return nameB;
  }

  public String setNameB(String nameB)
  {
    this.nameB = nameB;
    return this.nameB;
  }

  public String getNameC()
  {
    return nameC;
  }

  public String setNameC(String nameC)
  {
    this.nameC = nameC;
    return this.nameC;
  }
}
