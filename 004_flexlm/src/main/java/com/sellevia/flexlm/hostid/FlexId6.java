package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * FlexLm Host ID of type 6.
 * Accepted as FLEXID=6-&lt;hex value&gt; or in the short form FL6=&lt;hex value&gt;.
 */
public class FlexId6 extends PrefixedFlexId {
    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public FlexId6() throws LicenseException {
        // The short form is used so the default also exercises the FL6= rewrite.
        this("FL6=ffffffff");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public FlexId6(String s) throws LicenseException {
        super(s);
    }

    @Override
    protected void parseFullId(String s) throws LicenseException {
        // FL6=abc becomes FLEXID=6-abc, then is checked and parsed by the base class.
        if (s.startsWith("FL6=")) {
            s = "FLEXID=6-" + s.substring("FL6=".length());
        }
        super.parseFullId(s);
    }

    /*
     * Number of bits in a key occupied by this type of node lock.
     */
    @Override
    public int getKeyBits() {
        // Key bits differ from FlexId7 (10) though the checksum is shared, so the type is told
        // apart by these bits.
        return 23;
    }

    /*
     * Key algorithm checksum value for this type of node lock.
     */
    @Override
    public int getChecksum() {
        return 0x61420B1;
    }

    @Override
    protected String getVendorCode() {
        return "6";
    }
}
