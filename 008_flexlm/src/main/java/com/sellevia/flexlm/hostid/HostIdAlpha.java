package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

public class HostIdAlpha extends AbstractHostId implements Describable
{
	private static final String[] values;

	// The label and default value are stored masked and unpacked here.
	static
	{
		final String[] decoded = new String[ 2 ];
		int count = 0;
		final String packed = "";
		final int length = "".length();
		char chunk = '\u0006';
		int pos = -1;
		while ( true )
		{
			pos++;
			decoded[ count++ ] = decode( 140, toChars( packed.substring( pos, pos + chunk ) ) );
			if ( ( pos += chunk ) >= length )
				break;
			chunk = packed.charAt( pos );
		}
		values = decoded;
	}
	
	public HostIdAlpha() throws LicenseException
	{
		this( values[1] );
	}

	public HostIdAlpha( final String s ) throws LicenseException
	{
		super( s );
	}

	@Override
	public String getName()
	{
		return values[0];
	}
	
	@Override
	public int getType()
	{
		return 19;
	}

	@Override
	public int getCode()
	{
		return 1238783225;
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0xf9;
		return chars;
	}

	private static String decode( final int key, final char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			switch ( i % 7 )
			{
				case 0: mask = 131; break;
				case 1: mask = 13; break;
				case 2: mask = 116; break;
				case 3: mask = 111; break;
				case 4: mask = 145; break;
				case 5: mask = 167; break;
				default: mask = 249; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
