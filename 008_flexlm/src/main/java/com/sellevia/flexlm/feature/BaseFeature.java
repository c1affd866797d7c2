/*
 * Holds the common header of a parsed license feature line (feature name, quantity, vendor, host
 * id, source line number) and its argument list, all taken from a KeywordParser. Subclasses call
 * the parsing constructor first, then check the arguments themselves and report bad input through
 * fail. The checked flag starts false. A static name table is built once at class load and backs
 * isKnown, whose matching depends on the shared strictMode flag.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;
import com.sellevia.flexlm.Describable;
import java.util.Vector;

public class BaseFeature
    implements Describable, com.sellevia.flexlm.files.Callback
{

    /**
     * Reads the header values first, then asks the parser to parse the arguments, and reads the
     * argument vector only after parseArguments has run. A null vector stops construction with
     * error -42 and detail 4066.
     */
    protected BaseFeature(KeywordParser keywordparser)
        throws ConfigException
    {
        featureName = keywordparser.getFeatureName();
        quantity = keywordparser.getQuantity();
        vendorName = keywordparser.getVendorName();
        hostId = keywordparser.getHostId();
        lineNo = keywordparser.getLineNo();
        keywordparser.parseArguments(null);
        arguments = keywordparser.getArguments();
        if(arguments == null)
            throw new ConfigException(-42, 4066, featureName, quantity, vendorName, null);
        checked = false;
    }

    /**
     * Reads nothing from a parser and leaves every field at its default (null, 0 or false).
     */
    BaseFeature()
    {
    }

    /**
     * Never returns normally: it always throws a -529 ConfigException that carries the given
     * detail code plus this feature's name, quantity and vendor.
     */
    protected void fail(int i)
        throws ConfigException
    {
        throw new ConfigException(-529, i, featureName, quantity, vendorName, null);
    }

    /**
     * Matches ignoring case. With strictMode off it scans until it finds a match and returns false
     * only after a full miss; for example, a match at index 2 stops the loop and returns true.
     * With strictMode on, the result of comparing against the first entry alone is returned.
     */
    public static boolean isKnown(String s)
    {
        boolean flag = strictMode;
        boolean flag2 = false;
        boolean flag3 = flag;
        for(int i = 0; i < knownNames.length; i++)
        {
            boolean flag1 = s.equalsIgnoreCase(knownNames[i]);
            if(flag3)
                return flag1;
            if(flag1)
            {
                flag2 = true;
                if(!flag3)
                    break;
            }
            if(flag3)
                break;
        }

        return flag2;
    }

    public int getLineNo()
    {
        return lineNo;
    }

    public String getHostId()
    {
        return hostId;
    }

    public boolean getChecked()
    {
        return checked;
    }

    /**
     * Copies the string into a new char array, and XORs the char with 0xee when the string is one
     * char long, before the array reaches xorDecode.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0xee;
        return ac;
    }

    /**
     * XORs each char in place with i ^ a per-position constant. The constants repeat every seven
     * positions, so position 7 reuses the constant for position 0. Returns the interned result.
     */
    private static String xorDecode(int i, char ac[])
    {
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 176;
                break;

            case 1: // '\001'
                l = 2;
                break;

            case 2: // '\002'
                l = 201;
                break;

            case 3: // '\003'
                l = 128;
                break;

            case 4: // '\004'
                l = 24;
                break;

            case 5: // '\005'
                l = 132;
                break;

            default:
                l = 238;
                break;
            }
            ac[k] ^= i ^ l;
        }

        return new String(ac).intern();
    }

    protected String featureName;
    protected int quantity;
    protected String vendorName;
    protected String hostId;
    protected int lineNo;
    protected Vector arguments;
    /**
     * Filled once by the static initializer and read only by isKnown.
     */
    private static final String knownNames[];
    /**
     * Mutable and shared. It changes how isKnown matches and how several subclass constructors
     * check their arguments.
     */
    public static boolean strictMode = false;
    /**
     * Set false by the parsing constructor and exposed through getChecked.
     */
    boolean checked;

    /**
     * Walks length-prefixed segments, where each segment's length is the char just after the
     * previous segment. Segments of the first packed string are decoded with key 12 while l is -1.
     * Segments of the second packed string, which starts with length 4, are decoded with key 226
     * once l is 0. The seven results are stored in order, and knownNames takes them reordered as
     * 3, 5, 4, 0, 2, 6, 1.
     */
    static 
    {
        String as[] = new String[7];
        int i = 0;
        String s = "";
        int j = s.length();
        char word0 = 8;
        int k = -1;
        outer:
        do
        {
            String s1 = s.substring(++k, k + word0);
            int l = -1;
            do
            {
                String s2 = xorDecode(l != 0 ? 12 : 226, toXorChars(s1));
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
                    word0 = 4;
                    k = -1;
                    break;

                case 0: // '\0'
                    as[i++] = s2;
                    if((k += word0) < j)
                    {
                        word0 = s.charAt(k);
                        break;
                    }
                    knownNames = (new String[] {
                        as[3], as[5], as[4], as[0], as[2], as[6], as[1]
                    });
                    break outer;
                }
                l = 0;
                s1 = s.substring(++k, k + word0);
            } while(true);
        } while(true);
    }
}
