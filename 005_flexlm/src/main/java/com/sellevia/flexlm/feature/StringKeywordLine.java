package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class StringKeywordLine extends BaseLine {
    private String value;

    private final static String[] arr;

    static {
        // the packed table holds several encoded strings; every piece after the first is preceded by its length
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char pieceLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decodeString(181, decodeChars(packed.substring(pos, pos + pieceLength)));
            if ((pos += pieceLength) >= length) break;
            pieceLength = packed.charAt(pos);
        }
        arr = decoded;
    }

    protected StringKeywordLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        boolean debug = debugMode;
        if (tokens.size() != 2) fail(4101);
        if(tokens.elementAt(1).toString().equalsIgnoreCase(arr[0]) ||
                tokens.elementAt(1).toString().equalsIgnoreCase(arr[2])) {
            value = (String) tokens.elementAt(1);
            if (debug) fail(4102);
        }
        else fail(4102);
        pending = false;
    }

    public String toString() {

        return arr[1]+getValue();
    }

    public String getValue() {
        return value;
    }

    // a single character is masked once more before the main decoding
    private static char[] decodeChars(String toDecode){

        char[] sUnscrambledLow = toDecode.toCharArray();
        if(sUnscrambledLow.length < 2)
            sUnscrambledLow[0]^=(char)136;
        return sUnscrambledLow;
    }
    private static String decodeString(int invariantKey, char[] encoded) {

        int actualLength = encoded.length;
        char[] arrayOfChar = encoded;

        for (int i = 0; i < actualLength; i++) {
            int invariantKeyChar = invariantKey;
            switch (i % 7) {
            case 0:
                invariantKeyChar ^= (char) 132;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 1:
                invariantKeyChar ^= (char) 162;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 2:
                invariantKeyChar ^= (char) 94;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 3:
                invariantKeyChar ^= (char) 50;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 4:
                invariantKeyChar ^= (char) 11;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            case 5:
                invariantKeyChar ^= (char) 129;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
                break;
            default:
                invariantKeyChar ^= (char) 136;
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ invariantKeyChar);
            }
        }

        String returnValue = new String(arrayOfChar).intern();

        return returnValue;
    }

}
