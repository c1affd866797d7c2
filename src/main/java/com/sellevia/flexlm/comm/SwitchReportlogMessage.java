package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The SwitchReportlogMessage class is the container for a
 * SwitchReportlog Request.  It basically carries the File Name on which
 * report log data is placed and has a send function.
 */

public class SwitchReportlogMessage extends com.sellevia.flexlm.comm.SwitchMessage implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * @return The file pointed to where the report log data will be placed
	 * or null for taking the defaults
	 */
	public String getLog()
	{
		return szReportLog;
	}
	
	/**
	 * The file pointed to where the report log data will be placed
	 * or null for taking the defaults
	 * @param arg The file on where report log data is stored on server
	 * @return The file on where report log data is stored on server
	 */
	public String setLog(String arg)
	{
		// Writes only szReportLog; the base SwitchMessage field keeps the name given at
		// construction.
		szReportLog = arg;
		return getLog();
	}
	
	/** The file pointed to where the report log data will be placed
	 * or null for taking the defaults */
	private String szReportLog;

	/**
	 * Generic Constructor, setting Report Log file to null
	 */
	public SwitchReportlogMessage()
	{
		// The cast picks the one-argument SwitchMessage constructor, so both log fields start as
		// null.
		super((String)null);
		szReportLog = null;
	}

	/**
	 * Constructor, setting the Log file to arg1
	 * @param log The file where report data is stored
	 */
	public SwitchReportlogMessage(String log)
	{
		super(log);
		// The base field and this field start out equal and differ only after setLog.
		szReportLog = log;
	}
	/**
	 * Send the Switch Reportlog Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the
	 * message sent to the Server
	 * @param enc The encoding object to build the Switch Reportlog Message 
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// The encoder sees the overriding getLog, which returns szReportLog.
		byte[] b = enc.encodeSwitchReportlog(this);
		sendIt(out, b, enc, timeout);
	}
}
