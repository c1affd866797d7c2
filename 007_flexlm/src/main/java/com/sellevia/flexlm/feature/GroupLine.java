package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A GROUP line in an options file.
 * 
 *
 */
public class GroupLine extends NameListLine
{
	/**
	 * Create a GROUP line from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	public GroupLine( OptionsKeywords opts )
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
        // Prefixes the keyword so the text can be parsed back as a GROUP line.
        return "GROUP " + super.toString();
    }
}
