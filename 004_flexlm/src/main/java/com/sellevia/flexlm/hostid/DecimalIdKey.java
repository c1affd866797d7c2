package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

/**
 * Host id of the form ID=&lt;decimal digits&gt;, where hyphens between the digits are ignored,
 * for example ID=123-456.
 */
public class DecimalIdKey extends NumericLockId implements LicenseKeyType 
{
    String decimalText;

    /**
     * This constructor allows creation of object with default host id string.
     * @throws LicenseException if any error occurred
     */
    public DecimalIdKey() throws LicenseException 
    {
        this("ID=123-456");
    }

    /**
     * This constructor allows creation of object with host id string as input.
     * Input string format is valid if it specifies a supported hostid type in conformance with
     * FlexID syntax.
     * @param s host id string
     * @throws LicenseException if format is incorrect
     */
    public DecimalIdKey(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseValue(String value) throws LicenseException 
    {
        // The original text, hyphens included, is kept so toString reproduces the input exactly.
        decimalText = value;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) 
        {
            char c = value.charAt(i);
            // Hyphens may appear anywhere and in any number; "1--2" parses as 12.
            if (c == '-')
                /* ignore the hyphen */
                continue;
            // Any other character, including whitespace or a sign, is rejected.
            if (Character.isDigit(c))
                buf.append(c);
            else
                throw new LicenseException(-503, 2020);
        }
        try 
        {
            // An empty digit string, as from "" or "---", fails here and raises 2041.
            numericValue = Long.parseLong(buf.toString());
        } 
        catch (NumberFormatException e1) 
        {
            throw new LicenseException(-503, 2041);
        }
        // Unlike the hex types, zero is allowed; the upper bound is 2^32 exclusive.
        if (numericValue < 0
                || numericValue >= 4294967296L)
            throw new LicenseException(-503, 2042);
    }

    @Override
    public String getPrefix() 
    {
        return "ID";
    }

    @Override
    public int getKeyBits() 
    {
        return 18;
    }

    @Override
    public int getChecksum() 
    {
        return 0x5c7b549c;
    }

    /** Numeric portion of the Id uses decimal. */
    @Override
    protected int getRadix() 
    {
        return 10;
    }

    @Override
    public String toString() 
    {
        // This prints the saved text, not the number, so "ID=007" stays as written.
        return getPrefix() + "=" + decimalText;
    }
}
