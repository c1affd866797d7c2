package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * This class is the implementation of Decimal Hostid.
 * 
 */
public class DecimalHostId extends AbstractLongValue implements LicenseConstants {

    String digits;

    private static final String[] decodedStrings;

    static {
        String[] tmp = new String[2];
        int idx = 0;
        String encoded = "";
        int len = "".length();
        char incr = '\u0002';
        int i = -1;
        while (true)
        {
            i++;
            tmp[idx++] = decode(123, toXorChars(encoded.substring(i, i + incr)));
            if ((i += incr) >= len)
            {
                break;
            }
            incr = encoded.charAt(i);
        }
        decodedStrings = tmp;
    }

    /**
     * Creates this host ID from the built-in default host ID string.
     * @throws LicenseException if the host ID cannot be constructed from
     * that string.
     */
    public DecimalHostId() throws LicenseException {
        this(decodedStrings[1]);
    }

    /**
     * In this constructor a full host ID string is expected, with the
     * prefix indicating the host ID type. The supplied string is parsed
     * to obtain the actual host ID portion of the string, which is then
     * validated and set as the actual host ID.
     * @param hostId the string representation of the host ID
     * @throws LicenseException if the host ID cannot be constructed with the
     * specified string.
     */
    public DecimalHostId(String hostId) throws LicenseException {
        super(hostId);
    }

    @Override
    protected void setValue(String value) throws LicenseException {
        digits = value;
        StringBuffer val = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char digit = value.charAt(i);
            if (digit == '-') {
                continue;
            }
            if (Character.isDigit(digit)) {
                val.append(digit);
            }
            else {
                throw new LicenseException(-503, 2020);
            }
        }

        try {
            this.value = Long.parseLong(val.toString());
        } catch (NumberFormatException e) {
            throw new LicenseException(-503,
                    2041);
        }

        if ((this.value < 0) || (this.value >= 0x100000000L)) {
            throw new LicenseException(-503,
                    2042);
        }
    }

    @Override
    public String getPrefix() {
        return decodedStrings[0];
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public int getCheckValue() {
        return 1551586460;
    }

    @Override
    protected int getRadix() {
        return 10;
    }

    @Override
    public String toString() {
        return getPrefix() + "" + digits;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa4;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 208;
                    break;
                case 2:
                    mask = 221;
                    break;
                case 3:
                    mask = 168;
                    break;
                case 4:
                    mask = 209;
                    break;
                case 5:
                    mask = 232;
                    break;
                default:
                    mask = 164;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
