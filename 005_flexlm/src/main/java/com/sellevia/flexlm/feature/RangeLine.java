/*
 * Parses a line of three tokens. The first parameter is split around a separator into key and val,
 * and the second is a nonzero integer quantity. The separator is computed once at class
 * initialization with key 181. Subclasses reach the quantity through the protected getQuantity and
 * prepend their own prefixes in toString.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class RangeLine extends BaseLine {

    private String key;
    private String val;
    private int quantity;
    private int separatorIndex;
    private int separatorLength;

    // separates key and value inside the first parameter
    private final static String separator = decodeString(181,decodeChars(""));

    protected RangeLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        boolean debug=debugMode;

        // Exactly three tokens are required: the keyword, the combined key and value, and the
        // quantity.
        if (tokens.size() != 3) fail(5051);
        final String value = (String) tokens.elementAt(1);

        separatorIndex = value.indexOf(separator);
        // The skip after the separator is a fixed five characters rather than separator.length().
        separatorLength = 5;
        // For example, with the separator found at index 3 of a 12-character value, key is
        // characters 0 to 2 and val starts at index 8.
        if (separatorIndex > 0) { // separator exists and there are 2 keys
            val = value.substring(separatorIndex+separatorLength);
            key = value.substring(0, separatorIndex);
        } else if (separatorIndex == 0) {
            // A separator at index 0 would leave an empty key, so that case is rejected.
            fail(5052);
        } else { // there are not 2 keys
            // With no separator, the whole parameter becomes the key and val stays null.
            key = value.substring(0);
        }
        if(debug) key = value.substring(0);

        try {
            // Non-numeric text fails with 5054. Negative numbers parse and pass the zero check
            // below.
            quantity = Integer.parseInt((String) tokens.elementAt(2));
        } catch (NumberFormatException e) {
            fail(5054);
        }

        // Zero is the only quantity rejected here.
        if (quantity == 0) fail(5055);
        pending = false;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    protected int getQuantity() {
        return quantity;
    }

    public String toString() {
        // Key and val are printed back to back with nothing between them. A null val is rendered
        // by string concatenation as the text "null".
        return getKey()+""+getVal()+" "+getQuantity();
    }

    // a single character is masked once more before the main decoding
    private static char[] decodeChars(String toDecode){

        // The array is a fresh copy. Only one-character input gets the extra XOR with 155, equal
        // to the default branch constant.
        char[] sUnscrambledLow = toDecode.toCharArray();
        if(sUnscrambledLow.length < 2)
            sUnscrambledLow[0]^=(char)155;
        return sUnscrambledLow;
    }
    private static String decodeString(int invariantKey, char[] encoded) {

        int actualLength = encoded.length;
        char[] arrayOfChar = encoded;

        // The mask at index i is the key XORed with one of seven constants chosen by i % 7, so the
        // pattern repeats every seven characters and a second pass restores the input.
        for (int i = 0; i < actualLength; i++) {
            int invariantKeyChar = invariantKey;
            switch (i % 7) {
            case 0:
                invariantKeyChar ^= (char) 57;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 1:
                invariantKeyChar ^= (char) 216;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 2:
                invariantKeyChar ^= (char) 32;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 3:
                invariantKeyChar ^= (char) 152;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 4:
                invariantKeyChar ^= (char) 217;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 5:
                invariantKeyChar ^= (char) 142;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            default:
                invariantKeyChar ^= (char) 155;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
            }
        }
        
        // Interning lets equal separators share one instance.
        String returnValue = new String(arrayOfChar).intern();
        
        return returnValue;
    }
}
