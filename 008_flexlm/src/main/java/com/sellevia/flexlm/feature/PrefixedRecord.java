/*
 * A BaseRecord whose size is the base body size and whose text is a fixed decoded prefix followed
 * by the base text.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class PrefixedRecord extends BaseRecord
{
	/**
	 * Decoded once, when the class loads, with key 176.
	 */
	private static final String prefix = decodeString(176, decodeChars(""));
	

	public PrefixedRecord(KeywordParser kp) throws ConfigException { super(kp); }
	public int getSize() { return super.getBodySize(); }
	public String toString() { return prefix + super.toString(); }
	
	
	/**
	 * Only a one-char input is changed: its char is XORed with 0x09.
	 */
	private static char[] decodeChars(String s)
	{
		char[] array = s.toCharArray();
		if (array.length < 2)
		{
			array[0] ^= 0x09;
		}
		
		return array;
	}
	
	/**
	 * Each char is XORed with stringOffset combined with one of seven constants chosen by position
	 * mod 7; the result is interned.
	 */
	private static String decodeString(int stringOffset, char[] array)
	{
		for (int i = 0, n = array.length; i < n; i++)
		{
			char c = array[i];
			int  k = stringOffset;
			switch (i % 7)
			{
				case 0:     k ^= 0x54;      break;
				case 1:     k ^= 0xDF;      break;
				case 2:     k ^= 0x7F;      break;
				case 3:     k ^= 0x91;      break;
				case 4:     k ^= 0x63;      break;
				case 5:     k ^= 0x19;      break;
				case 6:     k ^= 0x09;      break;
			}
			array[i] = (char)(c ^ k);
		}
		return new String(array).intern();
	}
}
