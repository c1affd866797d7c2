package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
* superclass for options file lines that are in the form:
* keyword integer_value
* May be extended for use by other options file lines.
* For internal use only.
*/

public class NumLine extends OptionsElement
{
	private int number;

  	protected int getNumber()
  	{
 		return number;
  	}


	protected NumLine(TokenizedOptionsLine t) throws FlexlmLicenseElementException
	{
		super(t);
		// Exactly two positionals, the keyword then its value; any other count is syntax error
		// 4080.
		if (positionalParameters.size() != 2) super.throwSyntaxException(4080);
  		String num;
  		try
  		{
			num = (String)positionalParameters.elementAt(1);
  			// Non-numeric text, or a value outside int range, becomes syntax error 4081.
  			number = Integer.parseInt(num);
  		}
  		catch (NumberFormatException nfe)
  		{
  			super.throwSyntaxException(4081);
  		}
  		isDirty = false;
	}


	public String toString()
	{
		String num = getNumber() + "";
		return num;
	}
}
