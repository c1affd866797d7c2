package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

/**
 * Description: The SwitchMessage class is the base container for vendor daemon 
 * switch requests.  It basically carries the File Name of the vendor daemon 
 * switch request.
 */
public class SwitchMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * @return gets the Log File to use for ReportLog or DebugLog messages, 
	 * if null use the same file name as lmgrd and the vendor daemon
	 */
	public String getLog()
	{
		// Both subclasses shown override getLog and setLog with their own field, so for them this
		// field is set only through their constructors.
		return szLogFilename;
	}
	/**
	 * sets the Log File to use for ReportLog or DebugLog messages, 
	 * if null use the same file name as lmgrd and the vendor daemon
	 *
	 * @param arg the log file name to set
	 */
	public String setLog(String arg)
	{
		szLogFilename = arg;
		return getLog();
	}

	/** Log File to use for ReportLog or DebugLog messages, if null use the same file name as lmgrd and the vendor daemon*/
	private String szLogFilename;

	/**
	 * Generic Constructor, sets the log file to null.
	 */
	public SwitchMessage()
	{
		// This class defines no send, so it is only sent through subclasses that add one.
		szLogFilename = null;
	}

	/**
	 * constructor, sets the log file name
	 * @param logFilename The Log File to use for ReportLog or DebugLog messages
	 */
	public SwitchMessage(String logFilename)
	{
		szLogFilename = logFilename;
	}
}
