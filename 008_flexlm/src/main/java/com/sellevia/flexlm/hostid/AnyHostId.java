/*
 * Represents a host id that accepts every host, since matchesLocal and matchesHost both return
 * true whatever they are given. Its only text form is a masked constant that toChars and decode
 * unmask once when the class loads. The constructor accepts only that text, compared ignoring
 * case, and toString and getAllHostIds reproduce it.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * A host id which matches any other host id.
 */

public class AnyHostId extends HostId
{
	/**
	 * Unmasked once during class initialisation; the constructor check, toString and getAllHostIds
	 * all share this interned value.
	 */
	private static final String hostName = decode( 42, toChars( "" ) );

	public AnyHostId() throws LicenseException
	{
		this(hostName);
	}

	public AnyHostId( final String s ) throws LicenseException
	{
		// Any other text is rejected with a LicenseException, so createHostId never turns
		// arbitrary input into an id that matches everything.
		if ( !s.equalsIgnoreCase(hostName) )
			throw new LicenseException(-504,2007);
	}

	@Override
	public HostId createHostId( final String s ) throws LicenseException
	{
		return new AnyHostId( s );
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
		return 3;
	}

	@Override
	public int getCode()
	{
		return -1422454830;
	}

	@Override
	public Object getData()
	{
		return null;
	}

	@Override
	public HostId[] getAllHostIds()
	{
		final AnyHostId result[] = new AnyHostId[ 1 ];
		// Built from the stored name itself, so the constructor's equality check always passes
		// here.
		try { result[ 0 ] = new AnyHostId( hostName ); } catch( LicenseException exc ) {} //can't happen
		return result;
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0xbf;
		return chars;
	}

	// The host name is stored masked and unmasked here.
	private static String decode( final int key, final char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			// The mask cycles every seven positions, and each mask is XORed with the key before it
			// is applied to the character.
			switch ( i % 7 )
			{
				case 0: mask = 91; break;
				case 1: mask = 74; break;
				case 2: mask = 134; break;
				case 3: mask = 143; break;
				case 4: mask = 70; break;
				case 5: mask = 96; break;
				default: mask = 191; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
