/*
 * Parses a two-token keyword line whose second token must match, ignoring case, one of four names,
 * and keeps that token as given. A static table of five labels is built when the class loads from
 * two packed strings run through toXorChars and decryptString. Four of the labels form the
 * accepted names, and labels[0] prefixes the name in toString. A wrong token count or an unknown
 * name ends construction through fail, which always throws.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * Line whose single value must be one of the known names.
 */
public class ListedLine extends BaseLine {
    private String name;

    private static final String[] knownNames;
    private static final String[] labels;
    static {
        String[] list = new String[5];
        int ix = 0;

        //each part after the first is prefixed by its length
        String packed = "";
        int length = packed.length();
        int size = 6;
        // Parts land in list in order: the first has a fixed size of six, and each later one takes
        // its size from the length character just before it, which the loop's index++ skips.
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(69, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        size = 6;
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(8, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        labels = list;

        // This order is only the search order for isKnownName; labels[0] is left out because it
        // serves as the toString prefix.
        knownNames = new String[] { 
            labels[4],
            labels[2],
            labels[1],
            labels[3] 
        };
    }
    
    public ListedLine(KeywordLine keywordLine) throws FeatureException {
        super(keywordLine);
        if (tokens.size() != 2) {
            fail(4075);
        }
        try {
            name = (String) tokens.elementAt(1);
            if (!isKnownName(name)) {
                fail(4076);
            }
        } catch (FeatureException e) {
            throw e;
        }
        pending = false;
    }

    /**
     * @return true if id equals one of the known names, ignoring case
     */
    public static boolean isKnownName(String id) {
        boolean result = false;
        // The loop stops at the first case-insensitive match, so result is true exactly when some
        // name matched. A null id throws NullPointerException, because equalsIgnoreCase is called
        // on it.
        for (int i = 0; i < knownNames.length && (result = id.equalsIgnoreCase(knownNames[i])) == false; i++) {
            ;
        }
        return result;
    }
    
    public String getName() {
        return name;
    }

    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(getName()).toString();
    }

    private static char[] toXorChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0xA2;
        }
        return buffer;
    }

    private static String decryptString(
        int factor,
        char[] buffer
    ) {
        for (int size = buffer.length, i = 0; i < size; i++) {
            int value;
            switch (i % 7) {
                case 0:
                    value = 49;
                    break;
                case 1:
                    value = 94;
                    break;
                case 2:
                    value = 170;
                    break;
                case 3:
                    value = 134;
                    break;
                case 4:
                    value = 56;
                    break;
                case 5:
                    value = 110;
                    break;
                default:
                    value = 162;
            } //switch
            value ^= factor; //mix in the factor
            value ^= buffer[i]; //decrypt
            buffer[i] = (char) value; //store decrypted character
        } //for
        return new String(buffer).intern();
    }
}
