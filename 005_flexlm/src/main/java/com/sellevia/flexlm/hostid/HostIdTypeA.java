/*
 * Defines a SizedHostId subtype with size 2 and type code 24. The no-argument constructor builds
 * it from typeName, a string computed once when the class loads. The string constructor passes its
 * text unchanged to SizedHostId. typeName comes from decodeChars, which changes only a
 * one-character input, followed by decodeString.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class HostIdTypeA
  extends SizedHostId
{
  /**
   * Static initialisation runs before any constructor, so typeName is set by the time the
   * no-argument constructor reads it.
   */
  private static final String typeName = decodeString(50, decodeChars(""));
  
  public HostIdTypeA()
    throws LicenseException
  {
    this(typeName);
  }
  
  public HostIdTypeA(String paramString)
    throws LicenseException
  {
    super(paramString);
  }
  
  @Override
  protected int getSize()
  {
    return 2;
  }
  
  @Override
  public int getTypeCode()
  {
    return 24;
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
			newValue ^= 0xa3;
			arr2[0] = newValue;
		}
		return arr2;
	}

	/**
	 * Works in place: each character is XORed with the seed combined with one of seven keys, and
	 * the result is interned.
	 */
	private static String decodeString(int counter2, char[] inputChars) {
		int pwnedInteger = 0;
		int inputCharsLength = inputChars.length;
		int counter1 = counter2;
		while(true) {
			if(inputCharsLength <= pwnedInteger)
				return new String(inputChars).intern();
			// The key cycles with position; with seed 50 (0x32), positions 1 and 8 both use 0x32 ^
			// 0xc3 = 0xf1.
			int inputChar = pwnedInteger % 7;
			int foxLower03 = counter1;
			char pwnedByTheNSA = inputChars[pwnedInteger];
			switch (inputChar) {
			case 0:
				foxLower03 ^= 0xaa;
				break;
			case 1:
				foxLower03 ^= 0xc3;
				break;
			case 2:
				foxLower03 ^= 0x3c;
				break;
			case 3:
				foxLower03 ^= 0x90;
				break;
			case 4:
				foxLower03 ^= 0xed;
				break;
			case 5:
				foxLower03 ^= 0xa7;
				break;
			case 6:
				foxLower03 ^= 0xa3;
				break;
			}
			// The compound XOR narrows back to char, so only the low 16 bits of the mask are kept.
			pwnedByTheNSA ^= foxLower03;
			inputChars[pwnedInteger] = pwnedByTheNSA;
			pwnedInteger++;
		}
	}
}
