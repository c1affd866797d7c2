/*
 * A PrefixedHostId subtype that passes its string unchanged to the superclass constructor and adds
 * its own type id 16, a fixed hash value and an empty suffix. The no-argument constructor uses a
 * default string, decoded once at class load with key 45.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class PrefixlessHostId extends PrefixedHostId
{
    private static final String defaultId = decodeString(45, prepareChars(""));

    public PrefixlessHostId()
     throws LicenseException
    {
        this(defaultId);
    }


    public PrefixlessHostId(String s)
     throws LicenseException
    {
        // All checking of s is done by the PrefixedHostId constructor.
        super(s);
    }

    @Override
    public int typeId()
    {
        return 16;
    }

    @Override
    protected String suffix()
    {
        return "";
    }

    @Override
    public int hashValue()
    {
        return 18356564;
    }
    /**
     * An input shorter than two chars has its first char XORed with 0x34, the constant used by
     * decodeString's default branch.
     */
    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    /**
     * The index mod 7 picks the constant, and each constant is XORed with i. For example, index 10
     * gives 10 % 7 = 3 and uses 0x55 ^ i.
     */
    private static String decodeString(int i, char chars[])
    {
        for(int j = 0; j < chars.length; j++)
        {
            int step = j % 7;
            switch(step)
            {
                case 0:
                    chars[j] ^= 0x5b ^ i;
                    break;

                case 1:
                    chars[j] ^= 0xdc ^ i;
                    break;

                case 2:
                    chars[j] ^= 0xe4 ^ i;
                    break;

                case 3:
                    chars[j] ^= 0x55 ^ i;
                    break;

                case 4:
                    chars[j] ^= 0x1f ^ i;
                    break;

                case 5:
                    chars[j] ^= 0x42 ^ i;
                    break;

                default:
                    chars[j] ^= 0x34 ^ i;
                    break;
            }
        }

        return new String(chars).intern();
    }

}
