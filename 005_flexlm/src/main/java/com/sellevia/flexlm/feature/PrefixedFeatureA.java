/*
 * A PairLine whose text form is a fixed prefix placed before the pair's own string. All parsing is
 * left to PairLine.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class PrefixedFeatureA extends PairLine {
	
	/**
	 * Built once when the class loads, by decodeChars and then decodeString with magic 95.
	 */
	private static final String prefix = decodeString( 95, decodeChars("") ); //$NON-NLS-1$ 


	public PrefixedFeatureA(KeywordLine keywordLine) throws FeatureException {
		super(keywordLine);
	}

	public String toString() {
		return prefix + super.toString();
	}
    
    private static char[] decodeChars(String data) {

        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0x39;

        return cs;
    }

    /**
     * The char at index i is XORed with magic XORed by the constant for i mod 7; for example,
     * index 8 uses the index-1 constant. The result is interned.
     */
    private static String decodeString(int magic, char[] cs) {

        for (int i = 0, len = cs.length; i < len; ++i) {
            switch (i%7) {
            case 0: cs[i] ^= (magic ^ 160); break;
            case 1: cs[i] ^= (magic ^ 135); break;
            case 2: cs[i] ^= (magic ^ 69); break;
            case 3: cs[i] ^= (magic ^ 228); break;
            case 4: cs[i] ^= (magic ^ 135); break;
            case 5: cs[i] ^= (magic ^ 31); break;
            default: cs[i] ^= (magic ^ 57); break;
            }
        }
        return (new String(cs)).intern();
    }

    
}
