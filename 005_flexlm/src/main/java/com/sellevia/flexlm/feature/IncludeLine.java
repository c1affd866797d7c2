/*
 * Parses a two-token keyword line into a boolean. The second token is compared, ignoring case,
 * with two texts from a static table: one gives true, the other gives false, and anything else
 * fails. The table is built once, when the class loads, by cutting packed strings into parts and
 * passing each part through toXorChars and decryptString. toString prints one label from the same
 * table, followed by one of two further entries chosen by the flag.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * Line with a single value that sets a true/false flag.
 */
public class IncludeLine extends BaseLine {
    private static final String[] texts;
    static {
        String[] list = new String[5];
        int ix = 0;

        //each part after the first is prefixed by its length
        String packed = "";
        int length = packed.length();
        int size = 3;
        // Each pass stores one part. After a part, index points at that part's length character,
        // and the loop's index++ steps past it so the next part starts right after.
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(103, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        size = 3;
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(112, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        texts = list;
    }

    private boolean include;

    public IncludeLine(KeywordLine keywordLine) throws FeatureException {
        super(keywordLine);
        // This check comes first so that elementAt(1) below is reached only with exactly two
        // tokens; fail always throws.
        if (tokens.size() != 2) {
            fail(4072);
        }
        String value = (String) tokens.elementAt(1);
        if (value.equalsIgnoreCase(texts[2])) {
            include = true;
        } else if (value.equalsIgnoreCase(texts[3])) {
            include = false;
        } else {
            fail(4073);
        }
        pending = false;
    }

    public boolean getInclude() {
        return include;
    }

    public String toString() {
        return new StringBuilder()
            .append(texts[1])
            .append(getInclude()? texts[4] : texts[0])
            .toString();
    }

    private static char[] toXorChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x4E;
        }
        return buffer;
    }

    private static String decryptString(
        int factor,
        char[] buffer
    ) {
        for (int size = buffer.length, i = 0; i < size; i++) {
            int value;
            // The key for each character repeats every seven positions and is XORed with factor,
            // so running the same call on its own output restores the input.
            switch (i % 7) {
                case 0:
                    value = 1;
                    break;
                case 1:
                    value = 25;
                    break;
                case 2:
                    value = 90;
                    break;
                case 3:
                    value = 38;
                    break;
                case 4:
                    value = 234;
                    break;
                case 5:
                    value = 57;
                    break;
                default:
                    value = 78;
            } //switch
            value ^= factor; //mix in the factor
            value ^= buffer[i]; //decrypt
            buffer[i] = (char) value; //store decrypted character
        } //for
        return new String(buffer).intern();
    }
}
