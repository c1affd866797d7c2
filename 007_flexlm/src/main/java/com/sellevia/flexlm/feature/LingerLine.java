package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A LINGER line in an options file.
 * 
 *
 */
public class LingerLine extends LimitLine2
{
	/**
	 * Create a LINGER line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public LingerLine( OptionsKeywords opts )
		throws LineParseException
	{
		// The feature name and limit are parsed and validated by LimitLine2.
		super( opts );
	}

	/**
	 * Get the linger value of this line.
	 * 
	 * @return The linger value.
	 */
	public int getLingerSeconds()
	{
	    // The linger value is the generic limit value under a more specific name.
	    return super.getLimitValue();
	}

    /**
     * @see com.sellevia.flexlm.feature.LicenseLine#toString()
     */
	public String toString()
    {
        // Prefixes the keyword so the text can be parsed back as a LINGER line.
        return "LINGER " + super.toString();
    }
}
