package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The MaxBorrowHoursLine object represents a single MAX_BORROW_HOURS optional keyword line in a vendor daemon options file.
*/
public class MaxBorrowHoursLine extends FeatureNumLine
{
	public MaxBorrowHoursLine( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
		// nothing local to verify
	}

	/**
	* Returns the maximum number of hours that a checked-out license can be borrowed.
	* @return maximum number of hours that a checked-out license can be borrowed.
	*/
	public int getNHours()
	{
		// This is the number held by FeatureNumLine, in hours.
		return super.getNumber();
	}


	/**
	* Readable representation of MaxBorrowHoursLine.
	* @return basic string representation of line
	*/

	@Override
	public String toString()
	{
		return ( "MAX_BORROW_HOURS " + super.toString() );
	}
}
