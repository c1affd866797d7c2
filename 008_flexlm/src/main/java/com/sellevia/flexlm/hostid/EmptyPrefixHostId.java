/*
 * Concrete prefixed host id whose suffix is empty, so its name is just the shared prefix from
 * PrefixedHostId, and all parsing and validation are inherited from there. The default constructor
 * passes a default value, unmasked when the class loads, through that same parsing.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A prefixed host id with an empty suffix.
 */

public class EmptyPrefixHostId extends PrefixedHostId
{
	private static final String hostName = decode( 245, toChars( "" ) );

	public EmptyPrefixHostId() throws LicenseException
	{
		this( hostName );
	}

	public EmptyPrefixHostId( final String s ) throws LicenseException
	{
		super( s );
	}

	@Override
	public int getType()
	{
		return 15;
	}

	@Override
	public int getCode()
	{
		return 699101796;
	}

	@Override
	protected String getSuffix()
	{
		// With an empty suffix, setValue in PrefixedHostId requires the leading part it splits off
		// to be empty as well.
		return "";
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0xce;
		return chars;
	}

	// The default value is stored masked and unmasked here.
	private static String decode( final int key, final char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			switch ( i % 7 )
			{
				// Each position XORs the character with the key combined with one of seven masks,
				// chosen by the index modulo seven.
				case 0: mask = 207; break;
				case 1: mask = 234; break;
				case 2: mask = 232; break;
				case 3: mask = 174; break;
				case 4: mask = 161; break;
				case 5: mask = 67; break;
				default: mask = 206; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
