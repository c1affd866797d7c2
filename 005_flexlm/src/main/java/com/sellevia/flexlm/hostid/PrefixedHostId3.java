/*
 * Adds a second level to tagged host ids: the tag is a class-wide prefix followed by a key that
 * each subclass supplies through getKey. parseTagged checks the prefix and passes the remainder to
 * setValue. setValue splits that remainder at the separator, requires the part before it to equal
 * getKey, and hands the rest to BaseHostId.setValue for the non-empty check. getTag and toString
 * rebuild the same prefix, key and value layout.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Base class for host ids whose tag is a shared prefix followed by a
 * subclass-specific key.
 */
public abstract class PrefixedHostId3 extends BaseHostId
{
    private static final String prefix = xorDecode4(123, xorKeyChars4(""));
    public PrefixedHostId3(String s) throws LicenseException {
        super(s);
    }

    @Override
    protected void parseTagged(String tagged) throws LicenseException {
        try {
            if (!tagged.startsWith(prefix))
                throw new LicenseException(-504, 2065);
        } catch (LicenseException ze) {
            throw passThrough(ze);
        }
        setValue(tagged.substring(tagged.indexOf("") + 1));
    }

    @Override
    protected void setValue(String s) throws LicenseException {
        // A missing separator fails with -503/2066 and a key mismatch with -503/2067, both before
        // any value is stored.
        int i = s.indexOf("");
        try {
            if (i < 0)
                throw new LicenseException(-503, 2066);
        } catch (LicenseException ze) {
            throw passThrough(ze);
        }
        String tag = s.substring(0, i);
        try {
            if (!tag.equals(getKey()))
                throw new LicenseException(-503, 2067);
        } catch (LicenseException ze) {
            throw passThrough(ze);
        }
        // Only the text after the first separator reaches the base check, so an empty remainder
        // still fails there with -503/2015.
        super.setValue(s.substring(i + 1));
    }


    @Override
    public String getTag() {
        return prefix + getKey();
    }

    /**
     * Declared package-private; the subclasses here override it as protected, which widens access.
     */
    abstract String getKey();

    @Override
    public String toString() {
        return getTag() + "" + getValue();
    }


    private static LicenseException passThrough(LicenseException le) {
        return le;
    }


    private static char[] xorKeyChars4(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode4(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 99; break;
                case 1: xor = 131; break;
                case 2: xor = 79; break;
                case 3: xor = 110; break;
                case 4: xor = 164; break;
                case 5: xor = 5; break;
                case 6: xor = 11; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
