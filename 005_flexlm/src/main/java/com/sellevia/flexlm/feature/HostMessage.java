/*
 * A server-entry line type whose text form is a fixed prefix followed by the parent's rendering.
 * The prefix is built once, during class initialization, by passing a literal through toXorChars4
 * and then decrypt.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class HostMessage extends ServerEntry
{

    public HostMessage(KeywordLine keywordline)
        throws FeatureException
    {
        super(keywordline);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(prefix).append(super.toString()).toString();
    }

    /**
     * Applies one extra XOR to the first character only when the input is shorter than two
     * characters. Longer inputs are returned as their plain char array.
     */
    private static char[] toXorChars4(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xf0;
        return chars;
    }

    /**
     * XORs each character in place with the key combined with one of seven masks chosen by
     * position modulo 7, so the mask pattern repeats every seven characters. With key 183, index 0
     * is flipped by 183^206 = 121, and index 7 reuses that mask. The result is interned.
     */
    private static String decrypt(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 206;
                break;
            case 1:
                mask = 225;
                break;
            case 2:
                mask = 176;
                break;
            case 3:
                mask = 48;
                break;
            case 4:
                mask = 232;
                break;
            case 5:
                mask = 18;
                break;
            default:
                mask = 240;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Computed once when the class loads, before any toString call can read it.
     */
    private static final String prefix = decrypt(183, toXorChars4(""));

}
