package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The MaxLine object represents a single MAX optional keyword line in a vendor daemon options file.
*/
public class MaxLine extends NumFeatureTypeWhoLine
{

	public MaxLine( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
	}


	/**
	* Readable representation of MaxLine.
	* @return basic string representation of line
	*/

	@Override
	public String toString()
	{
		// The output is the keyword followed by the count, feature, type and whom fields from the
		// parent class.
		return ( "MAX " + super.toString() );
	}

}
