package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * A raw line in an options file.  RawLine represents an uninterpreted line
 * in an options file.  This class is returned by LicenseFile2 if
 * an unrecognized line type is encountered or a line fails to parse.
 * 
 *
 */
public class RawLine extends LicenseLine
{
	/**
	 * Create a raw line entry representing a non-licensing line from an options file.
	 * RawLine allows for easy preservation of such information.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	RawLine( OptionsKeywords opts )
		throws LineParseException
	{
		// Keeps the parsed tokens and original text from the superclass, but clears the command
		// code so this line never matches a typed lookup in LicenseFile2.
		super( opts );
		commandCode = 0;
		// A fresh raw line counts as unmodified, so saving writes its original text back
		// unchanged.
		modified = false;
	}


	/**
	 * @see com.sellevia.flexlm.feature.LicenseLine#toString()
	 */
	public String toString()
	{
		// Just dump original text.
		return originalText;
	}
}
