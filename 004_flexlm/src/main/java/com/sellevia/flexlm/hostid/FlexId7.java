package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * FlexLm Host ID of type 7.
 * Accepted as FLEXID=7-&lt;hex value&gt; or in the short form FLX=&lt;hex value&gt;.
 */
public class FlexId7 extends PrefixedFlexId implements LicenseKeyType 
{
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public FlexId7() throws LicenseException 
    {
        // The short form is used so the default also exercises the FLX= rewrite.
        this("FLX=ffffffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public FlexId7(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseFullId(String s) throws LicenseException 
    {
        // FLX= is rewritten to the full FLEXID=7- form so the base class handles a single syntax.
        if (s.startsWith("FLX=")) 
        {
            s = "FLEXID=7-" + s.substring("FLX=".length());
        }
        super.parseFullId(s);
    }

    /*
     * Number of bits in a key occupied by this type of node lock.
     */
    @Override
    public int getKeyBits() 
    {
        // Key bits differ from FlexId6 (23) though the checksum is shared, so the type is told
        // apart by these bits.
        return 10;
    }

    /*
     * Key algorithm checksum value for this type of node lock.
     */
    @Override
    public int getChecksum() 
    {
        return 0x61420B1;
    }

    @Override
    protected String getVendorCode() 
    { 
        return "7"; 
    } 
}
