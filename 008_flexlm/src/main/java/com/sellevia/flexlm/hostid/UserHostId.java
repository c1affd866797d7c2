/*
 * Host id holding a system name given in its text, matched ignoring case against the local
 * system's name from the superclass. The constructor expects text that starts with this type's
 * name and keeps the non-empty remainder as userName; anything else is rejected. The name and a
 * default value are unpacked from one masked string when the class loads. getAllHostIds builds the
 * single id for the current machine by putting the type's name in front of the local system name.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * A host id holding a name that is compared, ignoring case, with the
 * one reported for the local system.
 */

public class UserHostId extends HostId implements Describable
{
	/**
	 * Assigned only in the constructor, and never null afterwards, since a failed parse throws
	 * before this point.
	 */
	private String userName;
	private static final String[] strings;

	// The default value and the name are stored masked and unpacked here.
	static
	{
		final String[] decoded = new String[ 2 ];
		int count = 0;
		final String packed = "";
		final int length = "".length();
		char chunk = '\t';
		int pos = -1;
		while ( true )
		{
			pos++;
			decoded[ count++ ] = decode( 137, toChars( packed.substring( pos, pos + chunk ) ) );
			if ( ( pos += chunk ) >= length )
				break;
			chunk = packed.charAt( pos );
		}
		strings = decoded;
	}

	public UserHostId() throws LicenseException
	{
		// The default value goes through the same parsing as any other input, so it must start
		// with the type's name.
		this( strings[0] );
	}

	public UserHostId( final String s ) throws LicenseException
	{
		// A wrong type name gives code -504, while an empty remainder below gives -503.
		if ( !s.startsWith( getName() + "" ) ) {
			throw new LicenseException(-504,2031);
		}
		final String s1 = s.substring( s.indexOf( "" ) + 1 );
		try {
			if ( s1.length() < 1 ) {
				throw new LicenseException(-503,2032);
			}
		} catch (final LicenseException e) {
			throw identity(e);
		}
		userName = s1;
	}

	@Override
	public HostId createHostId( final String s ) throws LicenseException
	{
		return new UserHostId( s );
	}

	@Override
	public boolean matchesLocal()
	{
		// Case is ignored, so a name stored in upper case still matches a lower-case local name.
		return userName.equalsIgnoreCase( getLocalHostName() );
	}

	@Override
	public HostId[] getAllHostIds()
	{
		final HostId[] ids = new HostId[1];
		try
		{
			ids[0] = new UserHostId(getName() + "" + getLocalHostName() );
			return ids;
		}
		catch( LicenseException exc )
		{
			// Wrapped in an unchecked exception because the overridden method declares no
			// LicenseException; only the message is kept, not the cause.
			throw new RuntimeException(exc.getMessage());
		}
	}

	@Override
	public Object getData()
	{
		return userName;
	}

	@Override
	public String getName()
	{
		return strings[1];
	}
	
	@Override
	public int getType()
	{
		return 4;
	}

	@Override
	public int getCode()
	{
		return -1172994910;
	}

	private String getLocalHostName()
	{
		// Queried through the superclass on each call rather than stored in a field.
		return super.getLocalSystem().getName();
	}

	private static LicenseException identity(final LicenseException e)
	{
		return e;
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0xec;
		return chars;
	}

	private static String decode( final int key, final char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			switch ( i % 7 )
			{
				case 0: mask = 159; break;
				case 1: mask = 35; break;
				case 2: mask = 103; break;
				case 3: mask = 19; break;
				case 4: mask = 240; break;
				case 5: mask = 145; break;
				default: mask = 236; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
