package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * This class represents a single REPORTLOG keyword in a license file.
 */
public class ReportLogLine
	extends LogLine
{
	/**
	 * Read in a REPORTLOG keyword from the input License_file.
	 *
	 */
	public ReportLogLine(TokenizedOptionsLine tokenizedOptionsLine)
		throws FlexlmLicenseElementException
	{
		// All parsing is done by LogLine; this class only adds the keyword when the line is
		// printed.
		super(tokenizedOptionsLine);
	}

	public String toString()
	{
		return "REPORTLOG " + super.toString();
	}
}
