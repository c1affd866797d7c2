/*
 * Host id using the keyword=value parsing from AbstractHostId, distinguished by type code 502 and
 * a fixed signature; its keyword and default input come from two labels decoded when the class
 * loads.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

public class ExtendedHostId2 extends AbstractHostId implements Describable
{
	private static final String[] labels;

	/**
	 * Chunks are length-prefixed except the first, whose length 17 is fixed: the first spans
	 * indices 0 to 16, the char at 17 gives the next length, and the next chunk starts at 18.
	 */
	static
	{
		// Split the packed string into length-prefixed chunks and decode each
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0011';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[count++] = decode(52, prepare(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public ExtendedHostId2() throws LicenseException
	{
		this(labels[0]);
	}

	public ExtendedHostId2(String srcVendorKey) throws LicenseException
	{
		super(srcVendorKey);
	}

	/**
	 * parseLine in the base class requires input to start with this label followed by =.
	 */
	@Override
	public String getKeyword()
	{
		return labels[1];
	}

	@Override
	public int getTypeCode()
	{
		return 502;
	}

	@Override
	public int getSignature()
	{
		return -1430585220;
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5f;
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
				case 0: mask = 146; break;
				case 1: mask = 106; break;
				case 2: mask = 129; break;
				case 3: mask = 117; break;
				case 4: mask = 196; break;
				case 5: mask = 177; break;
				default: mask = 95; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
