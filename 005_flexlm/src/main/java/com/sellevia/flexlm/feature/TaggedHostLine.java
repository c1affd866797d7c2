/*
 * Builds a ServerEntry from a keyword line and changes only its string form, which gets a fixed
 * prefix that is decoded once when the class loads.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A server entry whose string form carries an extra prefix
 */
public class TaggedHostLine extends ServerEntry {

    /**
     * Decoded once at class load and interned, so every instance shares the same prefix string.
     */
    private static final String prefix = decodeStrings(55, toObfuscatedChars(""));

    /**
     * Constructor
     *
     * @param kwline   keyword line
     * @exception  FeatureException  all parsing errors
     */
    public TaggedHostLine (KeywordLine kwline) throws FeatureException {
        // Parsing errors from the superclass constructor propagate unchanged as FeatureException.
        super (kwline);
    }

    @Override
    public String toString() {
        // The prefix is joined directly to the superclass text, with no separator added here.
        return prefix + super.toString();
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 131;
        }
        return chars;
    }

    private static String decodeStrings(int k, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            // Each char is XORed with k mixed with a mask picked by index mod 7, so the masks
            // repeat every seven chars; index 8 uses the case-1 mask.
            chars[i] ^= (char) (k ^ switch (i % 7) {
                case 0 -> 118;
                case 1 -> 226;
                case 2 -> 182;
                case 3 -> 8;
                case 4 -> 102;
                case 5 -> 160;
                default -> 131;
            });
        }
        return new String(chars).intern();
    }
}
