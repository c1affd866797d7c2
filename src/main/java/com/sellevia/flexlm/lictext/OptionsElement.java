/*
 * Holds the source location, text and positional parameters shared by every parsed options-file
 * line, copied from a TokenizedOptionsLine in the protected constructor. Subclasses use
 * throwSyntaxException to report errors tagged with that location. The isDirty flag tells
 * OptionsFile.write whether to copy the raw text back or rebuild the line from toString.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Vector;

/** 
  * superclass of objects read from an options file.
  * For internal use only.
  */
public class OptionsElement implements FlexlmConstants,
				       FlexlmInternalConstants
{

  protected Vector			positionalParameters;
  protected String			filename;
  protected int				lineNumber;
  protected String			lineText;
  protected int				elementType;
  protected String			rawLineText;
  boolean				isDirty;

  protected OptionsElement (TokenizedOptionsLine t)
							throws FlexlmLicenseElementException
  {
	filename = t.getFilename();
	lineNumber = t.getLineNumber();
	lineText = t.getLineText();
	rawLineText = t.getRawLineText();
	elementType = t.getType();
	// Positional parameters are read only after this call, and a null result is reported as error
	// 4066 with the line's file, number and text.
	t.findPositionalsAndKeywordValues ((String[])null);
	positionalParameters = t.getPositionalParameters();
	if (positionalParameters == null)
	{
		throw new FlexlmLicenseElementException(-42,
						4066,
						filename,
						lineNumber,
						lineText,
						(String) null);
	}
	isDirty = false;
  }

  OptionsElement()
  {
	// Default constructor
  }

  /**
   * Always throws, using the error number the subclass passes in. For example, NumLine passes 4080
   * for a wrong parameter count.
   */
  protected void throwSyntaxException (int errnum)
				throws FlexlmLicenseElementException
  {
	throw new FlexlmLicenseElementException(-529,
					errnum,
					filename,
					lineNumber,
					lineText,
					(String) null);
  }

  private static final String[] validTypes = {"user", "host", "display",
						"internet", "project",
						"group", "host_group"};

  /**
   * Matches case-insensitively, so "HOST" passes and "hosts" fails. A null argument throws
   * NullPointerException.
   */
  public static boolean typeOk(String s)
  {
	boolean ok = false;
	for (int i = 0; i < validTypes.length; i++)
	{
		if (s.equalsIgnoreCase(validTypes[i])) 
		{
			ok = true;
			break;
		}
	}
	return ok;
  }

  public int getElementType()
  {
	return elementType;
  }

  public String getRawLineText()
  {
	return rawLineText;
  }
	
  public boolean isDirty()
  {
	return isDirty;
  }
}
