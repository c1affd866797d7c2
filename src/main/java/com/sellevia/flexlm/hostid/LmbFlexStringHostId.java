package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * This is LMB_FLEXID=n-ffffff*. This is one type of a
 * special sort of string-host id. For example,
 * LMB_FLEXID=10-ffffff and LMB_FLEXID=9-ffffffff.
 *
 * The sub-types are specified by overriding this class as done
 * by the LmbFlexId9 and LmbFlexId10 classes.
 */
public abstract class LmbFlexStringHostId extends SimpleHostId
{
	public LmbFlexStringHostId(String valueStr) throws FlexlmException
	{
		super(valueStr);
	}

	protected void initHostId(String valueStr) throws FlexlmException
	{
		// make sure it is the right keyword.
		if(!valueStr.startsWith("LMB_FLEXID="))
		{
			throw new FlexlmException(-504, 2128);
		}

		// Get the part after the '='
		String pArt = valueStr.substring(valueStr.indexOf("=") + 1);
		// Only the part after '=' is passed on, for example "10-ffffffff".
		initHostIdValue(pArt);
	}

	protected void initHostIdValue(String valueStr) throws FlexlmException
	{
		int firstDashIdx = valueStr.indexOf("-");

		if(firstDashIdx < 0)
		{
			throw new FlexlmException(-503, 2129);
		}

		// The prefix is everything before the first dash. Only the rest goes to SimpleHostId
		// parsing.
		String prefix = valueStr.substring(0, firstDashIdx);

		if(!prefix.equals(getValuePrefix()))
		{
			throw new FlexlmException(-503, 2130);
		}

		super.initHostIdValue(valueStr.substring(firstDashIdx + 1));
	}

	public String getKeyword()
	{
		// The keyword includes the prefix, so toString begins "LMB_FLEXID=10-" for the subclass
		// returning "10".
		return "LMB_FLEXID=" + getValuePrefix();
	}

	abstract String getValuePrefix();

	public String toString()
	{
		return getKeyword() + "-" + getValue();
	}
}
