/*
 * The same as FeatureCountA: a three-token line with its count exposed as copies and its text
 * shown after a fixed prefix. Only the decoding constants differ.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class FeatureCountB extends FeatureVersion {
	/**
	 * Resolved once when the class loads, with magic 221 and this class's own decoding constants.
	 */
	private static final String prefix = decodeString( 221, decodeChars("") ); //$NON-NLS-1$ 

	public FeatureCountB(KeywordLine keywordLine) throws FeatureException {
		super(keywordLine);
	}

	/**
	 * Copies come straight from the count in the third token.
	 */
	public int getCopies() {
		return super.getCount2();
	}
	
	public String toString() {
		return prefix + super.toString();
	}
	
	

    private static char[] decodeChars(String data) {

        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0xc;

        return cs;
    }

    /**
     * Each char is XORed with magic XORed by one of seven constants, chosen by position mod 7; the
     * result is interned.
     */
    private static String decodeString(int magic, char[] cs) {

        for (int i = 0, len = cs.length; i < len; ++i) {
            switch (i%7) {
            case 0: cs[i] ^= (magic ^ 16); break;
            case 1: cs[i] ^= (magic ^ 253); break;
            case 2: cs[i] ^= (magic ^ 167); break;
            case 3: cs[i] ^= (magic ^ 245); break;
            case 4: cs[i] ^= (magic ^ 8); break;
            case 5: cs[i] ^= (magic ^ 112); break;
            default: cs[i] ^= (magic ^ 12); break;
            }
        }
        return (new String(cs)).intern();
    }

}
