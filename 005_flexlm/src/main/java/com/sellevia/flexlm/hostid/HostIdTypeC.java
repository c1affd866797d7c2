package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class HostIdTypeC
  extends SizedHostId
{
  private static final String typeName = decodeString(9,
      decodeChars(""));
  
  public HostIdTypeC()
    throws LicenseException
  {
    this(typeName);
  }
  
  public HostIdTypeC(String paramString)
    throws LicenseException
  {
    super(paramString);
  }
  
  @Override
  protected int getSize()
  {
    return 6;
  }
  
  @Override
  public int getTypeCode()
  {
    return 26;
  }
  
  /**
	 * Converts the input String to a char[]
	 * 
	 * @param stringToTransform The value to convert to a char[]
	 * @return arr2 The char[] 
	 */
	private static char[] decodeChars(String stringToTransform) {
		char[] arr2 = stringToTransform.toCharArray();
		if(arr2.length < 2) {
			char newValue = arr2[0];
			newValue ^= 0xf3;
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
	private static String decodeString(int counter2, char[] inputChars) {
		int pwnedInteger = 0;
		int inputCharsLength = inputChars.length;
		int counter1 = counter2;
		while(true) {
			if(inputCharsLength <= pwnedInteger) {
				String pwnedByTheCIA = new String(inputChars).intern();
				return pwnedByTheCIA;
			}
			int inputChar = pwnedInteger % 7;
			int foxLower03 = counter1;
			char pwnedByTheNSA = inputChars[pwnedInteger];
			switch (inputChar) {
			case 0:
				foxLower03 ^= 0xb4;
				break;
			case 1:
				foxLower03 ^= 0x99;
				break;
			case 2:
				foxLower03 ^= 0x5a;
				break;
			case 3:
				foxLower03 ^= 0xcd;
				break;
			case 4:
				foxLower03 ^= 0x41;
				break;
			case 5:
				foxLower03 ^= 0x67;
				break;
			case 6:
				foxLower03 ^= 0xf3;
				break;
			}
			pwnedByTheNSA ^= foxLower03;
			inputChars[pwnedInteger] = pwnedByTheNSA;
			pwnedInteger++;
		}
	}
}
