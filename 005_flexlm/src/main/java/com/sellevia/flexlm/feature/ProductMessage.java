/*
 * A server-entry line type whose text form is a fixed prefix followed by the parent's rendering.
 * The prefix is built once, during class initialization, by passing a literal through toXorChars3
 * and then decrypt.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class ProductMessage extends ServerEntry
{

    public ProductMessage(KeywordLine keywordline)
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
    private static char[] toXorChars3(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xea;
        return chars;
    }

    /**
     * XORs each character in place with the key combined with one of seven masks chosen by
     * position modulo 7, so the pattern repeats every seven characters. With key 181, index 0 is
     * flipped by 181^69 = 240, and index 7 reuses that mask. The result is interned.
     */
    private static String decrypt(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 69;
                break;
            case 1:
                mask = 48;
                break;
            case 2:
                mask = 91;
                break;
            case 3:
                mask = 137;
                break;
            case 4:
                mask = 155;
                break;
            case 5:
                mask = 158;
                break;
            default:
                mask = 234;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Computed once when the class loads, before any toString call can read it.
     */
    private static final String prefix = decrypt(181, toXorChars3(""));

}
