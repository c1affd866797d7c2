/*
 * A feature line parsed from a KeywordParser exactly as FeatureBase does, except that its text
 * form starts with a fixed prefix decoded once when the class loads.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.ConfigException;

public class PrefixedLicenseFeature extends FeatureBase
{

    public PrefixedLicenseFeature(KeywordParser kwp)
        throws ConfigException
    {
        super(kwp);
    }

    @Override
    public String toString()
    {
        return prefix + super.toString();
    }

    /**
     * Decoded during static initialization with key 121 and this class's own mask cycle; a
     * single-character input also gets an extra XOR with 4.
     */
    private static final String prefix = decodeString(121, prepareChars(""));

    private static char[] prepareChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 4;
        return ac;
    }

    /**
     * Each char is XORed with j ^ k, where k is chosen by position modulo 7, the same scheme
     * LicenseFeature uses with different masks.
     */
    private static String decodeString(int j, char ac[])
    {
        for(int i1 = 0; i1 < ac.length; i1++)
        {
            int k;
            switch(i1 % 7)
            {
            case 0:
                k = 64;
                break;

            case 1:
                k = 16;
                break;

            case 2:
                k = 248;
                break;

            case 3:
                k = 235;
                break;

            case 4:
                k = 254;
                break;

            case 5:
                k = 247;
                break;

            default:
                k = 4;
                break;
            }
            ac[i1] = (char)(ac[i1] ^ (j ^ k));
        }

        return (new String(ac)).intern();
    }
}
