/*
 * Base for host ids that hold one string value parsed from text of the form keyword=value and
 * compare it with ids for the running machine. Both the constructor and parse go through
 * parseLine. It checks the keyword prefix and hands the rest to setValue, so a subclass can
 * reshape parsing by overriding either step. Matching asks getLocalIds for candidates and tests
 * each one with matches.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public abstract class AbstractHostId extends HostId implements Describable
{
	private String hostValue;
	/**
	 * Static and shared by every subclass instance: when true, matchesLocalHost compares only the
	 * first local id instead of looking for any match.
	 */
	public static boolean stopOnFirst = false;
	private static final String separator = decode(48, prepare(""));

	/**
	 * Parsing runs during construction through the overridable parseLine, so a subclass override
	 * executes before that subclass's own instance fields are initialized.
	 */
	public AbstractHostId(String srcVendorKey) throws LicenseException
	{
		parseLine(srcVendorKey);
	}


	/**
	 * Rejects text without the keyword followed by = (code -504, 2014) and keeps everything after
	 * the first =, so with keyword K the input K=a=b stores a=b.
	 */
	protected void parseLine(String srcVendorKey) throws LicenseException
	{
		if (!srcVendorKey.startsWith(this.getKeyword() + "="))
		{
			throw passThrough(new LicenseException(-504, 2014));
		}
		srcVendorKey = srcVendorKey.substring(srcVendorKey.indexOf("=") +1);
		setValue(srcVendorKey);
	}

	/**
	 * Null or empty values fail with -503, 2015, so hostValue is never set to an empty string
	 * through this path.
	 */
	protected void setValue(String srcVendorKey) throws LicenseException
	{
		if (srcVendorKey == null || srcVendorKey.length() < 1)
		{
			throw passThrough(new LicenseException(-503, 2015));
		}
		hostValue = srcVendorKey;
	}

	@Override
	public HostId parse(String data) throws LicenseException
	{
		try
		{
			// Needs a public no-argument constructor in the concrete class; that constructor
			// already parses its default text, and parseLine then overwrites the value.
			AbstractHostId instance = (AbstractHostId)getClass().newInstance();
			instance.parseLine(data);
			return instance;
		}
		catch (InstantiationException e)
		{
			throw new RuntimeException(e.getClass().getName() + separator + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e.getClass().getName() + separator + e.getMessage());
		}
	}

	@Override
	public boolean matchesLocalHost()
	{
		boolean macth = false;

		if (stopOnFirst)
		{
		    HostId[] localIds = getLocalIds();
		    if (localIds == null)
		    {
		    	macth = false;
		    }
		    else if (localIds.length > 0)
		    {
		    	// Only the first local id decides
		    	macth = matches(localIds[0]);
		    }
		}
		else
		{
		    HostId[] localIds = getLocalIds();
		    if (localIds == null)
		    {
		    	macth = false;
		    }
		    else
		    {
                for (int i = 0; i < localIds.length; i++)
                {
                    if (matches(localIds[i]))
                    {
                    	macth = true;
                        break;
                    }
                }
		    }
		}

		return macth;
	}

	@Override
	public HostId[] getLocalIds()
	{
		HostId localId;
		try
		{
			// The default localId returns null, so unless a subclass overrides it, getLocalIds
			// returns null and matchesLocalHost is false.
			localId = localId();
		}
		catch (LicenseException e)
		{
			return null;
		}

		if (localId == null)
		{
			return null;
		}

		HostId[] localIds = new HostId[1];
		localIds[0] = localId;
		return localIds;
	}

	protected HostId localId() throws LicenseException
	{
		return null;
	}

	@Override
	public Object getValue()
	{
		return hostValue;
	}

	private static LicenseException passThrough(LicenseException t)
	{
		return t;
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0xbb;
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
				case 0: mask = 225; break;
				case 1: mask = 39; break;
				case 2: mask = 162; break;
				case 3: mask = 127; break;
				case 4: mask = 51; break;
				case 5: mask = 229; break;
				default: mask = 187; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
