package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * Host id made of dash-separated groups of four hex digits,
 * in the format xxxx-xxxx-...-xxxx
 */
public abstract class IntelHostId extends SimpleHostId
{
	int intelHostid[];

	/**
	 * Construct an IntelHostId object from a string containing a valid
	 * host id value.
	 */
	public IntelHostId(String valueStr) throws FlexlmException
	{
		super(valueStr);
	}

	/**
	 * Perform subclass initialization
	 */
	protected void initHostId(String valueStr) throws FlexlmException
	{
		initHostIdValue(valueStr);
	}

	protected void initHostIdValue(String valueStr) throws FlexlmException
	{
		// values holds one entry per group. intelHostid packs two 16-bit groups into each int, so
		// it has half as many entries.
		int values[] = new int[getGroupCount()];
		intelHostid = new int[getGroupCount() / 2];
		// #group of chars separated by dash
		if(valueStr.length() != ((5 * getGroupCount()) - 1))
			throw new FlexlmException(-503, 2021);

		// The length check above makes every group four characters plus a dash, with no dash after
		// the last one. Three groups need 5*3-1 = 14 characters. Because the length is fixed,
		// charAt(4) and substring(5) below stay in range.
		String tmpValueStr = new String(valueStr);
		int index;

		for(index = 0; index < getGroupCount(); index++)
		{
			// grab off of up to 4 characters from start
			String hexDigits;

			if(index < (getGroupCount() - 1))
			{
				// Every group but the last must be followed by a dash at position 4.
				if(tmpValueStr.charAt(4) != '-')
				{
					throw new FlexlmException(-503, 2022);
				}

				hexDigits = tmpValueStr.substring(0, 4);
				tmpValueStr = tmpValueStr.substring(5);
			}
			else
			{
				// last one
				hexDigits = tmpValueStr;
			}

			values[index] = parseHexPiece(hexDigits);

			// parseInt accepts a leading minus sign, so a group like "-fff" parses to -4095. This
			// range check rejects it.
			if((values[index] < 0) || (values[index] >= 65536))
				throw new FlexlmException(-503, 2024);
		}

		// convert values into intelHostid
		int halfcount = getGroupCount() / 2;
		// Groups are paired in order and stored in reverse. For 1234-5678-9abc-def0,
		// intelHostid[1] = 0x12345678 and intelHostid[0] = 0x9abcdef0.
		for(index = 0; index < halfcount; index++)
			intelHostid[halfcount - index - 1] =
				(values[2 * index] << 16) | values[(2 * index) + 1];
	}

	// Parse one hex group of a hostid.
	protected int parseHexPiece(String hexDigits) throws FlexlmException
	{
		try
		{
			return Integer.parseInt(hexDigits, 16);
		}
		catch( NumberFormatException ex )
		{
			throw new FlexlmException( -503, 2023 );
		}
	}

	/**
	 * Return the number of groups (4 digits each) that
	 * this type of Host ID has.
	 */
	protected abstract int getGroupCount();

	/**
	 * Gets the keyword associated with this type.
	 */
	public String getKeyword()
	{
		return null;
	}

	/**
	 * Gets the cryptCode that FLEXlm uses for this type of hostid.
	 */
	public int getCryptCode()
	{
		return 0;
	}

	/**
	 * Gets the value for this object.
	 */
	public Object getValue()
	{
		return intelHostid;
	}

	/**
	 * Prints the HostId's value as a string - flexlm format specific.
	 */
	public String toString()
	{
		int index = 0;
		StringBuffer sb = new StringBuffer();

		// Walks from the last entry down, undoing the reversal made in initHostIdValue. Each half
		// is zero-padded to four digits, so 0x00ab prints as 00ab.
		for(index = intelHostid.length - 1; index >= 0; index--)
		{
			int highPort = (intelHostid[index] >> 16) & 0xFFFF;
			int lowPort = (intelHostid[index]) & 0xFFFF;

			if(highPort < 16)
				sb.append("000");
			else if(highPort < 256)
				sb.append("00");
			else if(highPort < 4096)
				sb.append("0");

			sb.append(Integer.toString(highPort, 16));

			sb.append("-");

			if(lowPort < 16)
				sb.append("000");
			else if(lowPort < 256)
				sb.append("00");
			else if(lowPort < 4096)
				sb.append("0");

			sb.append(Integer.toString(lowPort, 16));

			if(index > 0)
				sb.append("-");
		}

		return sb.toString();
	}

	/**
	 * Compare two HostId values and return their difference, which is
	 * negative, 0, or positive depending on if this < that, this == that,
	 * or this > that.  Values are compared element by element as
	 * unsigned 32-bit numbers.
	 */
	protected int compareValueTo(Object that)
	{
		// convert them to unsigned longs.
		int id[] = (int [])intelHostid;
		int them[] = (int [])that;

		// Arrays of different length are ordered by length before their contents are looked at.
		int diff = id.length - them.length;

		if(diff != 0)
			return diff;

		int index;

		for(index = 0; index < id.length; index++)
		{
			long val = 0;
			// Masking into a long compares as unsigned, so 0x80000000 ranks above 0x7fffffff even
			// though it is negative as an int.
			long val1 = (id[index] & 0xFFFFFFFFL);
			long val2 = (them[index] & 0xFFFFFFFFL);
			val = val1 - val2;

			if(val < 0)
				return -1;
			else if(val > 0)
				return +1;
		}

		return 0;
	}
}
