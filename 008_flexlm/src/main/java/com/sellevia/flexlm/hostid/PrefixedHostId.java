/*
 * Base for host ids whose text starts with a shared prefix, unmasked when the class loads,
 * followed by a suffix the subclass defines and then a value. parseLine checks the prefix and
 * hands the remainder to setValue. setValue splits off the suffix, compares it with getSuffix, and
 * passes the rest to the superclass setValue. getName and toString rebuild the same form from the
 * prefix, the suffix and the data.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A host id whose value starts with a fixed prefix followed by a suffix.
 */

public abstract class PrefixedHostId extends AbstractHostId
{
	private static final String prefix = decode( 33, toChars( "" ) );

	public PrefixedHostId( final String s ) throws LicenseException
	{
		super( s );
	}

	@Override
	protected void parseLine( final String s )
	throws LicenseException
	{
		try {
			// A missing prefix is reported with code -504, while a malformed remainder in setValue
			// gets -503.
			if ( ! s.startsWith( prefix ) )
				throw new LicenseException(-504,2030);
		} catch (final LicenseException e) {
			throw identity(e);
		}
		setValue( s.substring( s.indexOf( "" ) + 1 ) );
	}

	@Override
	protected void setValue( final String s ) throws LicenseException
	{
		final int i = s.indexOf( "" );
		try {
			// Without this check, the substring call below would throw an unchecked index
			// exception instead of a LicenseException.
			if ( i < 0 )
				throw new LicenseException(-503,2027);
		} catch (final LicenseException e) {
			throw identity(e);
		}
		final String s1 = s.substring( 0, i );
		try {
			// The comparison is case-sensitive, so a suffix that differs only in case fails with
			// code 2028.
			if ( !s1.equals( getSuffix() ) )
				throw new LicenseException(-503,2028);
		} catch (final LicenseException e) {
			throw identity(e);
		}
		super.setValue( s.substring( i + 1 ) );
	}

	@Override
	public String getName()
	{
		return prefix + getSuffix();
	}

	/**
	 * Package-private, so only subclasses in this package can supply a suffix.
	 */
	abstract String getSuffix();

	@Override
	public String toString()
	{
		return getName() + "" + getData();
	}

	/**
	 * Returns its argument unchanged; each try block throws and immediately rethrows through it.
	 */
	private static LicenseException identity(final LicenseException e) {
		return e;
	}

	private static char[] toChars( final String s )
	{
		final char[] chars = s.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0x79;
		return chars;
	}

	// The prefix is stored masked and unmasked here.
	private static String decode( final int key, final char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			final int mask;
			switch ( i % 7 )
			{
				case 0: mask = 31; break;
				case 1: mask = 43; break;
				case 2: mask = 57; break;
				case 3: mask = 228; break;
				case 4: mask = 91; break;
				case 5: mask = 228; break;
				default: mask = 121; break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
