/*
 * A MultiStringLine that prints a fixed prefix before the usual name-and-items text. The prefix is
 * set up when the class is initialized, from decodeChars and then decodeString with key 50. Token
 * checks and item collection all come from the parent constructor.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class PrefixedMultiLine extends MultiStringLine {

    private final static String prefix = decodeString(50,decodeChars(""));

    public PrefixedMultiLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
    }

    public String toString() {
        return prefix+super.toString();
    }

    // a single character is masked once more before the main decoding
    private static char[] decodeChars(String toDecode){

        // The char array is a private copy, so in-place XOR cannot alter the literal. Only input
        // of length one gets the additional XOR with 106, the value the default case also uses.
        char[] sUnscrambledLow = toDecode.toCharArray();
        if(sUnscrambledLow.length < 2)
            sUnscrambledLow[0]^=(char)106;
        return sUnscrambledLow;
    }
    private static String decodeString(int invariantKey, char[] encoded) {

        int actualLength = encoded.length;
        char[] arrayOfChar = encoded;

        // The per-position mask is the key XORed with a constant that i % 7 selects, so the mask
        // at index 9 equals the one at index 2. Because XOR undoes itself, running the loop again
        // restores the input.
        for (int i = 0; i < actualLength; i++) {
            int invariantKeyChar = invariantKey;
            switch (i % 7) {
            case 0:
                invariantKeyChar ^= (char) 162;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 1:
                invariantKeyChar ^= (char) 9;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 2:
                invariantKeyChar ^= (char) 66;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 3:
                invariantKeyChar ^= (char) 29;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 4:
                invariantKeyChar ^= (char) 113;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 5:
                invariantKeyChar ^= (char) 81;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            default:
                invariantKeyChar ^= (char) 106;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
            }
        }

        // Identical results become one shared interned String.
        String returnValue = new String(arrayOfChar).intern();

        return returnValue;
    }
}
