package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * The base class for FlexID's of the form FLEXID=&lt;vendor code&gt;-&lt;hex value&gt;, such as 6 and 7.
 */
public abstract class PrefixedFlexId extends NumericLockId 
{
    public PrefixedFlexId(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseFullId(String s) throws LicenseException 
    {
        // Short forms like FLX= are rewritten by subclasses before reaching this check.
        if ( !s.startsWith("FLEXID=")) 
        {
            throw new LicenseException(-504, 2029);
        }
        // Everything after the first "=" is kept, including the vendor code and hyphen.
        parseValue(s.substring(s.indexOf("=") + 1));
    }

    @Override
    protected void parseValue(String value) throws LicenseException 
    {
        // Only the first hyphen splits vendor code from value, so "7-1-2" yields value "1-2",
        // which then fails number parsing.
        int index = value.indexOf("-");
        if (index < 0)
            throw new LicenseException(-503, 2025);
        if ( !value.substring(0, index).equals(getVendorCode())) 
        {
            throw new LicenseException(-503, 2026);
        }
        super.parseValue(value.substring(index + 1));
    }

    @Override
    public String getPrefix() 
    {
        return "FLEXID=" + getVendorCode();
    }

    /**
     * Get the number base used to render the value of a PrefixedFlexId type to a string.
     * The FlexId is always shown in hex format.
     */
    @Override
    protected int getRadix() 
    {
        return 16;
    }

    /**
     * Get the vendor code associated with this type of FlexId;
     * for example "7".
     * @return the vendor code string
     */
    abstract String getVendorCode();

    @Override
    public String toString() 
    {
        return getPrefix() + "-" +
                Long.toString( ((long)getIntValue()) & 0xFFFFFFFFL, getRadix());
    }

}
