package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class HostNameId extends HostId implements LicenseConstants
{
    private String hostName;
    private static final String table[];

    static {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // each chunk is preceded by its length
        char chunk = '\u0004';
        int position = -1;
        while (true) {
            position++;
            String value = decodeString(72, prepareChars(packed.substring(position, position + chunk)));
            decoded[count++] = value;
            if ((position += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(position);
        }
        table = decoded;
    }

    public HostNameId() throws LicenseException
    {
        this(table[1]);
    }

    public HostNameId(String s) throws LicenseException
    {
        if(!s.startsWith(typeName() + ""))
        {
            throw new LicenseException(-504, 2031);
        }
        String value = s.substring(s.indexOf("") + 1);
        try
        {
            if(value.length() < 1)
            {
                throw new LicenseException(-503, 2032);
            }
        }
        catch(LicenseException ex)
        {
            throw exceptionOf(ex);
        }
        hostName = value;
    }

    private static LicenseException exceptionOf(LicenseException ex) {
        return ex;
    }

    @Override
    public HostId[] getHostIds()
    {
        HostId ids[] = new HostId[1];
        try
        {
            ids[0] = new HostNameId(typeName() + "" + localHostName());
            return ids;
        }
        catch(LicenseException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    @Override
    public boolean matchesLocalHost()
    {
        return hostName.equalsIgnoreCase(localHostName());
    }

    @Override
    public HostId createFromString(String s)
        throws LicenseException
    {
        return new HostNameId(s);
    }

    @Override
    public String typeName()
    {
        return table[0];
    }

    @Override
    public int typeId()
    {
        return 4;
    }

    @Override
    public Object getValue()
    {
        return hostName;
    }

    @Override
    public int hashValue()
    {
        return -1172994910;
    }

    private String localHostName()
    {
        return super.getHostInfo().getHostName();
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x70;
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
                chars[j] ^= 0xe0 ^ i;
                break;

            case 1:
                chars[j] ^= 0x5f ^ i;
                break;

            case 2:
                chars[j] ^= 0x46 ^ i;
                break;

            case 3:
                chars[j] ^= 0x98 ^ i;
                break;

            case 4:
                chars[j] ^= 0xd1 ^ i;
                break;

            case 5:
                chars[j] ^= 0x49 ^ i;
                break;

            default:
                chars[j] ^= 0x70 ^ i;
                break;
            }
        }

        return new String(chars).intern();
    }

}
