package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The generic hostname ID. Verifies this is the local host. Can verify the
 * hostname or compares IP addresses with the current host (depending on if
 * you started with a hostname or IP address).
 */
public class LmbHostnameId extends HostId implements FlexlmConstants
{
	private String hostname;

	/**
	 * Creates a placeholder LmbHostnameId.
	 */
	public LmbHostnameId() throws FlexlmException
	{
		// Placeholder value so a default instance has a hostname.
		this( "LMB_HOSTNAME=host.foo.com" ); // init so code works during static init
	}

	/**
	 * Construct an LmbHostnameId object from a string containing a valid
	 * host id value.
	 */
	public LmbHostnameId( String valueStr )
		throws FlexlmException
	{
		//  Check for the keyword
		//
		if( !valueStr.startsWith( getKeyword()+"=" ) )
		{
			throw new FlexlmException( -504, 2126 );
		}

		// Get the part after the '='
		//
		String hostnameStr = valueStr.substring( valueStr.indexOf( "=" )+1 );
		// An empty hostname after '=' is rejected. The stored value is lower-cased.
		if( hostnameStr.length() < 1 )
		{
			throw new FlexlmException( -503, 2127 );
		}

		// Fix upper/lower case
		this.hostname = hostnameStr.toLowerCase();
	}


	/**
	 * Construct a new HostId object of the same type as this one.
	 */
	public HostId createNew( String valueStr )
		throws FlexlmException
	{
		return new LmbHostnameId( valueStr );
	}

	/**
	 * Verify that the current host satisfies this hostid.
	 */
	public boolean isCurrentHost()
	{
		// Get this local hostname/ip combo
		String currStr = getCurrent();

		// First, try an easy, non-network lookup
		boolean status = hostname.equals( currStr );
		// An exact string match avoids a name lookup.
		if( status == true )
			return( status );

		// resolve both names and compare the addresses
		InetAddress ia_saved;
		InetAddress ia_current;

		try
		{
			// Both names are resolved and their addresses compared. If either lookup fails, the
			// host does not match.
			ia_saved = InetAddress.getByName( hostname );
			ia_current = InetAddress.getByName( currStr );

			status = ia_saved.equals( ia_current );

		}
		catch ( UnknownHostException ue )
		{
			status = false;
		}

		return( status );
	}

	/**
	 * Get the HostId's that represent the current host.
	 */
	public HostId[] getCurrentHostIds()
	{
		HostId[] ret = new HostId[1];

		try {
		// The current name goes through the constructor, so it is checked and lower-cased. A
		// failure is raised unchecked.
		ret[0] = new LmbHostnameId( getKeyword()+"="+getCurrent() );
		}
		catch( FlexlmException fe )
		{
			throw new RuntimeException( fe.getMessage() );
		}

		return( ret );
	}

	/**
	 * Gets the keyword associated with this type.
	 */
	public String getKeyword()
	{
		return( "LMB_HOSTNAME" );
	}


	/**
	 * Get the type of this hostid.
	 */
	public int getType()
	{
		return( 203 );
	}


	/**
	 * Gets the value for this object, the lower-cased hostname.
	 */
	public Object getValue()
	{
		return hostname;
	}


	/**
	 * Return the current hostname.
	 */
	protected String getCurrent()
	{
		// The hostname comes from the current connection data, not from a local lookup.
		return( super.currentConnectionData().getHostname() );
	}
}
