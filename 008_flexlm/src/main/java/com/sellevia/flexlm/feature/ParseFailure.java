package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

/**
 * This class represents a non-fatal parse error.
 */
public class ParseFailure extends com.sellevia.flexlm.feature.FeatureBase
{

    /**
     * Our toString prefix.
     */
    private static final String prefix;


    /**
     * Init the prefix.
     */
static { char[] chars = toCharsXor(""); prefix = decode(100, chars); }
private static char[] toCharsXor(String a) { char[] b = a.toCharArray(); if (b.length < 2) b[0] ^= 0xa8; return b; }
private static String decode(int a, char[] b) { for (int c = 0, d = b.length; c < d; c++) b[c] ^= a ^ (int)(c % 7 != 0 ? (c % 7 != 1 ? (c % 7 != 2 ? (c % 7 != 3 ? (c % 7 != 4 ? (c % 7 != 5 ? 0xa8 : 0x9c) : 0xe7) : 0x4b) : 0xec) : 0xc1) : 0xf6); return new String(b).intern(); }

    /**
     * Construct a ParseFailure from a KeywordParser.
     * @param p the KeywordParser.
     * @throws ConfigException if a parsing error occurs.
     */
    public ParseFailure(final com.sellevia.flexlm.feature.KeywordParser p) throws com.sellevia.flexlm.ConfigException
    {
	super(p);
    }

    /**
     * Return a String representation of this ParseFailure.
     */
    @Override
    public String toString()
    {
	return prefix + super.toString();
    }
}
