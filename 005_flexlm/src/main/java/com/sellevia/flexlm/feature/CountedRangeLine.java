/*
 * A RangeLine that makes the parsed quantity public and prints itself with a fixed prefix. The
 * prefix is built once, at class initialization, by passing a literal through decodeChars and then
 * decodeString with key 45. All parsing and checking stays in the RangeLine constructor.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class CountedRangeLine extends RangeLine {

    private final static String prefix = decodeString(45,decodeChars(""));

    protected CountedRangeLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
    }

    /**
     * Exposes the protected RangeLine.getQuantity, a value the parent constructor has already
     * parsed and checked to be nonzero.
     */
    public int getCountCopy() {
        return super.getQuantity();
    }

    public String toString() {
        return prefix+super.toString();
    }

    // a single character is masked once more before the main decoding
    private static char[] decodeChars(String toDecode){

        // toCharArray returns a fresh array, so the in-place XORs here and in decodeString leave
        // the literal untouched. Only one-character input gets the extra XOR with 202, the same
        // constant the default branch uses.
        char[] sUnscrambledLow = toDecode.toCharArray();
        if(sUnscrambledLow.length < 2)
            sUnscrambledLow[0]^=(char)202;
        return sUnscrambledLow;
    }
    private static String decodeString(int invariantKey, char[] encoded) {

        int actualLength = encoded.length;
        char[] arrayOfChar = encoded;

        // Each character is XORed with the key combined with one of seven constants picked by i %
        // 7. Positions 0, 7 and 14 therefore share a mask, and running the loop twice restores the
        // input.
        for (int i = 0; i < actualLength; i++) {
            int invariantKeyChar = invariantKey;
            switch (i % 7) {
            case 0:
                invariantKeyChar ^= (char) 54;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 1:
                invariantKeyChar ^= (char) 219;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 2:
                invariantKeyChar ^= (char) 100;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 3:
                invariantKeyChar ^= (char) 121;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 4:
                invariantKeyChar ^= (char) 205;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 5:
                invariantKeyChar ^= (char) 182;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            default:
                invariantKeyChar ^= (char) 202;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
            }
        }

        // Interning lets equal results share one String instance.
        String returnValue = new String(arrayOfChar).intern();

        return returnValue;
    }
}
