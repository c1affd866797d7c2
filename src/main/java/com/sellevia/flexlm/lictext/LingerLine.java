package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The LingerLine object represents a single LINGER optional keyword line of a vendor daemon options file.
*/
public class LingerLine extends FeatureNumLine
{


	public LingerLine ( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
		// nothing local to verify
	}

	/**
	* Returns the number of seconds that this optional keyword line reserves the feature for lingering use, counting since the previous checkout.
	* @return the required positional parameter giving the number  of seconds that this feature line reserves the feature
	*/
	public int getNSeconds()
	{
		// This is the number held by FeatureNumLine, in seconds.
		return super.getNumber();
	}

	/**
	* Readable representation of LingerLine.
	* @return basic string representation of line
	*/

	@Override
	public String toString()
	{
		return "LINGER " + super.toString();
	}

}
