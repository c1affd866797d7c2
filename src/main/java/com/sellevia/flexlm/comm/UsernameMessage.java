package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The UsernameMessage class is the class that encapsulates all 
 * of the information required to send a feature checkout request to a license
 * server.  It is also used for encapsulating the usage/tracking information 
 * reported with a server ping.
 */
public class UsernameMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	* @return The name of the user checking out the license.
	*/
	public byte[] getName()
	{
		// The four byte arrays are held by reference in both directions: getters return them and
		// setters store them without copying.
		return name;
	}
	/**
	* Set the name of the user checking out the license.
	*
	* @return The name of the user checking out the license.
	*/
	public byte[] setName(byte[] arg)
	{
		name = arg;
		return getName();
	}
	/**
	* @return The name of the node on which the request was generated.
	*/
	public byte[] getNode()
	{
		return node;
	}
	/**
	* Set the name of the node on which the request was generated.
	* @return Name of Node that was set.
	*/
	public byte[] setNode(byte[] arg)
	{
		node = arg;
		return getNode();
	}
	/**
	* @return The name of the requesting displayname.
	*/
	public byte[] getDisplay()
	{
		return display;
	}
	/**
	* Set the name of the requesting displayname
	* @return DisplayName that was set.
	*/
	public byte[] setDisplay(byte[] arg)
	{
		display = arg;
		return getDisplay();
	}
	/**
	* @return The version of the feature requested
	*/
	public byte[] getVersion()
	{
		return version;
	}
	/**
	* Set the version of the feature requested
	* @return Version number that was set.
	*/
	public byte[] setVersion(byte[] arg)
	{
		version = arg;
		return getVersion();
	}
	/**
	* @return The number of licenses requested or the number held from the last usage message
	*/
	public int getNumLicenses()
	{
		return iNumLic;
	}
	/**
	* Set the number of licenses requested or the number held from the last usage message
	* @return number of licenses set.
	*/
	public int setNumLic(int arg)
	{
		// The setter is named setNumLic while the getter is getNumLicenses; the value is not range
		// checked, so zero or negative counts are kept.
		iNumLic = arg;
		return getNumLicenses();
	}
	/**
	* @return The flags begin sent with the request
	*/
	public int getFlags()
	{
		return iFlags;
	}
	/**
	* Set the flags begin sent with the request
	* @return Flags that were set.
	*/
	public int setFlags(int arg)
	{
		iFlags = arg;
		return getFlags();
	}
	/**
	* @return The 'seconds' time of the request
	*/
	public long getTime()
	{
		return lTime;
	}
	/**
	* Set the 'seconds' time of the request
	* @return Time that was set.
	*/
	public long setTime(long arg)
	{
		// Seconds are held in a long and stored as given.
		lTime = arg;
		return getTime();
	}
	/**
	* @return The lingering time left for users requesting licenses to linger
	*/
	public long getLinger()
	{
		return lLingerInterval;
	}
	/**
	* Set the lingering time left for users requesting licenses to linger
	* @return Lingering time that was set.
	*/
	public long setLinger(long arg)
	{
		// Stored unchecked; a negative linger is kept.
		lLingerInterval = arg;
		return getLinger();
	}
	/**
	* @return The handle for current node
	*/
	public int getHandle()
	{
		return iHandle;
	}
	/**
	* Set the handle for current node
	* @return Handle that was set.
	*/
	public int setHandle(int arg)
	{
		iHandle = arg;
		return getHandle();
	}
	/** The name of the user checking out the license. */
	private byte[] name;
	/** The name of the node on which the request was generated. */
	private byte[] node;
	/** The name of the requesting display. */
	private byte[] display;
	/** The version of the feature requested. */
	private byte[] version; 
	/** The number of licenses requested or the number held from
	*  the last usage message. */
	private int iNumLic;
	/** The flags begin sent with the request */
	private int iFlags;
	/** The 'seconds' time of the request */
	private long lTime;
	/**  The lingering time left for users requesting licenses to linger */
	private long lLingerInterval;
	/**  The handle for the node */
	private int iHandle;
	/**  Generic Constructor.*/
	public UsernameMessage()
	{
		
	}
	/**
	 * Construct a Username Message with all of the necessary checkout/ping data
	 * @param name User name
	 * @param node Originating node for the request
	 * @param display Originating or known display location
	 * @param version Version of the feature requested
	 * @param numLic number of licenses checked out or requested
	 * @param flags Flags being sent with the read request
	 * @param time Known seconds time or time of request
	 * @param linger Time that remains for users to linger
	 * @param handle unique identifier of the requesting node
	 */
	public UsernameMessage(byte[] name, byte[] node, byte[] display, byte[] version, 
						int numLic, int flags, long time, long linger, int handle)
	{
		// Arrays are kept by reference, so a caller that changes them before send also changes the
		// request.
		this.name = name;
		this.node = node;
		this.display = display;
		this.version = version;
		iNumLic = numLic;
		iFlags = flags;
		lTime = time;
		lLingerInterval = linger;
		iHandle = handle;
	}
	/**
	 * Send the Username Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the message sent 
	 * to the Server
	 * @param enc The encoding object to build the Username Message 
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// Every field is encoded from its value at the time of this call.
		byte[] b = enc.encodeUsername(this);
		sendIt(out, b, enc, timeout);
	}
}
