/*
 * Builds a server line that parses exactly like ServerEntry and differs only in how it prints,
 * putting a fixed prefix before the type, name and options text. The prefix is computed once, when
 * the class loads, by running a char array through decodeChars and then decode with delta 33.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class VendorEntry extends ServerEntry
{
    public VendorEntry(KeywordLine l) throws FeatureException
    {
        super(l);
    }

    @Override
    public String toString()
    {
        return prefix + super.toString();
    }

    /**
     * Being static final, the prefix is computed a single time, and every instance's toString
     * shares the same interned value.
     */
    private static final String prefix = decode(33, decodeChars(""));

    private static char[] decodeChars(String chars)
    {
        char[] data = chars.toCharArray();
        // Only an array of one char gets its first char flipped; longer arrays are returned as
        // they are.
        if (data.length < 2)
            data[0] ^= 0x49;
        return data;
    }

    private static String decode(int delta, char[] data)
    {
        char[] data2 = data;
        int delta2 = delta;
        int operative;
        for (operative = 0; operative < data2.length; operative++)
        {
            // The constant combined with delta depends on the index modulo 7, so index 14 uses the
            // case 0 constant again; the input array itself is overwritten.
            switch (operative % 7)
            {
            case 0:
                data[operative] ^= delta2 ^ 0xEC;
                break;
            case 1:
                data[operative] ^= delta2 ^ 0x31;
                break;
            case 2:
                data[operative] ^= delta2 ^ 0x22;
                break;
            case 3:
                data[operative] ^= delta2 ^ 0xD9;
                break;
            case 4:
                data[operative] ^= delta2 ^ 0xF;
                break;
            case 5:
                data[operative] ^= delta2 ^ 0x21;
                break;
            case 6:
                data[operative] ^= delta2 ^ 0x49;
                break;
            }
        }

        // Interning lets equal results share one String instance.
        return new String(data).intern();
    }
}
