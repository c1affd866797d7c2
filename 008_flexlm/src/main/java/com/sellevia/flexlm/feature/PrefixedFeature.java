/*
 * PrefixedFeature is a FeatureBase built by a KeywordParser whose toString puts a fixed label,
 * decoded once when the class loads, in front of the base text. Its decoder XORs each char with
 * key 234 and a mask chosen by position mod 7, working from the last char back to the first.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class PrefixedFeature extends FeatureBase {
    static private final String label = decodeString(234, xorChars(""));

    public PrefixedFeature(KeywordParser parser) throws ConfigException {
        super(parser);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xd0;
        return chars;
    }

    private static String decodeString(int i, char chars[]) {
        // j counts down from the length to 1 and always edits position j-1. Example: position 8
        // gives 8 mod 7 = 1, which selects mask '9'.
        for (int j = chars.length; j > 0;) {
            char target[] = chars;
            int k = i;
            int l = j;
            int mask;
            switch ((j - 1) % 7) {
            case 0: // '\0'
                mask = '\127';
                break;

            case 1: // '\001'
                mask = '9';
                break;

            case 2: // '\002'
                mask = '\364';
                break;

            case 3: // '\003'
                mask = '\321';
                break;

            case 4: // '\004'
                mask = '(';
                break;

            case 5: // '\005'
                mask = '\375';
                break;

            default:
                mask = '\320';
                break;
            }
            target[l - 1] ^= k ^ mask;
            j--;
        }

        return (new String(chars)).intern();
    }
}
