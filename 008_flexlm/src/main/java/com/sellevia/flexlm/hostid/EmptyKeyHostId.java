/*
 * Keyed host id built on HostIdKeyed that reports type code 204 and an empty key name; the
 * no-argument constructor parses the class's default tag through the string constructor.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class EmptyKeyHostId extends HostIdKeyed
{
	/**
	 * Decoded once at class load and used as the input for the no-argument constructor.
	 */
	private static final String tag = decode(99, prepare(""));

	public EmptyKeyHostId() throws LicenseException
	{
		this(tag);
	}

	public EmptyKeyHostId(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	@Override
	public int getTypeCode()
	{
		return 204;
	}

	@Override
	protected String keyName()
	{
		return "";
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5d;
		return chars;
	}

	// XOR each character with the key and a position-dependent mask
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 189; break;
				case 1: mask = 211; break;
				case 2: mask = 151; break;
				case 3: mask = 250; break;
				case 4: mask = 49; break;
				case 5: mask = 67; break;
				default: mask = 93; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
