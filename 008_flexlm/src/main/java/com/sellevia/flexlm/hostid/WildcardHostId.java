/*
 * Wildcard host id that accepts every host and, through compareTo returning zero, ranks equal to
 * any object. Its text form is a single masked constant unmasked when the class loads. The
 * constructor accepts only that text, ignoring case, and createHostId, toString and getAllHostIds
 * all go through it. getName and getData return null, so callers must not assume either is
 * present.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * A host id which matches any other host id.
 */

public class WildcardHostId extends HostId
{
	/**
	 * Shared by the constructor check, toString and getAllHostIds; because it is interned, equal
	 * text from decode is the same object.
	 */
	private static final String hostName = decode( 189, toChars( "" ) );

	public WildcardHostId() throws LicenseException
	{
		this( hostName );
	}

	public WildcardHostId( final String s ) throws LicenseException
	{
		if ( !s.equalsIgnoreCase( hostName ) ) {
			// Uses the same error codes as AnyHostId, so the exception alone does not show which
			// of the two classes rejected the text.
			throw new LicenseException(-504,2007);
		}
	}

	@Override
	public HostId createHostId( final String s ) throws LicenseException
	{
		return new WildcardHostId( s );
	}

	@Override
	public boolean matchesLocal()
	{
		return true;
	}

	@Override
	public boolean matchesHost( final HostId hostId )
	{
		return true;
	}

	@Override
	public String toString()
	{
		return hostName;
	}

	@Override
	public String getName()
	{
		return null;
	}
	
	@Override
	public int getType()
	{
		return 13;
	}

	@Override
	public int getCode()
	{
		return 19018842;
	}

	@Override
	public Object getData()
	{
		return null;
	}

	@Override
	protected int compareTo( final Object obj )
	{
		// Returns zero for any argument, so sorting treats this id as equal to every other.
		return 0;
	}

	@Override
	public HostId[] getAllHostIds()
	{
		final WildcardHostId result[] = new WildcardHostId[1];
		// Cannot throw, because the name passed here is exactly the one the constructor compares
		// against.
		try { result[0] = new WildcardHostId( hostName ); } catch( LicenseException exc ) {} //can't happen
		return result;
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0xb0;
		return chars;
	}

	// The host name is stored masked and unmasked here.
	private static String decode( final int key, final char[] chars )
	{
		// Each character is XORed with the key combined with one of seven masks, chosen by the
		// index modulo seven.
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			switch ( i % 7 )
			{
				case 0: mask = 173; break;
				case 1: mask = 96; break;
				case 2: mask = 73; break;
				case 3: mask = 81; break;
				case 4: mask = 213; break;
				case 5: mask = 114; break;
				default: mask = 176; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
