/*
 * Holds an int bit set of options, built from an int or parsed from a string, and can turn it back
 * into text. Two keyword names come from a decoded table. OVERRIDE_DEFAULTS marks that no option
 * was chosen and is dropped once any other bit is set.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Describable;

public class OptionFlags implements Describable
{
    // Constants
    public static final int OVERRIDE_DEFAULTS   = 0x8000000;

    /**
     * Either OVERRIDE_DEFAULTS alone, 0, 0x4000, or a combination of the low bits 0x1 to 0x8.
     */
    private int flags;
    /**
     * Entry 0 maps to flags 0 and entry 1 to 0x4000, in both parsing and printing.
     */
    private static final String[] optionNames;
    
    static
    {
        String encodedOptionNames =
            "" + "";
        
        String[] decodedOptionNames = new String[2];            // Number of strings
        int     i = 0;                         // Index number
        int     j = 0;                         // Index in string
        int     n = encodedOptionNames.length();
        // The first segment is 4 chars; after it, one char gives the length of the next segment.
        int     step = 4;                    // Step size
        while (true)
        {
            decodedOptionNames[i++] = decodeString(180, decodeChars(encodedOptionNames.substring(j, j += step)));
            if (j >= n)
                break;
            step = encodedOptionNames.charAt(j++);    // Length of the next string
        }

        optionNames = decodedOptionNames;
    }
    
    
    // Constructors
    public OptionFlags(int flags)
    {
        // With strictMode off, 0 is stored as OVERRIDE_DEFAULTS, so this constructor never keeps
        // 0, while parseFlags can return it.
        if (!BaseFeature.strictMode && flags == 0)
            flags = OVERRIDE_DEFAULTS;    // Override all defaults
        this.flags = flags;
    }

    public OptionFlags(String flagString) { flags = parseFlags(flagString); }

    
    // Methods
    public int getFlags() { return flags; }

    /**
     * Null input yields OVERRIDE_DEFAULTS; with strictMode off, a case-insensitive match of either
     * keyword returns 0 or 0x4000 at once.
     */
    public static int parseFlags(String s)
    {
        int flags = OVERRIDE_DEFAULTS;

        if (s != null)
        {
            if (s.equalsIgnoreCase(optionNames[0]))
            {
                flags = 0;
                if (!BaseFeature.strictMode) return flags;
            }
            if (s.equalsIgnoreCase(optionNames[1]))
            {
                flags = 0x4000;
                if (!BaseFeature.strictMode) return flags;
            }

            if (s.indexOf("") != -1)
                flags |= 0x1;

            if (s.indexOf("") != -1)
                flags |= 0x2;

            if (s.indexOf("") != -1)
                flags |= 0x4;

            if (s.indexOf("") != -1)
                flags |= 0x8;

            // Example: OVERRIDE_DEFAULTS plus 0x1 becomes just 0x1; if no bit was added, the
            // marker stays.
            if (flags != OVERRIDE_DEFAULTS)
                flags &= ~OVERRIDE_DEFAULTS;
        }

        return flags;
    }


    /**
     * Returns null for OVERRIDE_DEFAULTS, a keyword for 0 or 0x4000, and otherwise the per-bit
     * texts appended in order from 0x1 to 0x8.
     */
    public String toString()
    {
        String s = null;

        if (flags != OVERRIDE_DEFAULTS)
        {
            if (flags == 0)
                s = optionNames[0];
            else if (flags == 0x4000)
                s = optionNames[1];
            else
            {
                StringBuffer sb = new StringBuffer();

                if ((flags & 0x1) != 0)
                    sb.append("");

                if ((flags & 0x2) != 0)
                    sb.append("");

                if ((flags & 0x4) != 0)
                    sb.append("");

                if ((flags & 0x8) != 0)
                    sb.append("");

                s = new String(sb);
            }
        }

        return s;
    }
    

    /**
     * Only a one-char input is changed: its char is XORed with 0xB1.
     */
    private static char[] decodeChars(String s)
    {
        char[] array = s.toCharArray();
        if (array.length < 2)
        {
            array[0] ^= 0xB1;
        }
        
        return array;
    }
    
    /**
     * Each char is XORed with stringOffset combined with one of seven constants chosen by position
     * mod 7, and the result is interned.
     */
    private static String decodeString(int stringOffset, char[] array)
    {
        for (int i = 0, n = array.length; i < n; i++)
        {
            char c = array[i];
            int  k = stringOffset;
            switch (i % 7)
            {
                case 0:     k ^= 0x5C;      break;
                case 1:     k ^= 0x9F;      break;
                case 2:     k ^= 0x7A;      break;
                case 3:     k ^= 0x87;      break;
                case 4:     k ^= 0x81;      break;
                case 5:     k ^= 0x74;      break;
                case 6:     k ^= 0xB1;      break;
            }
            array[i] = (char)(c ^ k);
        }
        return new String(array).intern();
    }
}
