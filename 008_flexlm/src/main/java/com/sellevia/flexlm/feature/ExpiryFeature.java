/*
 * Adds nothing to ValueFeature's parsing and only changes toString, which puts a fixed prefix
 * before the inherited text. The prefix is decoded once at class load with key 218 and this
 * class's own seven-step XOR cycle.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

// Referenced classes of package com.sellevia.flexlm.feature:
//            ValueFeature

public class ExpiryFeature extends ValueFeature
{

    public ExpiryFeature(KeywordParser keywordparser)
        throws ConfigException
    {
        super(keywordparser);
    }

    /**
     * Everything after the prefix comes from ValueFeature.toString.
     */
    public String toString()
    {
        return prefix + super.toString();
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x7f;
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
                l = 201;
                break;

            case 1: // '\001'
                l = 101;
                break;

            case 2: // '\002'
                l = 197;
                break;

            case 3: // '\003'
                l = 165;
                break;

            case 4: // '\004'
                l = 16;
                break;

            case 5: // '\005'
                l = 113;
                break;

            default:
                l = 127;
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
        prefix = xorDecode(218, toXorChars(s));
    }
}
