package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * This class represents a single RESERVE line in a license file.
 */
public class ReserveLine
	extends NumFeatureTypeWhoLine
{

	/**
	 * Read in a reserve line from a license file.
	 *
	 */
	public ReserveLine(TokenizedOptionsLine tokenizedOptionsLine)
		throws FlexlmLicenseElementException
	{
		// The number, feature and who fields are parsed by NumFeatureTypeWhoLine.
		super(tokenizedOptionsLine);
	}

	public String toString()
	{
		return "RESERVE " + super.toString();
	}
}
