/*
 * Checks a 20-byte key and derives three int fields from it through an encoding context built from
 * that same key. The constructor throws a LicenseException on a wrong length or a failed verify.
 */
package com.sellevia.flexlm.records;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class KeyBlock implements LicenseConstants
{

  private static final int KEY_LENGTH = 20;

  private byte[] key;

  private int fieldOne;
  private int fieldTwo;
  private int fieldThree;

  protected KeyBlock(byte[] key) throws LicenseException
  {
    // Checked before fromKey, so a wrongly sized array never reaches the context; a null key
    // throws NullPointerException here.
    if (key.length != KEY_LENGTH)
    {
      throw new LicenseException(-506, 1017);
    }
    this.key = key;
    EncodingContext encCtxt = EncodingContext.fromKey(key);
    if (!encCtxt.verify(key))
    {
      throw new LicenseException(-12, 1019);
    }
    fieldOne = encCtxt.fieldOneOf(key);
    // The second field is derived from the first, so fieldOneOf must run before fieldTwoOf.
    fieldTwo = encCtxt.fieldTwoOf(key, fieldOne);
    fieldThree = encCtxt.fieldThreeOf(key);
  }

  protected static int keyLength()
  {
    return KEY_LENGTH;
  }

  protected int getFieldTwo()
  {
    return fieldTwo;
  }

  protected int getFieldThree()
  {
    return fieldThree;
  }

  protected int getFieldOne()
  {
    return fieldOne;
  }

  protected byte[] getKey()
  {
    return key;
  }
}
