package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;

import java.util.StringTokenizer;

/**
 * The ServerAddress class encapsulates the server name, optional hostID,
 * and optional port number of a server.  It parses a server name:hostid:port
 * string and separates the parts to usable components.
 * 
 *
 */
public class ServerAddress implements Sendable
{
	private String host;
	private Version hostId;
	private int port;
	
	
	/**
	 * Create a ServerAddress from the given address of the form host[:hostid[:port]].
	 * 
	 * @param address The server address as a string.
	 * @throws FlexLmException
	 */
	public ServerAddress( String address )
		throws FlexLmException
	{
		// Extract server name.
		StringTokenizer st = new StringTokenizer( address, ":" );
		// Empty tokens are skipped, so "a::5" yields the host ID "5" and no port. An empty or
		// all-colon address throws NoSuchElementException.
		host = st.nextToken();
		
		// Extract host id if present.
		if( st.hasMoreTokens() )
		{
			String token = st.nextToken();
			// The second field is always taken as the host ID, even when it is numeric, so
			// "a:27000" has no port.
			hostId = new Version( token );
		}
		
		// Extract port if present.
		if( st.hasMoreTokens() )
		{
			String token = st.nextToken();
			try
			{
				// A port that is not an integer throws. When the port is absent it stays 0.
				port = Integer.parseInt( token );
			}
			catch( NumberFormatException nfe )
			{
				throw new FlexLmException( -82, 4039 );  // Invalid port.
			}
		}
	}


	/**
	 * @return The host name which goes with the given address.
	 */
	public String getHost()
	{
		return host;
	}
	
	
	/**
	 * @return The host ID which goes with the given address.
	 *         If no host ID is present, null will be returned.
	 */
	public Version getHostId()
	{
		return hostId;
	}
	
	
	/**
	 * @return The host ID in printable form.  If no host ID is present, null
	 *         will be returned.
	 */
	public String getHostIdString()
	{
		return (hostId != null) ? hostId.toString() : null;
	}


	/**
	 * @return The port number specified in the address string. If no port
	 *         is specified, 0 will be returned.
	 */
	public int getPort()
	{
		return port;
	}


	public String toString()
	{
		String srvAddress = host;

		if( hostId != null )
		{
			srvAddress += ":" + hostId;
			// A port is written only after a host ID, and a port of 0 is never written. For
			// example, "srv:id:0" prints as "srv:id".
			if( port != 0 ) // don't add port if there is no host id
			{
				srvAddress += ":" + port;
			}
		}

		return srvAddress;
	}
}
