package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: If the client has VD_DEBUGLOG_REPORTLOG in it's status, the server
 * should send this to the client when the client has a connection to the server.
 */
public class SendLogMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * @return The rest of the file identified by the FILE= in a LS_START_DEBUGLOG before the Feature name
	 */
	public String getLog()
	{
		return szLog;
	}
	/**
	 * Sets the Logs as arg
	 * @return the LOG that was set
	 */
	public String setLog(String arg)
	{
		// Stored as given; null is accepted and is also the default from the no-argument
		// constructor.
		szLog = arg;
		return getLog();
	}

	/** The rest of the file identified by the FILE= in a LS_START_DEBUGLOG before the Feature name */
	private String szLog;
	/**
	 * Generic Constructor, set the value Log to null 
	 */
	public SendLogMessage()
	{
		szLog = null;
	}
	/**
	 * Constructor, set the value Log to arg1
	 * @param log logs to be set to this object.
	 */
	public SendLogMessage(String log)
	{
		// The log string is not checked or copied, so null or empty text reaches the encoder as it
		// is.
		szLog = log;
	}
	/** 
	* Send the sendlog request to the client.
	* @param out The OutputStream used to stream the sendlog request
	* @param timeout The amount of time the client waits for FlexlmConstants to send the request
	* @param enc CommRev object which encodes the sendlog request
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout, CommRev enc) throws IOException
	{
		// Encoding uses the log held at call time, so setLog calls made before send are what gets
		// sent.
		byte[] ba = enc.encodeSendLog(this);
		sendIt(out, ba, enc, timeout);
	}
}
