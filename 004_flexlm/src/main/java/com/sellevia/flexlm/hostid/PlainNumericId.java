package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * This class represents a very simple host lock, which is represented as a string value with no special or required prefix.
 */
public class PlainNumericId extends NumericLockId 
{
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public PlainNumericId() throws LicenseException 
    {
        // With no prefix, the whole string is the hex value.
        this("ffffffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public PlainNumericId(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseFullId(String s) throws LicenseException 
    {
        // There is no prefix to strip, so the full input is the value.
        parseValue(s);
    }

    @Override
    public String getPrefix() 
    {
        // A null prefix makes toString print just the number.
        return null;
    }

    @Override
    public int getKeyBits() 
    {
        return 1;
    }

    @Override
    public int getChecksum() 
    {
        return 0;
    }

    /** Use Hexadecimal as the default number base. */
    @Override
    protected int getRadix() 
    {
        return 16;
    }
}
