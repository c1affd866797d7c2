/*
 * Binds the shared LMB_FLEXID string parsing to the prefix "9" and the type code 204.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * This is LMB_FLEXID=9, for example:
 *
 * LMB_FLEXID=9-ffffffff
 **/
public class LmbFlexId9 extends LmbFlexStringHostId
{
	public LmbFlexId9() throws FlexlmException
	{
		this("LMB_FLEXID=9-ffffffff");
	}

	public LmbFlexId9(String valueStr) throws FlexlmException
	{
		super(valueStr);
	}

	public int getType()
	{
		return 204;
	}

	protected String getValuePrefix()
	{
		// The value must equal the text between "LMB_FLEXID=" and the first dash, or
		// initHostIdValue throws code 2130.
		return "9";
	}
}
