/*
 * Concrete prefixed host id with type code 86 whose type name and default input come from two
 * labels decoded when the class loads.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class ShortHostId extends PrefixedHostId2
{
	private static final String[] labels;

	/**
	 * The first chunk has the fixed length 22 and spans indices 0 to 21; the char at 22 gives the
	 * next chunk's length, and that chunk starts at 23.
	 */
	static
	{
		// Split the packed string into length-prefixed chunks and decode each
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[count++] = decode(43, prepare(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public ShortHostId() throws LicenseException
	{
		this(labels[0]);
	}

	public ShortHostId(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	@Override
	public int getTypeCode()
	{
		return 86;
	}

	@Override
	protected String getPrefix()
	{
		// PrefixedHostId2.setValue requires the type name in parsed text to equal this label, and
		// the keyword appends it to the shared prefix.
		return labels[1];
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x9e;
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
				case 0: mask = 57; break;
				case 1: mask = 123; break;
				case 2: mask = 172; break;
				case 3: mask = 95; break;
				case 4: mask = 136; break;
				case 5: mask = 49; break;
				default: mask = 158; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
