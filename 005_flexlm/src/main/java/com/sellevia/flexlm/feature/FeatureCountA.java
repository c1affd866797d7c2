/*
 * A feature line whose count token is read as a number of copies and whose text form is a fixed
 * prefix followed by the name and count. All parsing and checks happen in the FeatureVersion
 * constructor; this class only adds the prefix and the getCopies view.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class FeatureCountA extends FeatureVersion {
	/**
	 * Built once when the class loads, by running the chars through decodeChars and then
	 * decodeString with magic 239.
	 */
	private static final String prefix = decodeString( 239, decodeChars("") ); //$NON-NLS-1$ 

	public FeatureCountA(KeywordLine keywordLine) throws FeatureException {
		super(keywordLine);
	}

	/**
	 * Returns the integer count that FeatureVersion parsed from the third token.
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
            cs[0] ^= 0xe0;

        return cs;

    }

    /**
     * Each char is XORed with magic XORed by one of seven constants, picked by index mod 7, so
     * index 7 reuses the index-0 constant; the result is interned.
     */
    private static String decodeString(int magic, char[] cs) {

        for (int i = 0, len = cs.length; i < len; ++i) {
            switch (i%7) {
            case 0: cs[i] ^= (magic ^ 80); break;
            case 1: cs[i] ^= (magic ^ 221); break;
            case 2: cs[i] ^= (magic ^ 231); break;
            case 3: cs[i] ^= (magic ^ 52); break;
            case 4: cs[i] ^= (magic ^ 141); break;
            case 5: cs[i] ^= (magic ^ 167); break;
            default: cs[i] ^= (magic ^ 224); break;
            }
        }
        return (new String(cs)).intern();
    }	
}
