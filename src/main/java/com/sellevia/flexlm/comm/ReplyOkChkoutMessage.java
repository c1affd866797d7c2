package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

/**
 * Holds checkout reply data and defines no send of its own; fields default to null and 0.
 */
public class ReplyOkChkoutMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants
{
	public int getnCoAvailCount()
	{
		return nCoAvailCount;
	}
	/**
	 * Stored as given, so a negative count is kept.
	 */
	public void setnCoAvailCount(int arg)
	{
		nCoAvailCount = arg;
	}
	/**
	 * @return the preserved message response buffer, or null if none was set
	 */
	public String getOldMsgRespBuf()
	{
		return oldMsgRespBuffer;
	}
	/**
	 * Sets the preserved message response buffer.
	 */
	public void setOldMsgRespBuf(String arg)
	{
		oldMsgRespBuffer = arg;
	}
	/**
	 * This buffer can be used to preserve the message response buffer
	 *  from the old protocols.
	 */
	private String oldMsgRespBuffer = null;
	/** Checkout availability count reported with the reply. */
	private int  nCoAvailCount = 0;
}
