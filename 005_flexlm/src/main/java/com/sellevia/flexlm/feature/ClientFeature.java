/*
 * Wraps a parsed keyword line as a feature whose toString puts a fixed prefix before the inherited
 * text. The prefix is built once at class load by XOR-decoding a character array, and getCount4
 * simply returns the inherited getCount2 value.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class ClientFeature extends FeatureVersion
{
	final private static String prefix = xorDecode(72, prepareChars(""));
	
	public ClientFeature(final KeywordLine s) throws FeatureException
	{
		super(s);
	}
	
	public int getCount4()
	{
		return super.getCount2();
	}
	
	public String toString()
	{
		return prefix+super.toString();
	}
	
	private static char[] prepareChars(final String V)
	{
		final char[] W = V.toCharArray();
		
		if (W.length < 2)
			W[0] ^= 0xa8;
		
		return W;
	}

	/**
	 * Each char is XORed with k and with one of seven constants chosen by its index mod 7, so
	 * index 8 uses 8 % 7 = 1, giving 216. The result is interned.
	 */
	private static String xorDecode(int k, final char[] W)
	{
		for (int i = 0, j = W.length; i < j; ++i)
		{
			int l;
			
			switch (i % 7)
			{
			case 0: l=210; break;
			case 1: l=216; break;
			case 2: l=  5; break;
			case 3: l=103; break;
			case 4: l=246; break;
			case 5: l=117; break;
			default: l=168; break;
			}
			
			W[i] = (char)(W[i] ^ k ^  l);
		}
		
		return new String(W).intern();
	}
}
