/*
 * Builds a server line that parses exactly like ServerEntry and differs only in how it prints,
 * putting a fixed prefix in front of the type, name and options text. The prefix is made once,
 * when the class loads, by passing a char array through decodeChars and then decode.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class HostEntry extends ServerEntry
{
    public HostEntry(KeywordLine l) throws FeatureException
    {
        super(l);
    }

    @Override
    public String toString()
    {
        return prefix + super.toString();
    }

    /**
     * This is static final, so the character pass runs once per class load and every instance
     * shares the same interned prefix.
     */
    private static final String prefix = decode(175, decodeChars(""));

    private static char[] decodeChars(String chars)
    {
        char[] data = chars.toCharArray();
        // Only a one-char array has its first char flipped here; a longer array is returned
        // unchanged.
        if (data.length < 2)
            data[0] ^= 0x10;
        return data;
    }

    private static String decode(int delta, char[] data)
    {
        char[] data2 = data;
        int delta2 = delta;
        int operative;
        for (operative = 0; operative < data2.length; operative++)
        {
            // Each char is XORed in place with delta combined with one of seven constants, chosen
            // by its index modulo 7, so index 9 takes the case 2 constant.
            switch (operative % 7)
            {
            case 0:
                data[operative] ^= delta2 ^ 0xAE;
                break;
            case 1:
                data[operative] ^= delta2 ^ 0x5;
                break;
            case 2:
                data[operative] ^= delta2 ^ 0x56;
                break;
            case 3:
                data[operative] ^= delta2 ^ 0xAD;
                break;
            case 4:
                data[operative] ^= delta2 ^ 0x4E;
                break;
            case 5:
                data[operative] ^= delta2 ^ 0x7F;
                break;
            case 6:
                data[operative] ^= delta2 ^ 0x10;
                break;
            }
        }

        // Interning means equal results share one String instance.
        return new String(data).intern();
    }
}
