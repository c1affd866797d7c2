/*
 * A PrefixedHostId subtype that passes its string straight to the superclass constructor and adds
 * its own type id 15, a fixed hash value and an empty suffix. The no-argument constructor uses a
 * default string, decoded once at class load with key 68.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

    public class EmptyPrefixHostId extends PrefixedHostId {

        private static final String defaultId = decodeString(68, prepareChars(""));

    public EmptyPrefixHostId()
            throws LicenseException
    {
        this(defaultId);
    }


    public EmptyPrefixHostId(String s)
            throws LicenseException
    {
        // All checking of s is done by the PrefixedHostId constructor.
        super(s);
    }

    @Override
    public int typeId()
    {
        return 15;
    }

    @Override
    protected String suffix()
    {
        return "";
    }

    @Override
    public int hashValue()
    {
        return 699101796;
    }
    /**
     * An input shorter than two chars has its first char XORed with 0x80, the constant used by
     * decodeString's default branch.
     */
    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x80;
        }
        return chars;
    }

    /**
     * The index mod 7 picks the constant, and each constant is XORed with i. Index 7 wraps back to
     * case 0 (0x1b ^ i), and index 6 takes the default branch.
     */
    private static String decodeString(int i, char chars[])
    {
        for(int j = 0; j < chars.length; j++)
        {
            int step = j % 7;
            switch(step)
            {
                case 0:
                    chars[j] ^= 0x1b ^ i;
                    break;

                case 1:
                    chars[j] ^= 0x49 ^ i;
                    break;

                case 2:
                    chars[j] ^= 0x9d ^ i;
                    break;

                case 3:
                    chars[j] ^= 0x71 ^ i;
                    break;

                case 4:
                    chars[j] ^= 0x74 ^ i;
                    break;

                case 5:
                    chars[j] ^= 0x67 ^ i;
                    break;

                default:
                    chars[j] ^= 0x80 ^ i;
                    break;
            }
        }

        return new String(chars).intern();
    }


}
