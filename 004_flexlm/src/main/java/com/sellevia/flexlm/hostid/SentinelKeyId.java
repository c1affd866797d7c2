package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * Host id of a Sentinel key, written as SENTINEL_KEY=&lt;hex value&gt;.
 */
public class SentinelKeyId extends NumericLockId implements LicenseKeyType 
{
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public SentinelKeyId() throws LicenseException 
    {
        // The default is parsed like any caller's string, so it must pass the same range check.
        this("SENTINEL_KEY=ffffffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public SentinelKeyId(String s) throws LicenseException 
    {
        super(s);
    }

    /*
     * Prefix used for this host id type.
     */
    @Override
    public String getPrefix() 
    {
        return "SENTINEL_KEY";
    }

    /*
     * Number of bits in a key occupied by this type of node lock.
     */
    @Override
    public int getKeyBits() 
    {
        // The key bits identify this lock type within a key and must not collide with another
        // type's value.
        return 17;
    }

    /*
     * Key algorithm checksum value for this type of node lock.
     */
    @Override
    public int getChecksum() 
    {
        // This checksum equals the one used by FlexId6 and FlexId7.
        return 0x61420B1;
    }

    /**
     * Get the number base used to render the value of a Sentinel Key Id to a string.
     */
    @Override
    protected int getRadix() 
    {
        // Hex input may carry an optional 0x prefix, which parsing strips.
        return 16;
    }
}
