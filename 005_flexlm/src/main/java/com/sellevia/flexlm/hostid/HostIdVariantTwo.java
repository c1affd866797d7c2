package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class HostIdVariantTwo extends AbstractHostId implements LicenseConstants {

    private static final String[] strings;

    static {
        final String values = "";
        final String[] s = new String[2];
        int index = 0;
        String string = values;
        int length = string.length();
        char c = '\r';
        int position = -1;
        String result;
        int newPosition;
        // each entry is prefixed by its length, except the first
        while(true) {
            newPosition = (position += 1);
            result = string.substring(newPosition, newPosition + c);
            result = decode(142, decodeChars(result));
            s[index++] = result;
            newPosition = (position += c);
            if(newPosition >= length) {
                break;
            }
            c = string.charAt(newPosition);
        }
        strings = s;
    }

    public HostIdVariantTwo() throws LicenseException {
        this(strings[0]);
    }

    public HostIdVariantTwo(final String hostId) throws LicenseException {
        super(hostId);
    }

    @Override
    public String getIdentifier() {
        return strings[1];
    }

    @Override
    public int getKind() {
        return 124;
    }

    private static char[] decodeChars(String value) {
        final char[] result = value.toCharArray();
        if(result.length < 2) {
            result[0] ^= 0x9f;
        }
        return result;
    }

    // XOR-decodes an encoded string constant
    private static String decode(int value, char[] chars) {
        int length = chars.length;
        int first = value;
        char[] mask = chars;
        int index = 0;
        while(length > index) {
            char fix;
            switch(index % 7) {
                case 1 :
                    fix = 80;
                    break;
                case 2 :
                    fix = 183;
                    break;
                case 3 :
                    fix = 186;
                    break;
                case 4 :
                    fix = 12;
                    break;
                case 5 :
                    fix = 28;
                    break;
                case 6 :
                    fix = 159;
                    break;
                default :
                    fix = 11;
            }
            mask[index] ^= first ^ fix;
            ++index;
            length = mask.length;
        }
        return new String(mask).intern();
    }

}
