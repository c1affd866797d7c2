/*
 * Line whose tokens are parsed entirely by PlusPrefixedName (an optional '+' and a name) and whose
 * text form puts a fixed prefix before that inherited output. The prefix is built once, when the
 * class loads, by passing a literal through toXorChars and decryptString, each with constants
 * private to this class.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class LinkedLine extends PlusPrefixedName {
    private static final String prefix = decryptString(
        239,
        toXorChars("")
    );
    
    public LinkedLine(KeywordLine line) throws FeatureException {
        super(line);
    }
    
    public String toString() {
        return prefix + super.toString();
    }
    
    private static char[] toXorChars(String value) {
        // Inputs of two or more characters come back as an unchanged char array; a single
        // character is XORed with 0x83.
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x83;
        }
        return buffer;
    }
    
    private static String decryptString(
        int factor,
        char[] buffer
    ) {
        for (int size = buffer.length, i = 0; i < size; i++) {
            int value;
            // Each character is XORed with this table's entry for i % 7, combined with factor.
            switch (i % 7) {
                case 0:
                    value = 106;
                    break;
                case 1:
                    value = 237;
                    break;
                case 2:
                    value = 124;
                    break;
                case 3:
                    value = 225;
                    break;
                case 4:
                    value = 219;
                    break;
                case 5:
                    value = 223;
                    break;
                default:
                    value = 131;
            } //switch
            value ^= factor; //mix in the factor
            value ^= buffer[i]; //decrypt
            buffer[i] = (char) value; //store decrypted character
        } //for
        return new String(buffer).intern();
    }
}
