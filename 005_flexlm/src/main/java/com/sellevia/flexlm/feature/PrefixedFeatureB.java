/*
 * A PairLine shown with its own fixed prefix. It differs from PrefixedFeatureA only in the
 * decoding constants used to build that prefix.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class PrefixedFeatureB extends PairLine {
	
	/**
	 * Resolved once when the class loads, with magic 65.
	 */
	private static final String prefix = decodeString( 65, decodeChars("") ); //$NON-NLS-1$ 

	public PrefixedFeatureB(KeywordLine keywordLine) throws FeatureException {
		super(keywordLine);
	}

	public String toString() {
		return prefix + super.toString();
	}
    
    private static char[] decodeChars(String data) {

        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0x85;

        return cs;

    }

    /**
     * The same seven-slot XOR cycle as the other feature classes, with this class's constants; the
     * result is interned.
     */
    private static String decodeString(int magic, char[] cs) {

        for (int i = 0, len = cs.length; i < len; ++i) {
            switch (i%7) {
            case 0: cs[i] ^= (magic ^ 250); break;
            case 1: cs[i] ^= (magic ^ 96); break;
            case 2: cs[i] ^= (magic ^ 205); break;
            case 3: cs[i] ^= (magic ^ 228); break;
            case 4: cs[i] ^= (magic ^ 148); break;
            case 5: cs[i] ^= (magic ^ 85); break;
            default: cs[i] ^= (magic ^ 133); break;
            }
        }
        return (new String(cs)).intern();
    }

}
