/*
 * Abstract host id whose text carries a shared prefix, then a subclass-specific type name, a
 * separator and the value. The keyword is the shared prefix plus getPrefix. Parsing replaces the
 * base keyword check: parseLine tests the shared prefix, then setValue splits off the type name,
 * requires it to equal getPrefix and passes the rest to the base setValue for its non-empty check.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public abstract class PrefixedHostId2 extends AbstractHostId
{
	/**
	 * Static, so it is ready when the superclass constructor calls the overridden parseLine.
	 */
	private static final String prefix = decode(102, prepare(""));

	public PrefixedHostId2(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	@Override
	protected void parseLine(String srcVendorKey) throws LicenseException
	{
		if (!srcVendorKey.startsWith(prefix))
			throw passThrough(new LicenseException(-504, 2065));
		srcVendorKey = srcVendorKey.substring(srcVendorKey.indexOf("") + 1);
		setValue(srcVendorKey);
	}

	@Override
	protected void setValue(String srcVendorKey) throws LicenseException
	{
		// Codes are 2066 when no separator is found and 2067 when the type name differs; both use
		// -503.
		int index = srcVendorKey.indexOf("");
		if (index < 0)
			throw passThrough(new LicenseException(-503, 2066));
		String idType = srcVendorKey.substring(0, index);
		if (!idType.equals(getPrefix()))
			throw passThrough(new LicenseException(-503, 2067));
		srcVendorKey = srcVendorKey.substring(index + 1);
		super.setValue(srcVendorKey);
	}

	@Override
	public String getKeyword()
	{
		return prefix + getPrefix();
	}

	abstract String getPrefix();

	@Override
	public String toString()
	{
		return getKeyword() + "" + getValue();
	}

	private static LicenseException passThrough(LicenseException t)
	{
		return t;
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0xfa;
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
				case 0: mask = 3; break;
				case 1: mask = 115; break;
				case 2: mask = 214; break;
				case 3: mask = 49; break;
				case 4: mask = 145; break;
				case 5: mask = 52; break;
				default: mask = 250; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
