/*
 * Models an INCLUDEALL options-file line whose ID type and ID tokens SubjectLine parses and
 * checks.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

public class IncludeAllLine extends SubjectLine
{
	public IncludeAllLine( OptionsKeywords opts )
		throws LineParseException
	{
		super( opts );
	}

	public String toString()
    {
        // LicenseFile2 writes this text once the line is modified.
        return "INCLUDEALL " + super.toString();
    }
}
