package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * This class centralizes the techniques needed to parse and render a group of hexadecimal numbers that make up the
 * lock code of this Host Id.
 */
public abstract class HexGroupId extends KeyedHostId 
{
    /** The item's value, represented as an array of 32-bit integers. */
    int[] groups;

    public HexGroupId(String s) throws LicenseException 
    {
        super(s);
    }

    @Override
    protected void parseFullId(String s) throws LicenseException 
    {
        parseValue(s);
    }

    @Override
    protected void parseValue(String value) throws LicenseException 
    {
        int numParts = getGroupCount();
        // Two 16-bit parts fill one int, so the group count is assumed even.
        groups = new int[ (numParts / 2)];
        // Each part is 4 characters plus one hyphen, minus the trailing one: 2 parts need 9
        // characters, 4 need 19.
        if (value.length() != numParts * 5 - 1)
            throw new LicenseException(-503, 2021);

        int[] parts = new int[numParts];

        String remString = value;
        for (int i = 0; i < numParts; i++) 
        {
            String nextString;
            if (i < numParts - 1) 
            {
                // The length check above guarantees index 4 exists on each pass.
                if (remString.charAt(4) != '-')
                    throw new LicenseException(-503, 2022);
                nextString = remString.substring(0, 4);
                remString = remString.substring(5);
            } 
            else
                /* the last part is the rest of the string */
                nextString = remString;
            parts[i] = parseGroup(nextString);
            // parseGroup accepts a sign, such as "-fff", so negatives are caught here.
            if (parts[i] < 0
                    || parts[i] >= 0x10000)
                throw new LicenseException(-503, 2024);
        }

        // Pairs are packed high part first and stored in reverse, so the last pair in the text
        // lands at index 0; "1234-5678" becomes 0x12345678.
        for (int i = 0; i < numParts / 2; i++)
            groups[numParts / 2 - i - 1] =
                    ( (parts[i * 2] << 16) | (parts[i * 2 + 1]));
    }

    /**
     * Parse one numeric hex value out of a string containing some number of hex digits.
     * There should be no leading "0x", and no trailing null or separator characters.
     * For example "abcd" is valid, but "0xabcd\0" is not valid.
     * @param s string to be parsed
     * @return numeric integer value of the string
     * @throws LicenseException if the string is not valid, or is out of range for an integer
     */
    protected int parseGroup(String s) throws LicenseException 
    {
        int i;
        try 
        {
            // A sign and shorter digit runs are accepted by Integer.parseInt, so range is
            // rechecked by the caller.
            i = Integer.parseInt(s, 16);
        } 
        catch (NumberFormatException e) 
        {
            throw new LicenseException(-503, 2023);
        }
        return i;
    }

    /**
     * Abstract method to be overridden by the derived class.
     * Return the number of 16-bit hex numbers that make up a string representation of the node lock code.
     * @return the number of groups
     */
    protected abstract int getGroupCount();

    @Override
    public String getPrefix() 
    {
        return null;
    }

    @Override
    public int getChecksum() 
    {
        return 0;
    }

    @Override
    public Object getBoxedValue() 
    {
        return groups;
    }

    @Override
    public String toString() 
    {
        StringBuffer buf = new StringBuffer();
        // Walking from the highest index restores the original text order.
        for (int i = groups.length - 1; i >= 0; i--) 
        {
            int hi = ( (groups[i] >> 16) & 0xFFFF);
            int lo = ( (groups[i]) & 0xFFFF);
            // Each part is zero-padded to 4 digits so toString output parses back.
            if (hi < 16)
                buf.append("000");
            else if (hi < 256)
                buf.append("00");
            else if (hi < 4096)
                buf.append("0");
            buf.append(Integer.toString(hi, 16));
            buf.append("-");
            if (lo < 16)
                buf.append("000");
            else if (lo < 256)
                buf.append("00");
            else if (lo < 4096)
                buf.append("0");
            buf.append(Integer.toString(lo, 16));
            if (i > 0)
                buf.append("-");
        }
        return buf.toString();
    }

    @Override
    protected int compareValue(Object o) 
    {
        int[] otherGroups = (int[]) ( (int[]) o);
        /* A different number of groups is ordered by the group count. */
        int nMatch = groups.length - otherGroups.length;
        // Any difference in length decides the order before values are compared.
        if (nMatch != 0) return nMatch;
        for (int i = 0; i < groups.length; i++) 
        {
            // Masking compares groups as unsigned 32-bit values.
            long diff = (groups[i] & 0xffffffffL) - (otherGroups[i] & 0xffffffffL);
            if (diff < 0)
                return -1;
            else if (diff > 0)
                return 1;
        }
        return 0;
    }

}
