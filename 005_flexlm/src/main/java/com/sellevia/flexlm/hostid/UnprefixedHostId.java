/*
 * Host id with type code 204 whose key, returned by getKey, is the empty string; parsing is left
 * to PrefixedHostId2. encodedKey is built once at class load and is the default string the
 * no-argument constructor parses.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Prefixed host id whose key is empty.
 */
public class UnprefixedHostId extends PrefixedHostId2
{
    /**
     * Static final, so it is decoded once during class initialization, before any constructor can
     * use it.
     */
    private static final String encodedKey = xorDecode2(28,
        xorKeyChars2("")
    );

    public UnprefixedHostId() throws LicenseException {
        this(encodedKey);
    }

    public UnprefixedHostId(String s) throws LicenseException {
        super(s);
    }

    @Override
    public int getTypeCode() {
        return 204;
    }

    @Override
    protected String getKey() {
        return "";
    }


    private static char[] xorKeyChars2(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0xfe;

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode2(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 90; break;
                case 1: xor = 244; break;
                case 2: xor = 109; break;
                case 3: xor = 186; break;
                case 4: xor = 191; break;
                case 5: xor = 100; break;
                case 6: xor = 254; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
