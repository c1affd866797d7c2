/*
 * A MultiStringLine variant that prints a fixed prefix before the parent's name and item list. The
 * prefix is computed at class initialization from decodeChars and then decodeString with key 92.
 * Token validation and item handling stay in the MultiStringLine constructor.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class TaggedMultiLine extends MultiStringLine {

    private final static String prefix = decodeString(92,decodeChars(""));

    public TaggedMultiLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
    }

    public String toString() {
        return prefix+super.toString();
    }

    // a single character is masked once more before the main decoding
    private static char[] decodeChars(String toDecode){

        // Because the array is a copy, the XOR cannot touch the literal. Single-character input is
        // additionally XORed with 188, the same constant as the default case below.
        char[] sUnscrambledLow = toDecode.toCharArray();
        if(sUnscrambledLow.length < 2)
            sUnscrambledLow[0]^=(char)188;
        return sUnscrambledLow;
    }
    private static String decodeString(int invariantKey, char[] encoded) {

        int actualLength = encoded.length;
        char[] arrayOfChar = encoded;

        // For each index the key is XORed with one of seven constants chosen by i % 7, so the mask
        // cycles every seven characters, for example indices 1 and 8 match. XOR with the same key
        // reverses itself.
        for (int i = 0; i < actualLength; i++) {
            int invariantKeyChar = invariantKey;
            switch (i % 7) {
            case 0:
                invariantKeyChar ^= (char) 21;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 1:
                invariantKeyChar ^= (char) 211;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 2:
                invariantKeyChar ^= (char) 101;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 3:
                invariantKeyChar ^= (char) 84;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 4:
                invariantKeyChar ^= (char) 178;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 5:
                invariantKeyChar ^= (char) 133;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            default:
                invariantKeyChar ^= (char) 188;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
            }
        }

        // Equal results end up as one interned String.
        String returnValue = new String(arrayOfChar).intern();

        return returnValue;
    }
}
