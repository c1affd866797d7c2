package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Any lock code that is a finite number, regardless of the format used to represent the value in a license file, is
 * derived from this abstract class.
 * We don't differentiate between different representation like decimal, hex, etc. To this class, a value that is a hex string is just
 * a long value in a different number base.  When it is formatted for display, the same number base is used to render the value. 
 */
public abstract class NumericLockId extends KeyedHostId 
{
    /** The item's value as a long number. */
    protected long numericValue;

    public NumericLockId(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseValue(String s) throws LicenseException 
    {
        if (s == null)
            throw new LicenseException(-503, 2016);
        // The radix comes from the subclass, so the same text parses differently per type.
        int radix = getRadix();
        s = s.trim();
        // A 0x prefix is only stripped for hex types; a decimal type rejects it as a number format
        // error.
        if (radix == 16 && (s.startsWith("0x") || s.startsWith("0X")))
            s = s.substring(2);
        try 
        {
            numericValue = Long.parseLong(s, getRadix());
        } 
        catch (NumberFormatException e) 
        {
            throw new LicenseException(-503, 2018);
        }
        // Valid values are 1 through 0xffffffff, so zero, negatives and anything past 32 bits are
        // rejected; for example "100000000" in hex fails.
        if (numericValue <= 0
                || numericValue >= 0x100000000L)
            throw new LicenseException(-503, 2017);
    }

    /**
     * Every numeric lock code has a default number base for formatting the value when rendering it to string.
     * Override this method to return the desired base.
     * @return the number base for the lock code value
     */
    protected abstract int getRadix();

    @Override
    public String toString() 
    {
        String s = getPrefix();
        if (s != null)
            s += "=";
        else
            s = "";
        // A null prefix renders the bare number with no "=".
        return s + Long.toString(numericValue, getRadix());
    }

    @Override
    public Object getBoxedValue() 
    {
        // The cast keeps the low 32 bits, so ffffffff boxes as -1.
        return new Integer((int) numericValue);
    }

    protected int getIntValue() 
    {
        return (int) numericValue;
    }

    @Override
    protected int compareValue(Object o) 
    {
        int i = ((Integer) o).intValue();
        // Widening to long before subtracting avoids int overflow; comparison is signed, so
        // ffffffff (-1) sorts below 1.
        long diff = (long) getIntValue() - i;
        if (diff < 0)
            return -1;
        else if (diff > 0)
            return 1;
        else
            return 0;
    }
}
