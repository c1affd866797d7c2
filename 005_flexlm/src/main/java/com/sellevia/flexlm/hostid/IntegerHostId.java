package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class IntegerHostId extends HostId implements LicenseConstants
{

    private long numericValue;
    public static final String shortPrefix;
    public static final String longPrefix;
    private static final String table[];

    static {
        String decoded[] = new String[5];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // each chunk is preceded by its length; the strings come in two packed parts
        char chunk = '\u0004';
        int position = -1;
        int key = 46;
        boolean secondPart = false;
        while (true) {
            position++;
            String value = decodeString(key, prepareChars(packed.substring(position, position + chunk)));
            decoded[count++] = value;
            if ((position += chunk) < length) {
                chunk = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            length = packed.length();
            chunk = '\u000f';
            position = -1;
            key = 244;
            secondPart = true;
        }
        table = decoded;
        shortPrefix = table[3];
        longPrefix = table[4];
    }

    public IntegerHostId()
     throws LicenseException
    {
        this(table[2]);
    }

    public IntegerHostId(String s)
     throws LicenseException
    {
        if(s != null)
        {
            s = s.trim();
            if(s.startsWith(table[1]) || s.startsWith(table[0]))
            {
                String value = s.substring(s.indexOf("") + 1);
                if(value.length() > 0)
                {
                    try
                    {
                        numericValue = Long.parseLong(value, 16);
                    }
                    catch(NumberFormatException ex)
                    {
                        throw new LicenseException(-503, 2019);
                    }
                }
            }
        }
        // the value must fit in 32 unsigned bits and be non-zero
        if(numericValue <= 0L || numericValue >= 0x100000000L)
        {
            throw new LicenseException(-503, 2013);
        }
    }


    @Override
    public HostId[] getHostIds()
    {
        return null;
    }

    @Override
    public boolean matchesLocalHost()
    {
        return false;
    }

    @Override
    public HostId createFromString(String s)
     throws LicenseException
    {
        return new IntegerHostId(s);
    }

    @Override
    public String typeName()
    {
        return table[3];
    }

    @Override
    public Object getValue()
    {
        return new Integer((int)numericValue);
    }

    @Override
    public int typeId()
    {
        return 11;
    }

    @Override
    protected int compareValues(Object obj)
    {
        int i = ((Integer)obj).intValue();
        int j = ((Integer)getValue()).intValue();
        if(j < i)
        {
            return -1;
        }
        if(j > i)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString()
    {
        return typeName() + "" + Long.toString(numericValue, 16);
    }

    @Override
    public int hashValue()
    {
        return 2014517884;
    }
    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0xce;
        }
        return chars;
    }

    private static String decodeString(int i, char chars[])
    {
        for(int j = 0; j < chars.length; j++)
        {
            int step = j % 7;
            switch(step)
            {
            case 0:
                chars[j] ^= 0x27 ^ i;
                break;

            case 1:
                chars[j] ^= 0x75 ^ i;
                break;

            case 2:
                chars[j] ^= 0x3e ^ i;
                break;

            case 3:
                chars[j] ^= 0xa0 ^ i;
                break;

            case 4:
                chars[j] ^= 0x47 ^ i;
                break;

            case 5:
                chars[j] ^= 0x67 ^ i;
                break;

            default:
                chars[j] ^= 0xce ^ i;
                break;
            }
        }

        return new String(chars).intern();
    }

}
