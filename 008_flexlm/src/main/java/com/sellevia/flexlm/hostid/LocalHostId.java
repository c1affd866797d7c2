/*
 * Host id that stores a string value directly rather than through AbstractHostId, and matches it
 * case-insensitively against the id string from the inherited getHostInfo. The constructor checks
 * the keyword prefix and the value length itself. parse just builds a new instance, and
 * getLocalIds produces one instance built from the keyword plus the local id string.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class LocalHostId extends HostId implements Describable
{
	private String hostValue;
	private static final String[] labels;

	static
	{
		// Split the packed string into length-prefixed chunks and decode each
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[count++] = decode(187, prepare(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public LocalHostId() throws LicenseException
	{
		this(labels[1]);
	}

	public LocalHostId(String srcVendorKey) throws LicenseException
	{
		// Errors use code -504, 2082 for a missing keyword and -503, 2083 for an empty value after
		// the cut.
		if (!srcVendorKey.startsWith(this.getKeyword() + ""))
			throw passThrough(new LicenseException(-504, 2082));
		srcVendorKey = srcVendorKey.substring(srcVendorKey.indexOf("") + 1);
		if (srcVendorKey.length() < 1)
			throw passThrough(new LicenseException(-503, 2083));
		hostValue = srcVendorKey;
	}

	@Override
	public HostId parse(String data) throws LicenseException
	{
		return new LocalHostId(data);
	}

	@Override
	public boolean matchesLocalHost()
	{
		String myHostid = localId();
		// Letter case is ignored, so stored values ABC and abc both match a local id of Abc.
		return (hostValue.equalsIgnoreCase(myHostid));
	}

	@Override
	public HostId[] getLocalIds()
	{
		HostId[] hostId = new HostId[1];
		try
		{
			// A LicenseException from the constructor is rethrown as an unchecked RuntimeException
			// carrying only its message, so unlike AbstractHostId this method never returns null.
			hostId[0] = new LocalHostId(this.getKeyword() + "" + localId());
			return hostId;
		} catch (LicenseException e)
		{
			// Raise the failure as a runtime exception
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object getValue()
	{
		return hostValue;
	}

	@Override
	public String getKeyword()
	{
		return labels[0];
	}

	@Override
	public int getTypeCode()
	{
		return 106;
	}

	/**
	 * Reads the id string of the host info held by HostId on every call, with no caching here.
	 */
	private String localId()
	{
		return super.getHostInfo().getIdString();
	}

	private static LicenseException passThrough(LicenseException t)
	{
		return t;
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x8e;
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
				case 0: mask = 188; break;
				case 1: mask = 168; break;
				case 2: mask = 131; break;
				case 3: mask = 217; break;
				case 4: mask = 135; break;
				case 5: mask = 177; break;
				default: mask = 142; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
