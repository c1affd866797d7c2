/*
 * Parses and holds a host id made of twelve hex digits. The static block unpacks table, where
 * table[0] is the prefix returned by typeName and table[1] is the argument of the no-argument
 * constructor. The constructor checks the prefix and the digits, then parseMac turns the digits
 * into six bytes, which getValue returns and compareValues reads. The shared static
 * HostIdFlags.stopOnMatch changes the outcome of the constructor, parseMac and compareValues, and
 * the constructor can set it. matchesLocalHost is always false and getHostIds returns null.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.Diagnostics;

    public class EthernetHostId extends HostId implements LicenseConstants
{
    private String hostText;
    private byte macBytes[];
    private static final String table[];

    static {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // each chunk is preceded by its length
        char chunk = '\t';
        // Starting at -1 makes the first increment land on 0. The first chunk's length is the
        // initial value 9. After that chunk, position is 9, charAt(9) gives the next length, and
        // the next chunk starts at 10.
        int position = -1;
        while (true) {
            position++;
            String value = decodeString(33, prepareChars(packed.substring(position, position + chunk)));
            decoded[count++] = value;
            // Unpacking stops at the end of packed. decoded has only two slots, so the packed text
            // must hold at most two chunks.
            if ((position += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(position);
        }
        table = decoded;
    }


    public EthernetHostId()
     throws LicenseException
    {
        this(table[1]);
    }

    public EthernetHostId(String s) throws LicenseException
    {
        // The flag is read once, and a value is accepted only while it is false.
        boolean flag = HostIdFlags.stopOnMatch;
        if(s != null && s.startsWith(typeName() + ""))
        {
            String value = s.substring(s.indexOf("") + 1).trim();
            // a MAC address is 12 hex digits
            if(value.length() == 12 && parseMacCheck(value))
            {
                hostText = value;
                macBytes = parseMac(hostText);
                // When stopOnMatch is already set, even a well-formed value falls through to the
                // -503/2084 exception.
                if(!flag)
                {
                    if(Diagnostics.bitOneHundred != 0)
                    {
                        // With the diagnostic value non-zero, a successful parse sets stopOnMatch
                        // to true, and from then on every later construction, parseMac and
                        // compareValues call sees it set.
                        HostIdFlags.stopOnMatch = !flag;
                    }
                    return;
                }
            }
            throw exceptionOf(new LicenseException(-503, 2084));
        }
        // Null input or a missing prefix gives code 2085, while a bad value after the prefix gives
        // 2084.
        throw exceptionOf(new LicenseException(-503, 2085));
    }


    private static LicenseException exceptionOf(LicenseException ex) {
        return ex;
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
        return new EthernetHostId(s);
    }

    @Override
    public String typeName()
    {
        return table[0];
    }

    @Override
    public Object getValue()
    {
        return macBytes;
    }

    @Override
    public int typeId()
    {
        return 121;
    }

    @Override
    protected int compareValues(Object obj)
    {
        // Both arrays need at least six bytes. The bytes are compared as unsigned values, so 0xFF
        // against 0x01 gives 255 - 1 = 254, a positive result. When stopOnMatch is set, the method
        // instead returns this id's first byte as a signed number.
        byte bytes[] = (byte[])getValue();
        byte other[] = (byte[])obj;
        boolean flag = HostIdFlags.stopOnMatch;
        for(int i = 0; i < 6; i++)
        {
            byte current = bytes[i];
            if(!(flag))
            {
                if(current != other[i])
                    return (bytes[i] & 0xff) - (other[i] & 0xff);
                if(flag)
                    break;
            }
            else
                return current;
        }

        return 0;
    }

    @Override
    public String toString()
    {
        return typeName() + "" + hostText;
    }

    /**
     * Pair i covers chars 2i and 2i+1, so s needs at least 12 chars. For example, i=1 takes "1B"
     * from "0A1B2C3D4E5F" and stores 27. When stopOnMatch is set, the array is returned with all
     * zeros.
     */
    private byte[] parseMac(String s)
    {
        byte bytes[] = new byte[6];
        boolean flag = HostIdFlags.stopOnMatch;
        for(int i = 0; i < 6; i++)
        {
            String pair = s.substring(i * 2, i * 2 + 2);
            if(flag)
                return bytes;
            bytes[i] = (byte)Integer.parseInt(pair, 16);
            if(flag)
                break;
        }

        return bytes;
    }
    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * Same scheme as the other host ids, XORing with constants chosen by index mod 7, but with
     * this class's own seven constants.
     */
    private static String decodeString(int i, char chars[])
    {
        for(int j = 0; j < chars.length; j++)
        {
            int step = j % 7;
            switch(step)
            {
            case 0:
                chars[j] ^= 0xb6 ^ i;
                break;

            case 1:
                chars[j] ^= 0xf ^ i;
                break;

            case 2:
                chars[j] ^= 0xe7 ^ i;
                break;

            case 3:
                chars[j] ^= 0xa7 ^ i;
                break;

            case 4:
                chars[j] ^= 0xaa ^ i;
                break;

            case 5:
                chars[j] ^= 0xb5 ^ i;
                break;

            default:
                chars[j] ^= 0x55 ^ i;
                break;
            }
        }

        return new String(chars).intern();
    }

}
