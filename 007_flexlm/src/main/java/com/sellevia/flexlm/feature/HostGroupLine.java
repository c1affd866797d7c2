package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A HOST_GROUP line in an options file.
 * 
 *
 */
public class HostGroupLine extends NameListLine
{
	/**
	 * Create a HOST_GROUP line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public HostGroupLine( OptionsKeywords opts )
		throws LineParseException
	{
		// Name-list parsing and validation happen entirely in NameListLine.
		super( opts );
	}

	/**
	 * @see com.sellevia.flexlm.feature.LicenseLine#toString()
	 */
	public String toString()
    {
        // Prefixes the keyword so the text can be parsed back as a HOST_GROUP line.
        return "HOST_GROUP " + super.toString();
    }
}
