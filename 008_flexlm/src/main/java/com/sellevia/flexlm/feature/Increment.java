/*
 * Builds a feature entry whose parsing is left wholly to the base-class constructor; the only
 * added behaviour is that its text form puts a fixed prefix, computed once at class load, before
 * the base-class rendering.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class Increment extends FeatureBase
{
	private static final String prefix = decode(61, toChars(""));
	
	public Increment(final KeywordParser keywordParser) throws ConfigException {
		super(keywordParser);
	}
	
	@Override
	public String toString() {
		return Increment.prefix + super.toString();
	}
	
	/**
	 * A one-char input also gets that char XORed with 0x69; longer input passes through unchanged.
	 */
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x69;
		}
		return chars;
	}
	
	// Decodes an obfuscated string literal
	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 169;
					break;
				default:
					mask = 105;
					break;
			}
			// The mask cycles with the position modulo 7 and is XORed with the key.
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
