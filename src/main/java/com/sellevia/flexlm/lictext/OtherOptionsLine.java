package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
  * a line in the options file that is not one we know about.  That
  * is, it's either a comment line or some unrecognized line.
  * For internal use only.
  */

public class OtherOptionsLine extends OptionsElement
{
	OtherOptionsLine(TokenizedOptionsLine t) throws FlexlmLicenseElementException
	{
		super(t);
		// Type 0 separates these from recognized lines, which use 1000 and up, so getType(0)
		// selects them.
		elementType = 0;
		isDirty = false;
	}

	public String toString()
	{
  		return lineText;
	}
}
