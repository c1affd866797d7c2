/*
 * A BaseRecord whose size is the base body size and whose text is a fixed decoded prefix followed
 * by the base text.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class TaggedRecord extends BaseRecord
{
	/**
	 * Decoded once, when the class loads, with key 218.
	 */
	private static final String prefix = decodeString(218, decodeChars(""));
	

	public TaggedRecord(KeywordParser kp) throws ConfigException { super(kp); }
	public int getSize() { return super.getBodySize(); }
	public String toString() { return prefix + super.toString(); }
	
	
	/**
	 * Only a one-char input is changed: its char is XORed with 0xA3.
	 */
	private static char[] decodeChars(String s)
	{
		char[] array = s.toCharArray();
		if (array.length < 2)
		{
			array[0] ^= 0xA3;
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
				case 0:     k ^= 0xBA;      break;
				case 1:     k ^= 0xD0;      break;
				case 2:     k ^= 0xF5;      break;
				case 3:     k ^= 0x73;      break;
				case 4:     k ^= 0xDE;      break;
				case 5:     k ^= 0x18;      break;
				case 6:     k ^= 0xA3;      break;
			}
			array[i] = (char)(c ^ k);
		}
		return new String(array).intern();
	}
}
