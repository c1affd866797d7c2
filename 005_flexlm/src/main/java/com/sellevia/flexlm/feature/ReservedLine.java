/*
 * Line parsed entirely by PlusPrefixedName (an optional '+' sign and a name) that differs from it
 * only in its text form: toString puts a fixed prefix before the inherited output. The prefix is
 * built once, when the class loads, from a literal passed through toXorChars and decryptString,
 * using constants private to this class.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class ReservedLine extends PlusPrefixedName {
    private static final String prefix = decryptString(
        149,
        toXorChars("")
    );

    public ReservedLine(KeywordLine line) throws FeatureException {
        super(line);
    }

    public String toString() {
        return prefix + super.toString();
    }

    private static char[] toXorChars(String value) {
        // Inputs of two or more characters come back as an unchanged char array; a single
        // character is XORed with 0xEA.
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0xEA;
        }
        return buffer;
    }
    
    private static String decryptString(
        int factor,
        char[] buffer
    ) {
        for (int size = buffer.length, i = 0; i < size; i++) {
            int value;
            // The key repeats every seven characters and is XORed with factor before it is applied
            // to each character.
            switch (i % 7) {
                case 0:
                    value = 160;
                    break;
                case 1:
                    value = 219;
                    break;
                case 2:
                    value = 167;
                    break;
                case 3:
                    value = 146;
                    break;
                case 4:
                    value = 74;
                    break;
                case 5:
                    value = 74;
                    break;
                default:
                    value = 234;
            } //switch
            value ^= factor; //mix in the factor
            value ^= buffer[i]; //decrypt
            buffer[i] = (char) value; //store decrypted character
        } //for
        return new String(buffer).intern();
    }
}
