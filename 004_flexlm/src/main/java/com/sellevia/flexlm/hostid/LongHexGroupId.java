package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * A longer version of the HexGroupId that is rendered as 4 groups of hex numbers.
 * The default constructor renders an allowable input string, like "ffff-ffff-ffff-ffff".
 */
public class LongHexGroupId extends HexGroupId 
{
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public LongHexGroupId() throws LicenseException 
    {
        // The default value passes the 19-character length check for four parts.
        this("ffff-ffff-ffff-ffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public LongHexGroupId(String s) throws LicenseException 
    {
        super(s);
    }

    /** There are 4 groups of characters (with hyphens between each). */
    @Override
    protected int getGroupCount() 
    {
        return 4;
    }

    @Override
    public int getKeyBits() 
    {
        // Key bits differ from ShortHexGroupId (24), distinguishing the two lengths.
        return 25;
    }
}
