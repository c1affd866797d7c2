/*
 * Models an EXCLUDEALL options-file line whose ID type and ID tokens SubjectLine parses and
 * checks.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

public class ExcludeAllLine extends SubjectLine
{
	public ExcludeAllLine( OptionsKeywords opts )
		throws LineParseException
	{
		super( opts );
	}

	public String toString()
    {
        // LicenseFile2 writes this text once the line is modified.
        return "EXCLUDEALL " + super.toString();
    }
}
