package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Opaque host id made of a single 32 bit value,
 * stored as two 16 bit groups.
 */
public class IntPairHostId extends IntArrayHostId
{
    private static final String TYPE_ID = decodeString(241, decodeChars(""));

    public IntPairHostId() throws LicenseException
    {
        this( TYPE_ID );
    }

    public IntPairHostId( String id ) throws LicenseException
    {
        super( id );
    }

    /**
     * Two 16 bit groups make up the value.
     */
    @Override
    protected int getGroupCount() { return 2; }


    @Override
    public int getTypeCode()
    {
        return 0x18;
    }

  /**
   * Char decoding
   */
  private static char[] decodeChars(String s)
  {
    char c[] = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 0xde;
    return c;
 }

  /**
   * String decoding
   */
  private static String decodeString(int i, char[] c)
  {
    for (int j=0, l=c.length; j < l; j++) {
      int k;
      switch (j % 7) {
        case 0: k = 142; break;
        case 1: k = 54; break;
        case 2: k = 135; break;
        case 3: k = 251; break;
        case 4: k = 81; break;
        case 5: k = 36; break;
        default: k = 222; break;
      }
      c[j] ^= i ^ k;
    }
    return new String(c).intern();
  }
}
