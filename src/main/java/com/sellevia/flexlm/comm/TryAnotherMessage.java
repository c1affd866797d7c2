package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The TryAnotherMessage class is send by the Server to notify
 * the Client that they should try to get a license from {@link #szHost}  
 * on port {@link #iPort} .
 */
public class TryAnotherMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	* @return New host to try
	*/
	public String getHost()
	{
		return szHost;
	}
	/**
	* @param arg Host name to set
	* @return host name that was set
	*/
	public String setHost(String arg)
	{
		szHost = arg;
		return getHost();
	}
	/**
	* @return Second host name
	*/
	public String getHost2()
	{
		return szHost2;
	}
	/**
	* @param arg Host name to set
	* @return host name that was set
	*/
	public String setHost2(String arg)
	{
		// Stored unchecked, and null is accepted; both constructors leave it null.
		szHost2 = arg;
		return szHost2;
	}
	/**
	* @return Port on the new host to try
	*/
	public int getPort()
	{
		return iPort;
	}
	/**
	* @param arg port on the new host to set; values outside 0..65535 set 0
	* @return Port that was set
	*/
	public int setPort(int arg)
	{
		// Ports outside 0..65535 are stored as 0, so 70000 or -1 both give 0, which cannot be told
		// apart from the constructor default.
		if(arg > 65535 || arg < 0)
		{
			arg = 0;
		}
		iPort = arg;
		return getPort();
	}
	/**
	* @return Protocol that the new host uses
	*/
	public byte getProtocol()
	{
		return protocol;
	}
	/**
	* @param arg Protocol of the new host to set
	* @return Protocol that was set
	*/
	public byte setProtocol(byte arg)
	{
		protocol = arg;
		return protocol;
	}
	/**
	 * @return Reason as to why we are pointing somewhere else
	 */


	public byte getReason()
	{
		return reason;
	}
	/**
	 * @param arg sets the reason - > Trying to direct to the redirect host
	 *                           -> Trying to direct to a replica host
	 * @return Reason that was set
	 */
	public byte setReason(byte arg)
	{
		// Any byte is accepted; the constructors start it at 0.
		reason = arg;
		return reason;
	}
	/**
	 * The Site Name on which to check out the license
	 */
	private String szHost2;
	/**
	 * New host to try
	 */
	private String szHost;
	/**
	 * Port on the new host to try
	 */
	private int iPort;
	/**
	 * Protocol that the new host uses
	 */
	private byte protocol;
	/**
	 * Reason as to why we are pointing somewhere else,
	 *     -> Trying to direct to the redirect host
	 *     -> Trying to direct to a replica host
	 */
	private byte reason;
	/**
	 * Generic Constructor. Set host to null, iPort and reason to 0,
	 * protocol to 0 and szHost2 to null
	 */
	public TryAnotherMessage()
	{
		szHost2 = null;
		szHost = null;
		iPort = 0;
		reason = 0;
		protocol = 0;
	}

	/**
	 * Create a "TryAnother" Server Message with a contained Host to try and Port of service
	 * @param host The host to forward to
	 * @param port The port that the host serves on
	 */
	public TryAnotherMessage(String host, int port)
	{
		szHost = host;
		// Stored as given; only setPort maps out-of-range values to 0.
		iPort = port;
		reason = 0;
		protocol = 0;
		szHost2 = null;
	}

	/**
	 * Send the Try Another Message to the listening Client
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the 
	 * message sent to the Server
	 * @param enc The encoding object to build the TryAnother Message 
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout, CommRev enc) throws IOException
	{
		// Host, port, protocol and reason are encoded as they stand at call time.
		byte[] b = enc.encodeTryAnother(this);
		sendIt(out, b, enc, timeout);
	}
}
