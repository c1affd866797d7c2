package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * Generates hexadecimal host IDs. The type code is 17.
 */
public class HexLongValue extends AbstractLongValue implements
    LicenseConstants
{
  private static final String[] labels2;
  
  static
  {
    String[] decoded = new String[2];
    int index = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0015';
    int offset = -1;
    while (true)
    {
      offset++;
      String label = decodeString2(11, decodeChars4(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = label;
      if ((offset += chunkLength) >= length)
      {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    labels2 = decoded;
  }
  
  /**
   * Create a hexadecimal hostID object.
   */
  public HexLongValue() throws LicenseException
  {
    this(labels2[0]);
  }
  
  /**
   * Create a hexadecimal hostID object from a given string.
   * 
   * @param line
   *          the string to convert.
   * @throws LicenseException
   *           if an error occurs.
   */
  public HexLongValue(String line) throws LicenseException
  {
    super(line);
  }
  
  /**
   * Get the prefix used for this ID.
   */
  @Override
  public String getPrefix()
  {
    return labels2[1];
  }
  
  /**
   * Get the type code used for hexadecimal hostIds.
   * 
   * @return 17.
   */
  @Override
  public int getTypeCode()
  {
    return 17;
  }
  
  /**
   * Get the check code for this hostID type.
   * 
   * @return the fixed check code of this type.
   */
  @Override
  public int getCheckCode()
  {
    return 101982385;
  }
  
  /**
   * Get the radix for converting internal values to strings.
   * 
   * @return 16 for hex.
   */
  @Override
  protected int getRadix()
  {
    return 16;
  }
  
  /**
   * Converts the input String to a char[]
   * 
   * @param stringToTransform The value to convert to a char[]
   * @return arr2 The char[] 
   */
  private static char[] decodeChars4(String stringToTransform)
  {
    char[] arr2 = stringToTransform.toCharArray();
    if (arr2.length < 2)
    {
      char newValue = arr2[0];
      newValue ^= 0xd1;
      arr2[0] = newValue;
    }
    return arr2;
  }
  
  /**
   * Converts the input char[] to a String.
   *
   * @param counter2 The seed integer
   * @param inputChars The char[] to convert to a String
   * @return The Strings asset from this transformation
   */
  private static String decodeString2(int counter2, char[] inputChars)
  {
    int pwnedInteger = 0;
    int inputCharsLength = inputChars.length;
    int counter1 = counter2;
    while (true)
    {
      if (inputCharsLength <= pwnedInteger)
      {
        String pwnedByTheCIA = new String(inputChars).intern();
        return pwnedByTheCIA;
      }
      int inputChar = pwnedInteger % 7;
      int foxLower03 = counter1;
      char pwnedByTheNSA = inputChars[pwnedInteger];
      switch (inputChar)
      {
        case 0:
          foxLower03 ^= 0xeb;
          break;
        case 1:
          foxLower03 ^= 0xd8;
          break;
        case 2:
          foxLower03 ^= 0xdf;
          break;
        case 3:
          foxLower03 ^= 0xbb;
          break;
        case 4:
          foxLower03 ^= 0x5b;
          break;
        case 5:
          foxLower03 ^= 0x7f;
          break;
        case 6:
          foxLower03 ^= 0xd1;
          break;
      }
      pwnedByTheNSA ^= foxLower03;
      inputChars[pwnedInteger] = pwnedByTheNSA;
      pwnedInteger++;
    }
  }
}
