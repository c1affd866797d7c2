package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The MaxOverdraftLine object represents a single MAX_OVERDRAFT optional keyword line in a vendor daemon options file.
*/
public class MaxOverdraftLine extends FeatureNumLine
{
	public MaxOverdraftLine( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
		// nothing local to validate
	}

	/**
	* Returns the number of seats <em>available</em> for overdraft purposes on this feature.
	* @return number of seats <em>available</em> for overdraft purposes
	*/
	public int getNLicenses()
	{
		// This is the number held by FeatureNumLine, read as the overdraft seat count.
		return super.getNumber();
	}


	/**
	* Readable representation of MaxOverdraftLine.
	* @return basic string representation of line
	*/

	@Override
	public String toString()
	{
		return ( "MAX_OVERDRAFT " + super.toString() );
	}


}
