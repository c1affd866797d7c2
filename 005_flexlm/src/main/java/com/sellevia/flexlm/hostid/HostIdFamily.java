/*
 * A BaseHostId whose prefix and default value string come from two strings decoded when the class
 * loads. Both constructors hand their string to BaseHostId; this class adds only the prefix, taken
 * from decodedStrings[0], and type code 144.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class HostIdFamily extends BaseHostId implements LicenseConstants {

    public HostIdFamily() throws LicenseException {
        this(decodedStrings[1]);
    }

    public HostIdFamily(String s) throws LicenseException {
        super(s);
    }

    @Override
    public String getPrefix() {
        return decodedStrings[0];
    }

    @Override
    public int getTypeCode() {
        return 144;
    }

    /**
     * Flips the only char of a one-char input.
     */
    private static char[] decodeChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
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
                i % 7 == 0 ? 0x001d :
                i % 7 == 1 ? 0x0021 :
                i % 7 == 2 ? 0x0074 :
                i % 7 == 3 ? 0x009c :
                i % 7 == 4 ? 0x0023 :
                i % 7 == 5 ? 0x0084 :
                0x005a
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
        char chunkLength = '\b';
        // pos starts at -1 so the increment at the top of the loop lands on 0 for the first chunk
        // and, on later rounds, steps past each length char.
        int pos = -1;
        while (true) {
            pos++;
            // With the initial length of 8, the first chunk is chars 0-7, char 8 holds the next
            // length, and the second chunk starts at 9.
            String decoded = decodeString(83, decodeChars(packed.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            // The loop stops once pos reaches the end of the packed text; the result array has
            // room for two strings.
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        decodedStrings = strings;
    }
}
