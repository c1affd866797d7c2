package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class HostIdVariantA extends PrefixedHostId {

    public HostIdVariantA() throws LicenseException {
        this(decodedStrings[1]);
    }

    public HostIdVariantA(String hostIdStr) throws LicenseException {
        super(hostIdStr);
    }

    @Override
    public int getTypeCode() {
        return 51;
    }

    @Override
    public int getFlags() {
        return -1430585220;
    }

    @Override
    protected String suffix() {
        return decodedStrings[0];
    }

    /**
     * Flips the only char of a one-char input.
     */
    private static char[] decodeChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Decodes the chars in place with the key mixed into a seven-step XOR cycle.
     */
    private static String decodeString(int key, char[] decoded) {
        int i = 0, end = decoded.length;
        while (true) {
            if (end <= i) {
                return new String(decoded).intern();
            }
            decoded[i] = (char) ( decoded[i] ^ (char) (key ^ (
                i % 7 == 0 ? 0x00b0 :
                i % 7 == 1 ? 0x0043 :
                i % 7 == 2 ? 0x0042 :
                i % 7 == 3 ? 0x0051 :
                i % 7 == 4 ? 0x0019 :
                i % 7 == 5 ? 0x0028 :
                0x0079
            ) ));
            i++;
        }
    }

    // STATIC CODE
    private static final String[] decodedStrings;

    static {
        // the packed text holds encoded chunks, each followed by the length of the next one
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decodeString(142, decodeChars(packed.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        decodedStrings = strings;
    }
}
