package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description:  The SwitchDebuglogMessage class is the container for a
 * SwitchDebuglog Request.  It basically carries the File Name ( logFile )
 * on which to log debug notifications thereafter.
 */
public class SwitchDebuglogMessage extends com.sellevia.flexlm.comm.SwitchMessage implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * @return The File Name to use, "stdout" to use the debuglog family of lmgrd, vendor daemon, or client routines OR terminal by default
	 */
	public String getLog()
	{
		return szDebugLog;
	}
	/**
	 * set the File Name to use, "stdout" to use the debuglog family of lmgrd, vendor daemon, or client routines OR terminal by default.
	 * It returns the new value.
	 * @param arg the log file name to set
	 */
	public String setLog(String arg)
	{
		// Writes only this class's field; the base SwitchMessage field keeps its constructor
		// value, so the two differ after this call.
		szDebugLog = arg;
		return getLog();
	}

	/** The File Name to use, "stdout" to use the debuglog family of lmgrd, vendor daemon or client routines, or terminal (by default) */
	private String szDebugLog;

	/**
	 * Generic Constructor, sets the log file to null.
	 */
	public SwitchDebuglogMessage()
	{
		// The cast picks the one-argument SwitchMessage constructor explicitly, leaving the base
		// log name null.
		super((String)null);
		szDebugLog = null;
	}

	/**
	 * Constructor, sets the log file to log for arg1
	 * @param log The log file name
	 */
	public SwitchDebuglogMessage(String log)
	{
		super(log);
		// Both this field and the base field hold the same name right after construction.
		szDebugLog = log;
	}
	/**
	 * Send the Switch Debuglog Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the
	 * message sent to the Server
	 * @param enc The encoding object to build the Switch Debuglog Message 
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// The encoder is given this subclass, so the overriding getLog returns szDebugLog, not the
		// base field.
		byte[] b = enc.encodeSwitchDebuglog(this);
		sendIt(out, b, enc, timeout);
	}
}
