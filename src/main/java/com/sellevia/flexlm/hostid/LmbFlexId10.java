/*
 * Binds the shared LMB_FLEXID string parsing to the prefix "10" and the type code 205.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * This is LMB_FLEXID=10, for example:
 *
 * LMB_FLEXID=10-ffffffff
 **/
public class LmbFlexId10 extends LmbFlexStringHostId
{
	public LmbFlexId10() throws FlexlmException
	{
		this("LMB_FLEXID=10-ffffffff");
	}

	public LmbFlexId10(String valueStr) throws FlexlmException
	{
		super(valueStr);
	}

	public int getType()
	{
		return 205;
	}

	protected String getValuePrefix()
	{
		// The value must equal the text between "LMB_FLEXID=" and the first dash, or
		// initHostIdValue throws code 2130.
		return "10";
	}
}
