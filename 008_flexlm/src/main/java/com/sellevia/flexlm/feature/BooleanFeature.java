/*
 * Parses an on/off feature line: after the shared header and arguments are read, exactly two
 * arguments are required and the second must match one of two tokens, which sets enabled. toString
 * rebuilds the line text from a label token followed by one of two state tokens. The five tokens
 * come from a static table built once at class load.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

// Referenced classes of package com.sellevia.flexlm.feature:
//            BaseFeature

public class BooleanFeature extends BaseFeature
{

    /**
     * Any argument count other than two fails with 4072. With strictMode off, the second argument
     * is compared ignoring case: a match with tokens[3] sets enabled true, a match with tokens[4]
     * sets it false, and anything else fails with 4073.
     */
    public BooleanFeature(KeywordParser keywordparser)
        throws ConfigException
    {
        super(keywordparser);
        boolean flag = strictMode;
        if(arguments.size() != 2)
            fail(4072);
        String s = (String)arguments.elementAt(1);
        try
        {
            done:
            {
                if(s.equalsIgnoreCase(tokens[3]))
                {
                    enabled = true;
                    if(!flag)
                        break done;
                }
                if(s.equalsIgnoreCase(tokens[4]))
                {
                    enabled = false;
                    if(!flag)
                        break done;
                }
                fail(4073);
            }
        }
        catch(ConfigException configexception)
        {
            // Rethrows the exception unchanged, so callers see the code and feature details that
            // fail produced.
            throw configexception;
        }
        checked = false;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        String as[] = tokens;
        // Builds tokens[1] followed by tokens[0] when enabled, or by tokens[2] when not.
        return stringbuilder.append(as[1]).append(getEnabled() ? as[0] : as[2]).toString();
    }

    /**
     * Same shape as the base class helper, except that a one-char string has its char XORed with
     * 0x25.
     */
    private static char[] toXorChars2(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x25;
        return ac;
    }

    /**
     * XORs each char with key i combined with this class's own seven-step cycle of constants, then
     * returns the interned result.
     */
    private static String xorDecode2(int i, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 226;
                break;

            case 1: // '\001'
                l = 89;
                break;

            case 2: // '\002'
                l = 173;
                break;

            case 3: // '\003'
                l = 95;
                break;

            case 4: // '\004'
                l = 147;
                break;

            case 5: // '\005'
                l = 212;
                break;

            default:
                l = 37;
                break;
            }
            ac[k] ^= i ^ l;
        }

        return new String(ac).intern();
    }

    private boolean enabled;
    private static final String tokens[];

    /**
     * Uses the same length-prefixed segment walk as the base class. Both packed strings start with
     * a segment length of 2; the first is decoded with key 143 and the second with key 91. The
     * five results are kept in order as tokens.
     */
    static 
    {
        String as[] = new String[5];
        int i = 0;
        String s = "";
        int j = s.length();
        char word0 = 2;
        int k = -1;
        outer:
        do
        {
            String s1 = s.substring(++k, k + word0);
            int l = -1;
            do
            {
                String s2 = xorDecode2(l != 0 ? 143 : 91, toXorChars2(s1));
                switch(l)
                {
                default:
                    as[i++] = s2;
                    if((k += word0) < j)
                    {
                        word0 = s.charAt(k);
                        continue outer;
                    }
                    s = "";
                    j = s.length();
                    word0 = 2;
                    k = -1;
                    break;

                case 0: // '\0'
                    as[i++] = s2;
                    if((k += word0) < j)
                    {
                        word0 = s.charAt(k);
                        break;
                    }
                    tokens = as;
                    break outer;
                }
                l = 0;
                s1 = s.substring(++k, k + word0);
            } while(true);
        } while(true);
    }
}
