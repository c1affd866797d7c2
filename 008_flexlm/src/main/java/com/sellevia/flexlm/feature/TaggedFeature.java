/*
 * TaggedFeature is a FeatureBase built by a KeywordParser whose toString puts a fixed label,
 * decoded once when the class loads, in front of the base text. Its decoder XORs each char with
 * key 73 and a mask chosen by position mod 7, working from the last char back to the first.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class TaggedFeature extends FeatureBase {
    static private final String label = decodeString(73, xorChars(""));

    public TaggedFeature(KeywordParser parser) throws ConfigException {
        super(parser);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xcd;
        return chars;
    }

    private static String decodeString(int i, char chars[]) {
        // j counts down from the length to 1 and always edits position j-1. Example: position 9
        // gives 9 mod 7 = 2, which selects mask 'F'.
        for (int j = chars.length; j > 0;) {
            char target[] = chars;
            int k = i;
            int l = j;
            int mask;
            switch ((j - 1) % 7) {
            case 0: // '\0'
                mask = '-';
                break;

            case 1: // '\001'
                mask = '\236';
                break;

            case 2: // '\002'
                mask = 'F';
                break;

            case 3: // '\003'
                mask = '\307';
                break;

            case 4: // '\004'
                mask = 'v';
                break;

            case 5: // '\005'
                mask = '\270';
                break;

            default:
                mask = '\315';
                break;
            }
            target[l - 1] ^= k ^ mask;
            j--;
        }

        return (new String(chars)).intern();
    }
}
