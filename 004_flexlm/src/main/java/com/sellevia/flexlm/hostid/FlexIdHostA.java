package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * FlexLm host identifier version A.
 * Format: FLEXID=A-&lt;hex value&gt;
 */
public class FlexIdHostA extends FlexIdHostId 
{
    /**
     * Create a FlexLm type-A host identifier with the default value.
     * @throws LicenseException if the identifier cannot be created
     */
    public FlexIdHostA() throws LicenseException 
    {
        // The default goes through the string constructor so it is parsed and checked like any
        // caller's input.
        this("FLEXID=A-ffffffff");
    }

    /**
     * Create a FlexLm type-A host identifier.
     * String input is as follows:
     * <ul>
     * <li>FLEXID=A-nnnnnnnn &nbsp; host id with hex value</li>
     * </ul>
     * @param s string representation of identifier
     * @throws LicenseException if identifier is incompatible
     */
    public FlexIdHostA(String s) throws LicenseException 
    {
        super(s);
    }

    /**
     * Get the number of character bits used to indicate this lock code type in a key.
     * @return the number of key bits
     */
    @Override
    public int getKeyBits() 
    {
        return(16);
    }

    /**
     * Get the key algorithm checksum value for this lock code type.
     * @return the checksum value
     */
    @Override
    public int getChecksum() 
    {
        // Checksum and key bits are fixed per lock type; changing either alters every key computed
        // for this type.
        return(0x1181954);
    }

    /**
     * The type code distinguishes this identifier from other FLEXID forms; changing it changes
     * which strings parse.
     */
    @Override
    protected String typeCode() { return("A"); }
}
