package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * This class represents a single TIMEOUTALL line in a licensefile.
 */
public class TimeoutAllLine extends NumLine
{
    public TimeoutAllLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException
    {
        // The number is parsed by NumLine; here it is read back as a count of seconds.
        super(tokenizedOptionsLine);
    }

    public int getNSeconds()
    {
        return super.getNumber();
    }

    public String toString()
    {
        return "TIMEOUTALL " + super.toString();
    }
}
