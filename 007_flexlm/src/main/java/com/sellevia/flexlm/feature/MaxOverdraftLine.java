package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A MAX_OVERDRAFT line in an options file.
 * 
 *
 */
public class MaxOverdraftLine extends LimitLine2
{
	/**
	 * Create a MAX_OVERDRAFT line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public MaxOverdraftLine( OptionsKeywords opts )
		throws LineParseException
	{
		// The feature name and limit are parsed and validated by LimitLine2.
		super( opts );
	}
	
	/**
	 * Get the maximum overdraft of this feature.
	 * 
	 * @return Maximum overdraft value.
	 */
	public int getMaxOverdraft()
	{
		// The maximum overdraft is the generic limit value under a more specific name.
		return super.getLimitValue();
	}
	

    /**
     * @see com.sellevia.flexlm.feature.LicenseLine#toString()
     */
	public String toString()
    {
        // Prefixes the keyword so the text can be parsed back as a MAX_OVERDRAFT line.
        return "MAX_OVERDRAFT " + super.toString();
    }
}
