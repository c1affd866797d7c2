/*
 * Adds nothing to ListFeature's parsing and only changes toString, which puts a fixed prefix
 * before the inherited text. The prefix is decoded once at class load with key 170 and this
 * class's own seven-step XOR cycle.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

// Referenced classes of package com.sellevia.flexlm.feature:
//            ListFeature

public class VendorFeature extends ListFeature
{

    public VendorFeature(KeywordParser keywordparser)
        throws ConfigException
    {
        super(keywordparser);
    }

    public String toString()
    {
        // Everything after the prefix comes from ListFeature.toString.
        return prefix + super.toString();
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0xcc;
        return ac;
    }

    private static String xorDecode(int i, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 92;
                break;

            case 1: // '\001'
                l = 58;
                break;

            case 2: // '\002'
                l = 33;
                break;

            case 3: // '\003'
                l = 85;
                break;

            case 4: // '\004'
                l = 202;
                break;

            case 5: // '\005'
                l = 8;
                break;

            default:
                l = 204;
                break;
            }
            ac[k] ^= i ^ l;
        }

        return new String(ac).intern();
    }

    private static final String prefix;

    static 
    {
        String s = "";
        // Computed once, so every toString call reuses the same interned string.
        prefix = xorDecode(170, toXorChars(s));
    }
}
