package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Description: The ShutdownMessage class encapsulates the contents of a 
 * SHUTDOWN request.  It is ordinarily sent over a ServerSocketThread-specific
 * (Vendor Daemon) communications port whose address is gotten from a line
 * in the License File.
 */
public class ShutdownMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	* @return The user who requested to SHUTDOWN the daemon.
	*/
	public String getUser()
	{
		return szUser;
	}
	/**
	* @return The quorum reset setting of the request, "noreset" by default
	*/
	public String getQuorum()
	{
		// The field is private, every constructor sets it to "noreset", and there is no setter, so
		// this always returns "noreset".
		return quorumReset;
	}
	/**
	* sets the user who requested to SHUTDOWN the daemon. It returns the new value.
	* @param user username who requested SHUTDOWN
	*/
	public String setUser(String user)
	{
		szUser = user;
		return getUser();
	}
	/**
	* @return The host which requested to SHUTDOWN the daemon.
	*/
	public String getHost()
	{
		return szHost;
	}
	/**
	* sets the host name which requested to SHUTDOWN. It returns the new value.
	* @param host host name which requested SHUTDOWN
	*/
	public String setHost(String host)
	{
		szHost = host;
		return getHost();
	}
	/**
	* @return gets the name of the daemon to SHUTDOWN (may be null).
	*/
	public String getDaemon()
	{
		return szDaemon;
	}
	/**
	* sets the name of the daemon to SHUTDOWN (may be null). It returns the new value.
	* @param daemon name of the daemon to SHUTDOWN
	*/
	public String setDaemon(String daemon)
	{
		szDaemon = daemon;
		return getDaemon();
	}
	/**
	* @return The IP Address of the requesting shutdown.
	*/
	public InetAddress getIpAddress()
	{
		return ipAddress;
	}
	/**
	* sets the IP Address of the requesting shutdown. It returns the new value.
	* @param address IP Address of the requesting shutdown
	*/
	public InetAddress setIpAddress(InetAddress address)
	{
		// Overrides the address picked at construction; null is accepted.
		ipAddress = address;
		return getIpAddress();
	}
	/**
	* @return True if the client issues a shutdown with the "force" keyword
	* otherwise, the server should exit gracefully. This is the usual case.
	*/
	public boolean getForce()
	{
		return force;
	}
	/**
	* sets whether the shutdown is forced. It returns the new value.
	* @param value true to force the shutdown
	*/
	public boolean setForce(boolean value)
	{
		force = value;
		return force;
	}
	/** The user who requested to SHUTDOWN license */
	private String szUser;
	/** The host which requested to SHUTDOWN license */
	private String szHost;
	/** gets the name of the daemon to SHUTDOWN(may be null). */
	private String szDaemon;
	/** The IP Address of the requesting client */
	private InetAddress ipAddress;
	/** True if the client issues a shutdown with the "force" keyword
	 * otherwise, the server should exit gracefully. This is the usual case. */
	private boolean force;
	/** Quorum reset setting sent with the request */
	private String quorumReset;
	/** 
	* Constructor, set Force to false and Quorum Reset to "noreset".
	* @param user the user requesting SHUTDOWN
	* @param host the host name requesting SHUTDOWN 
	*/
	public ShutdownMessage(String user, String host)
	{
		// Daemon is left null by this constructor; use the three-argument form or setDaemon to
		// name one.
		szUser = user;
		szHost = host;
		szDaemon = null;
		// The address is that of the local host at construction time, or null if it cannot be
		// resolved.
		ipAddress = getIp();
		// A shutdown is not forced unless setForce(true) is called before send.
		this.force = false;
		this.quorumReset = "noreset";
	}
	/** 
	* Constructor, set Force to false, Quorum Reset to "noreset"
	* and Daemon to null.
	*/
	public ShutdownMessage()
	{
		szUser = null;
		szHost = null;
		szDaemon = null;
		ipAddress = getIp();
		this.force = false;
		this.quorumReset = "noreset";
	}
	/** 
	* Constructor, set the values user to arg1, host to arg2 and daemon to arg3.
	* @param user the user requesting SHUTDOWN
	* @param host the host name requesting SHUTDOWN
	* @param daemon the name of the daemon to SHUTDOWN
	*/
	public ShutdownMessage(String user, String host, String daemon)
	{
		szUser = user;
		szHost = host;
		szDaemon = daemon;
		ipAddress = getIp();
		this.force = false;
		this.quorumReset = "noreset";
	}
	/**
	* Send the SHUTDOWN request to the Server.
	* @param out The OutputStream used to stream the SHUTDOWN request.
	* @param timeout The amount of time the client waits for FlexlmConstants to send the ok reponse
	* @param enc CommRev object which encodes the response
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout, CommRev enc) throws IOException
	{
		// The request is encoded from the current fields, including force and the fixed quorum
		// value.
		byte[] ba = enc.encodeShutdown(this);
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
			// An UnknownHostException is swallowed so construction cannot fail here; the result is
			// then null.
			result = InetAddress.getLocalHost();
		}
		catch(UnknownHostException eUnknownHost)
		{
		}
		return result;
	}
}
