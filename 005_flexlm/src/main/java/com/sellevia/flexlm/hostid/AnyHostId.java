/*
 * A host identifier that matches every host: matchesLocalHost and matchesHost return true,
 * compareValues reports every pair as equal, and getHostIds returns a single instance built from
 * the class's own default string. That default is built once at class load by prepareChars and
 * then decodeString. Construction accepts only text equal to the default, ignoring case, and
 * createFromString goes through the same check.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

    public class AnyHostId extends HostId {

        private static final String defaultId = decodeString(31, prepareChars(""));

    public AnyHostId()
     throws LicenseException
    {
        this(defaultId);
    }


    public AnyHostId(String s)
     throws LicenseException
    {
        // Any other text fails with code -504/2007, so every instance that exists carries the same
        // identity.
        if(!s.equalsIgnoreCase(defaultId))
        {
            throw new LicenseException(-504, 2007);
        }
        else
        {
            return;
        }
    }

    @Override
    public HostId createFromString(String s)
     throws LicenseException
    {
        return new AnyHostId(s);
    }

    @Override
    public boolean matchesLocalHost()
    {
        return true;
    }

    @Override
    public boolean matchesHost(HostId hostid)
    {
        return true;
    }

    @Override
    public String toString()
    {
        return defaultId;
    }

    @Override
    public String typeName()
    {
        return null;
    }

    @Override
    public int typeId()
    {
        return 13;
    }

    @Override
    public Object getValue()
    {
        return null;
    }

    @Override
    public int hashValue()
    {
        return 19018842;
    }

    @Override
    public HostId[] getHostIds()
    {
        AnyHostId ids[] = new AnyHostId[1];
        try
        {
            // The argument is the same default the constructor compares against, so this is not
            // expected to throw; if it did, the array would be returned with a null element.
            ids[0] = new AnyHostId(defaultId);
        }
        catch(LicenseException ex)
        {
        }
        return ids;
    }

    @Override
    protected int compareValues(Object obj)
    {
        return 0;
    }
    /**
     * An input shorter than two chars has its first char XORed with 0x1e, the same constant that
     * decodeString applies in its default branch.
     */
    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of seven constants, chosen by its index mod 7, after
     * that constant is XORed with the key i. For example, index 9 gives 9 % 7 = 2 and uses 0x54 ^
     * i. Interning the result makes equal decodings share one String.
     */
    private static String decodeString(int i, char chars[])
    {
        for(int j = 0; j < chars.length; j++)
        {
            int step = j % 7;
            switch(step)
            {
            case 0:
                chars[j] ^= 0xfc ^ i;
                break;

            case 1:
                chars[j] ^= 0x84 ^ i;
                break;

            case 2:
                chars[j] ^= 0x54 ^ i;
                break;

            case 3:
                chars[j] ^= 0xd2 ^ i;
                break;

            case 4:
                chars[j] ^= 0x6d ^ i;
                break;

            case 5:
                chars[j] ^= 0xad ^ i;
                break;

            default:
                chars[j] ^= 0x1e ^ i;
                break;
            }
        }

        return new String(chars).intern();
    }

}
