package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A shorter version of the HexGroupId that is rendered as 2 groups of hex numbers.
 * The default constructor renders an allowable input string, like "ffff-ffff".
 */
public class ShortHexGroupId extends HexGroupId 
{
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public ShortHexGroupId() throws LicenseException 
    {
        // The default value passes the 9-character length check for two parts.
        this("ffff-ffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public ShortHexGroupId(String s) throws LicenseException 
    {
        super(s);
    }

    /** There are 2 groups of characters (with a hyphen between them). */
    @Override
    protected int getGroupCount() 
    {
        return 2;
    }

    @Override
    public int getKeyBits() 
    {
        // Key bits differ from LongHexGroupId (25), distinguishing the two lengths.
        return 24;
    }
}
