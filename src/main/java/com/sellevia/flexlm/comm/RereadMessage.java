package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Description: The RereadMessage class encapsulates the contents of a 
 * LM_READ request.  It ordinarily sent over a ServerSocketThread-specific
 * (Vendor Daemon) communications port whose address is gotten from a line
 * in the License File.
 */
public class RereadMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	* @return The user who requested to REREAD license.
	*/
	public String getUser()
	{
		return szUser;
	}
	/**
	* sets the user who requested to REREAD license. It returns the new value.
	* @param user username who requested REREAD
	*/
	public String setUser(String user)
	{
		szUser = user;
		return getUser();
	}
	/**
	* @return The host which requested to REREAD license.
	*/
	public String getHost()
	{
		return szHost;
	}
	/**
	* sets the host name which requested to REREAD license. It returns the new value.
	* @param host host name which requested REREAD
	*/
	public String setHost(String host)
	{
		szHost = host;
		return getHost();
	}
	/**
	* @return gets the name of the daemon to REREAD (may be null).
	*/
	public String getDaemon()
	{
		return szDaemon;
	}
	/**
	* sets the name of the daemon to REREAD (may be null). It returns the new value.
	* @param daemon name of the daemon to REREAD
	*/
	public String setDaemon(String daemon)
	{
		szDaemon = daemon;
		return getDaemon();
	}
	/**
	* @return The IP Address of the requesting rereader.
	*/
	public InetAddress getIpAddress()
	{
		return ipAddress;
	}
	/**
	* sets the IP Address of the requesting rereader. It returns the new value.
	* @param address IP Address of the requesting rereader
	*/
	public InetAddress setIpAddress(InetAddress address)
	{
		// Replaces the local address picked at construction; null is accepted.
		ipAddress = address;
		return getIpAddress();
	}
	/** The user who requested to REREAD license */
	private String szUser;
	/** The host which requested to REREAD license */
	private String szHost;
	/** gets the name of the daemon to REREAD(may be null). */
	private String szDaemon;
	/** The IP Address of the requesting rereader */
	private InetAddress ipAddress;
	/** 
	* Generic Constructor, set default values to:
	* ipAddress to  getIp(), szDaemon to null, szHost to null and szUser to null.
	*/
	public RereadMessage()
	{
		szUser = null;
		szHost = null;
		szDaemon = null;
		// The address is the local host's, looked up at construction, not the peer's; it is null
		// when the local name cannot be resolved.
		ipAddress = getIp();
	}
	/** 
	* Constructor, set the values user to arg1, host to arg2 and daemon to arg3
	* @param user the user requesting REREAD
	* @param host the host name requesting REREAD
	* @param daemon the name of the daemon to REREAD
	*/
	public RereadMessage(String user, String host, String daemon)
	{
		szUser = user;
		szHost = host;
		szDaemon = daemon;
		// Same local lookup as the no-argument constructor; user, host and daemon are stored
		// unchecked and may be null.
		ipAddress = getIp();
	}
	/** 
	* Send the REREAD request to the Server.
	* @param out The OutputStream used to stream the REREAD request.
	* @param timeout The amount of time the client waits for FlexlmConstants to send the ok reponse
	* @param enc CommRev object which encodes the response
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout, CommRev enc) throws IOException
	{
		// Encoding uses the message state at the time of this call, so setter changes made after
		// construction are included.
		byte[] ba = enc.encodeReread(this);
		sendIt(out, ba, enc, timeout);
	}
	/** 
	* @return local host IP address, or null if it cannot be determined
	*/
	private static InetAddress getIp()
	{
		InetAddress result = null;
		try
	       {
			// The lookup may wait on name resolution; an UnknownHostException is swallowed so that
			// building a message never fails for this reason, and null is returned instead.
			result = InetAddress.getLocalHost();
		}
		catch(UnknownHostException eUnknownHost)
		{
		}
		return result;
	}
}
