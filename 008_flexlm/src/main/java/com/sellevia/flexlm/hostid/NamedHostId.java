package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

public class NamedHostId extends AbstractHostId implements Describable
{
	private static final String[] labels;

	static
	{
		// Split the packed string into length-prefixed chunks and decode each
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[count++] = decode(34, prepare(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public NamedHostId() throws LicenseException
	{
		this(labels[1]);
	}

	public NamedHostId(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	@Override
	public String getKeyword()
	{
		return labels[0];
	}

	@Override
	public int getTypeCode()
	{
		return 102;
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x29;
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
				case 0: mask = 16; break;
				case 1: mask = 251; break;
				case 2: mask = 108; break;
				case 3: mask = 75; break;
				case 4: mask = 177; break;
				case 5: mask = 246; break;
				default: mask = 41; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
