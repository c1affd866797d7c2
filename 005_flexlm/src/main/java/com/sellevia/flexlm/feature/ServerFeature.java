/*
 * Wraps a parsed keyword line as a feature whose toString puts a fixed prefix before the inherited
 * text. The prefix is decoded once at class load, and getCount3 just returns the inherited
 * getCount2 value.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class ServerFeature extends FeatureVersion
{
	final private static String prefix = xorDecode(203, prepareChars(""));
	
	public ServerFeature(final KeywordLine s) throws FeatureException
	{
		super(s);
	}
	
	public int getCount3()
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
			W[0] ^= 0xd;
		
		return W;
	}

	/**
	 * XORs each char with k and a constant picked by index mod 7, so index 9 uses 9 % 7 = 2,
	 * giving 109, then interns the string.
	 */
	private static String xorDecode(int k, final char[] W)
	{
		for (int i = 0, j = W.length; i < j; ++i)
		{
			int l;
			
			switch (i % 7)
			{
			case 0: l=156; break;
			case 1: l= 68; break;
			case 2: l=109; break;
			case 3: l=202; break;
			case 4: l=109; break;
			case 5: l=206; break;
			default: l= 13; break;
			}
			
			W[i] = (char)(W[i] ^ k ^  l);
		}
		
		return new String(W).intern();
	}
}
