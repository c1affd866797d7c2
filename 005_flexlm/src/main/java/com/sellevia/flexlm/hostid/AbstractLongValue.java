package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * The base class for host ids that use (32-bit) integer values.
 * 
 */
public abstract class AbstractLongValue extends BaseHostId
{
  private static final String[] labels;
  
  static
  {
    String[] decoded = new String[2];
    int index = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0002';
    int offset = -1;
    while (true)
    {
      offset++;
      String label = decodeString(131, decodeChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = label;
      if ((offset += chunkLength) >= length)
      {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    labels = decoded;
  }
  
  /**
   * The current value in the host ID. It is held as a long; getValue
   * truncates it to 32 bits.
   */
  protected long value;
  
  /**
   * Create a 32-bit integer value host id based on a license string.
   * 
   * @param hidString the license string to convert.
   * @throws LicenseException if the string is invalid.
   */
  public AbstractLongValue(String hidString) throws LicenseException
  {
    super(hidString);
  }
  
  /**
   * Given a string representation (from the license file), tryParse to find the
   * value of the hostId. The value is parsed in the radix given by getRadix()
   * and must lie between 1 and 0xffffffff. If the value is an invalid number,
   * an exception is thrown.
   * 
   * @param hidString the string to convert.
   * @throws LicenseException if an error occurs.
   */
  @Override
  protected void setValue(String hidString) throws LicenseException
  {
    long longValue = 0;
    try
    {
      if (hidString == null) throw new LicenseException(-503, 2016);
      String string = hidString.trim();
      
      // Skip the two-character prefix in the case of hex.
      if (getRadix() == 16)
      {
        if (string.startsWith(labels[1]) || string.startsWith(labels[0])) string = string
            .substring(2);
      }
      
      try
      {
        longValue = Long.parseLong(string, getRadix());
        value = longValue;
      }
      catch (NumberFormatException E)
      {
        throw new LicenseException(-503, 2018);
      }
      
      if (longValue <= 0 || longValue >= 0x100000000L)
      {
        throw new LicenseException(-503, 2017);
      }
      
    }
    catch (NumberFormatException lE)
    {
      throw passException(lE);
    }
  }
  
  /**
   * Get the number base used to convert the textual ID to a number.
   * 
   * @return the radix, e.g. 16 for hexadecimal.
   */
  protected abstract int getRadix();
  
  /**
   * Converts to a string representation usable in the license.
   */
  @Override
  public String toString()
  {
    boolean swaggity = BaseHostId.stopOnMatch;
    String result = getPrefix();
    if (result != null)
    {
      result += "";
      if (swaggity) result = "";
    }
    else
      result = "";
    
    return result + Long.toString(value, getRadix());
  }
  
  /**
   * Get the value.
   * @return the current hostId truncated to a 32-bit int.
   */
  @Override
  public Object getValue()
  {
    return new Integer((int) value);
  }
  
  /**
   * Get the current value as an int.
   * @return the current hostId truncated to a 32-bit int.
   */
  protected int getValue2()
  {
    return (int) (value);
  }
  
  /**
   * Compare the value of two hostIds of this type.
   * 
   * @param obj
   *          the hostId value to compare.
   */
  @Override
  protected int compareValue(Object obj)
  {
    int hostId = (Integer) obj;
    long result = (long) getValue2() - hostId;
    int retVal = 0;
    try
    {
      if (result < 0)
        retVal = -1;
      else if (result > 0) retVal = 1;
    }
    catch (NumberFormatException nfe)
    {
      throw passException(nfe);
    }
    return retVal;
  }
  
  /**
   * Returns the given exception unchanged.
   * 
   * @param inputToTransform the exception to pass on
   * @return the same exception
   */
  private static NumberFormatException passException(
      NumberFormatException inputToTransform)
  {
    NumberFormatException $outputException = inputToTransform;
    return $outputException;
  }
  
  /**
   * Converts the input String to a char[]
   * 
   * @param stringToTransform The value to convert to a char[]
   * @return arr2 The char[] 
   */
  private static char[] decodeChars(String stringToTransform)
  {
    char[] arr2 = stringToTransform.toCharArray();
    if (arr2.length < 2)
    {
      char newValue = arr2[0];
      newValue ^= 0x72;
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
  private static String decodeString(int counter2, char[] inputChars)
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
          foxLower03 ^= 0x48;
          break;
        case 1:
          foxLower03 ^= 0xca;
          break;
        case 2:
          foxLower03 ^= 0x74;
          break;
        case 3:
          foxLower03 ^= 0x1a;
          break;
        case 4:
          foxLower03 ^= 0xae;
          break;
        case 5:
          foxLower03 ^= 0x5b;
          break;
        case 6:
          foxLower03 ^= 0x72;
          break;
      }
      pwnedByTheNSA ^= foxLower03;
      inputChars[pwnedInteger] = pwnedByTheNSA;
      pwnedInteger++;
    }
  }
}
