package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A BORROW_LOWWATER line in an options file.
 * 
 *
 */
public class BorrowLowWaterLine extends LimitLine2
{
	/**
	 * Create a BORROW_LOWWATER line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public BorrowLowWaterLine( OptionsKeywords opts )
		throws LineParseException
	{
		// The feature name and limit are parsed and validated by LimitLine2.
		super( opts );
	}

	/**
	 * Get low-water mark for line.
	 * 
	 * @return Low-water mark for line.
	 */
	public int getLowWaterMark()
	{
	    // The low-water mark is the generic limit value under a more specific name.
	    return super.getLimitValue();
	}

	/**
	 * @see com.sellevia.flexlm.feature.LicenseLine#toString()
	 */
    public String toString()
    {
        // Prefixes the keyword so the text can be parsed back as a BORROW_LOWWATER line.
        return "BORROW_LOWWATER " + super.toString();
    }
}
