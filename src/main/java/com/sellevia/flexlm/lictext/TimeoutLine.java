package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * This class represents a single TIMEOUT line in a licensefile.
 */
public class TimeoutLine
    extends FeatureNumLine
{

    public TimeoutLine(TokenizedOptionsLine tokenizedOptionsLine)
        throws FlexlmLicenseElementException
    {
        // The feature name and number are parsed by FeatureNumLine; the number is a count of
        // seconds.
        super(tokenizedOptionsLine);
    }

    public int getNSeconds()
    {
        return super.getNumber();
    }

    public String toString()
    {
        return "TIMEOUT " + super.toString();
    }

}
