/*
 * Parses a feature line whose second argument must be one of a fixed set of allowed values; the
 * value is stored as given, and toString puts a table entry in front of it. isAllowed is public,
 * so other code can run the same check, and its matching follows the shared strictMode flag. Both
 * the allowed list and the prefix come from one five-entry table built at class load.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

// Referenced classes of package com.sellevia.flexlm.feature:
//            BaseFeature

public class VersionFeature2 extends BaseFeature
{

    /**
     * Fails with 4075 unless there are exactly two arguments, and with 4076 when the second
     * argument is not allowed.
     */
    public VersionFeature2(KeywordParser keywordparser)
        throws ConfigException
    {
        super(keywordparser);
        if(arguments.size() != 2)
            fail(4075);
        try
        {
            value = (String)arguments.elementAt(1);
            if(!isAllowed(value))
                fail(4076);
        }
        catch(ConfigException configexception)
        {
            throw configexception;
        }
        checked = false;
    }

    /**
     * With strictMode off, returns true on the first match ignoring case and false after a full
     * scan. With strictMode on, only allowed[0] is compared.
     */
    public static boolean isAllowed(String s)
    {
        boolean flag = strictMode;
        for(int i = 0; i < allowed.length; i++)
        {
            boolean flag1 = s.equalsIgnoreCase(allowed[i]);
            if(flag)
                return flag1;
            if(flag1)
                return true;
            if(flag)
                break;
        }

        return false;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        // strings[4] is used only here and is left out of allowed.
        return strings[4] + getValue();
    }

    private static char[] toXorChars3(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x46;
        return ac;
    }

    private static String xorDecode3(int i, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 218;
                break;

            case 1: // '\001'
                l = 37;
                break;

            case 2: // '\002'
                l = 137;
                break;

            case 3: // '\003'
                l = 199;
                break;

            case 4: // '\004'
                l = 153;
                break;

            case 5: // '\005'
                l = 238;
                break;

            default:
                l = 70;
                break;
            }
            ac[k] ^= i ^ l;
        }

        return new String(ac).intern();
    }

    private String value;
    private static final String allowed[];
    private static final String strings[];

    /**
     * Decodes two packed strings, the first with key 152 and the second with key 151; their first
     * segments have lengths 2 and 6, and the results are stored in order. allowed takes entries 0,
     * 1, 3 and 2, so an input matching strings[3] is accepted and one matching only strings[4] is
     * not.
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
                String s2 = xorDecode3(l != 0 ? 152 : 151, toXorChars3(s1));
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
                    word0 = 6;
                    k = -1;
                    break;

                case 0: // '\0'
                    as[i++] = s2;
                    if((k += word0) < j)
                    {
                        word0 = s.charAt(k);
                        break;
                    }
                    strings = as;
                    allowed = (new String[] {
                        strings[0], strings[1], strings[3], strings[2]
                    });
                    break outer;
                }
                l = 0;
                s1 = s.substring(++k, k + word0);
            } while(true);
        } while(true);
    }
}
