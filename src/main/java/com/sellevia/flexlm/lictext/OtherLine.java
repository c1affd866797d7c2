package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;

/**
* A line in the license file that is neither a SERVER, VENDOR, or FEATURE line.
* It may be a White Space line, or even a comment line.
* For internal use.
*/

public class OtherLine extends LicenseElement implements FlexlmConstants
{
	private String line;

	/**
	 * No parsing is done, so construction cannot fail on content; the text is kept as read.
	 */
	public OtherLine(TokenizedLicenseLine t)
	{
		line = t.getLineText();
		rawLineText = t.getRawLineText();
		isDirty = false;
	}	

	public String toString()
	{
		return line;
	}

	/**
	 * Always authentic, so blank or comment lines never fail authentication.
	 */
	public boolean isAuthentic()
	{
		return true;
	}

	public void authenticate()
	{
	}
}
