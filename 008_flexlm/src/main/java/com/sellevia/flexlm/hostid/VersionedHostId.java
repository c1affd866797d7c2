package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class VersionedHostId extends PrefixedHostId2
{
	private static final String[] labels;

	static
	{
		// Split the packed string into length-prefixed chunks and decode each
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[count++] = decode(244, prepare(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public VersionedHostId() throws LicenseException
	{
		this(labels[1]);
	}

	public VersionedHostId(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	@Override
	public int getTypeCode()
	{
		return 85;
	}

	@Override
	protected String getPrefix()
	{
		return labels[0];
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x74;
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
				case 0: mask = 148; break;
				case 1: mask = 166; break;
				case 2: mask = 201; break;
				case 3: mask = 3; break;
				case 4: mask = 109; break;
				case 5: mask = 245; break;
				default: mask = 116; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
