/*
 * Parses a feature line whose second argument names a user. Only two names from a static table are
 * accepted, and the argument is kept exactly as written. toString joins a third table entry with
 * that name. The three-entry table is built once at class load.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

// Referenced classes of package com.sellevia.flexlm.feature:
//            BaseFeature

public class UserFeature extends BaseFeature
{

    /**
     * Any argument count other than two fails with 4101. With strictMode off, the second argument
     * is compared ignoring case with strings[1] and then strings[0]; if neither matches,
     * construction fails with 4102.
     */
    protected UserFeature(KeywordParser keywordparser)
        throws ConfigException
    {
        super(keywordparser);
        boolean flag = strictMode;
        if(arguments.size() != 2)
            super.fail(4101);
        try
        {
            done:
            {
                if(arguments.elementAt(1).toString().equalsIgnoreCase(strings[1]) || arguments.elementAt(1).toString().equalsIgnoreCase(strings[0]))
                {
                    // Stores the argument itself rather than the table entry, so an input in mixed
                    // case stays as written.
                    userName = (String)arguments.elementAt(1);
                    if(!flag)
                        break done;
                }
                super.fail(4102);
            }
        }
        catch(ConfigException configexception)
        {
            throw configexception;
        }
        checked = false;
    }

    public String toString()
    {
        // The label strings[2] comes first, followed by the stored name.
        return strings[2] + getUserName();
    }

    public String getUserName()
    {
        return userName;
    }

    private static char[] toXorChars4(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x54;
        return ac;
    }

    private static String xorDecode4(int i, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 7;
                break;

            case 1: // '\001'
                l = 5;
                break;

            case 2: // '\002'
                l = 35;
                break;

            case 3: // '\003'
                l = 93;
                break;

            case 4: // '\004'
                l = 94;
                break;

            case 5: // '\005'
                l = 110;
                break;

            default:
                l = 84;
                break;
            }
            ac[k] ^= i ^ l;
        }

        return new String(ac).intern();
    }

    private String userName;
    private static final String strings[];

    /**
     * A simpler walk than in the other classes: there is one packed string, the first segment has
     * length 3, and each later length is read from the char after the previous segment. Every
     * segment is decoded with key 30, and the results are stored in order.
     */
    static 
    {
        String as[] = new String[3];
        int i = 0;
        String s = "";
        int j = s.length();
        char word0 = 3;
        int k = -1;
        do
        {
            String s1 = xorDecode4(30, toXorChars4(s.substring(++k, k + word0)));
            as[i++] = s1;
            if((k += word0) >= j)
                break;
            word0 = s.charAt(k);
        } while(true);
        strings = as;
    }
}
