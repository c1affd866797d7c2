package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A MAX_BORROW_HOURS line in an options file.
 * 
 *
 */
public class MaxBorrowHoursLine extends LimitLine2
{
	/**
	 * Create a MAX_BORROW_HOURS line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public MaxBorrowHoursLine( OptionsKeywords opts )
		throws LineParseException
	{
		// The feature name and limit are parsed and validated by LimitLine2.
		super( opts );
	}

	/**
	 * Get the maximum number of hours a license may be borrowed for.
	 * 
	 * @return Maximum length of a borrow, in hours.
	 */
	public int getMaxBorrowHours()
	{
		// The maximum borrow hours are the generic limit value under a more specific name.
		return super.getLimitValue();
	}
	

    /**
     * @see com.sellevia.flexlm.feature.LicenseLine#toString()
     */
	public String toString()
    {
        // Prefixes the keyword so the text can be parsed back as a MAX_BORROW_HOURS line.
        return "MAX_BORROW_HOURS " + super.toString();
    }
}
