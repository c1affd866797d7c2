package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The OKMessage class encapsulates all the data in a Server's
 * reply to a license request.  It also carries the version number of the
 * Network Client in the Server (such strings as 8.0 , 8.1 , 9.0 ),
 * the version number of the Network Client in the program making the request
 * (this is possibly different because "old" programs may request license in
 * an newer Server and must get licenses in the same format), and the name
 * of the Server host.
 */

public class OKMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants
{
	/**
	* @return The feature version information for the feature checked out by the FlexlmConstants
	* 
	*/
	public byte[] getData()
	{
		// Returns the stored array itself rather than a copy, so a caller that changes it also
		// changes what this message later encodes.
		return okData;
	}
	/**
	* sets feature version information for the feature checked out by the FlexlmConstants
	*/
	public void setData(byte[] arg)
	{
		// Keeps the caller's array reference without copying it; null is accepted and left for
		// encodeOK to deal with.
		okData = arg;
	}
	/**
	* @return The version number of the Network ServerSocketThread ( such as "8.0" )
	*/
	public byte getFlexVer()
	{
		return flexVer;
	}
	/**
	* @return sets the version number of the Network ServerSocketThread ( such as "8.0" ). It returns the new value.
	*/
	public byte setFlexVer(byte arg)
	{
		// Each setter stores the byte as given, with no range check, and returns the stored value
		// so the call can be used inside an expression.
		flexVer = arg;
		return flexVer;
	}
	/**
	* @return The version number of the application making the request ("8.0" used to request for 9.0 roaming license)
	*/
	public byte getFlexRev()
	{
		return flexRev;
	}
	/**
	* @return sets the version number of the application making the request ("8.0" used to request for 9.0 roaming license). It returns the new value.
	*/
	public byte setFlexRev(byte arg)
	{
		flexRev = arg;
		return flexRev;
	}
	/**
	* @return The version number of the Protocol Communication ( such as "8.0" or "8.1")
	*/
	public byte getCommVer()
	{
		return commVer;
	}
	/**
	* @return sets the version number of the Protocol Communication ( such as "8.0" or "8.1") . It returns the new value.
	*/
	public byte setCommVer(byte arg)
	{
		commVer = arg;
		return commVer;
	}
	/**
	* @return The version number of the protocol communications for the FlexlmConstants (8.0 used for %8.0.0 roaming license)
	*/
	public byte getCommRev()
	{
		return commRev;
	}
	/**
	* @return sets the version number of the protocol communications for the FlexlmConstants (8.0 used for %8.0.0 roaming license). It returns the new value.
	*/
	public byte setCommRev(byte arg)
	{
		commRev = arg;
		return commRev;
	}
	/**
	* @return The servers patch level
	*/
	public String getFlexPatch()
	{
		return szFlexlmPatch;
	}
	/**
	* @return sets servers patch level. It returns the new value.
	*/
	public String setFlexPatch(String arg)
	{
		szFlexlmPatch = arg;
		return szFlexlmPatch;
	}
	/**
	* @return The node name of the server sending the OK Message
	*/
	public String getHost()
	{
		return szHost;
	}
	/**
	* @return sets the node name of the server sending the OK Message. It returns the new value.
	*/
	public String setHost(String arg)
	{
		szHost = arg;
		return szHost;
	}
	/**
	* @return The name of the daemon serving the FlexlmConstants (may be null)
	*/
	public String getDaemon()
	{
		return szDaemon;
	}
	/**
	* @return sets the name of the daemon serving the FlexlmConstants (may be null). It returns the new value.
	*/
	public String setDaemon(String arg)
	{
		szDaemon = arg;
		return szDaemon;
	}
	/** Raw data returned by the server with the OK reply */
	private byte[] okData;
	/** The version number of the Network ServerSocketThread ( such as "8.0" ) */
	private byte flexVer;
	/** The version number of the application making the request ("8.0" used to request for 9.0 roaming license) */
	private byte flexRev;
	/** The version number of the Protocol Communication ( such as "8.0" or "8.1") */
	private byte commVer;
	/** The version number of the protocol communications for the FlexlmConstants (8.0 used for %8.0.0 roaming license) */
	private byte commRev;
	/** The servers patch level */
	private String szFlexlmPatch;
	/** The node name of the server sending the OK Message*/
	private String szHost;
	/** The name of the daemon serving the FlexlmConstants (may be null)*/
	private String szDaemon;
	/**
	* Constructor, set the data into this object
	* @param data  The Feature data which this object will hold
	*/
	public OKMessage(byte[] data)
	{
		// Only okData is set here; the four version bytes keep the Java default of 0 and the three
		// strings stay null, as in the no-argument constructor.
		okData = data;
	}
	/**
	* Generic Constructor, set default values to:
	* commRev to 0, commVer to 0, flexRev to 0, flexVer to 0, szDaemon to null,
	* szHost to null, szFlexlmPatch to null
	*/
	public OKMessage()
	{
		// These values match the Java defaults; okData is left null by this constructor.
		commRev = 0;
		commVer = 0;
		flexRev = 0;
		flexVer = 0;
		szDaemon = null;
		szHost = null;
		szFlexlmPatch = null;
	}
	/**
	* Send the response to the client.
	* @param out The OutputStream used to stream the OK Message.
	* @param timeout The amount of time the client waits for FlexlmConstants to send the ok reponse
	* @param enc CommRev object which encodes the response
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout, CommRev enc)throws IOException
	{
		// The reply is encoded by the given revision first, so its byte layout follows enc; sendIt
		// is only reached once encoding has returned.
		byte[] ba = enc.encodeOK(this);
		sendIt(out, ba, enc, timeout);
	}
}
