/*
 * Host id with type code 85 whose tag is the PrefixedHostId3 prefix followed by this class's key,
 * tags[0]. The static block fills the two-entry tags table once, at class load. The no-argument
 * constructor parses tags[1] as a default string, and parseHostId in BaseHostId relies on that
 * constructor when it creates blank instances.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Prefixed host id with type code 85.
 */
public class KeyedHostId extends PrefixedHostId3
{
    private static final String[] tags;

    static {
        // Packed string of chunks, each chunk after the first preceded by its length
        String[] values = new String[2];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 2;
        int pos = -1;
        int count = 0;
        for (; ; ) {
            // pos starts at -1 and is pre-incremented, so the first chunk is chars 0–1 and pos
            // then becomes 2. If more text remains, the char at 2 gives the next length L, and the
            // next chunk is chars 3 to 2+L. values has room for two entries.
            values[count++] = xorDecode5(35, xorKeyChars5(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        tags = values;
    }

    /**
     * This default goes through the inherited prefix and key checks, so it must hold the prefix
     * and this class's key.
     */
    public KeyedHostId() throws LicenseException {
        this(tags[1]);
    }

    public KeyedHostId(String s) throws LicenseException {
        super(s);
    }


    @Override
    public int getTypeCode() {
        return 85;
    }

    @Override
    protected String getKey() {
        return tags[0];
    }


    private static char[] xorKeyChars5(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0xfb;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode5(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 54; break;
                case 1: xor = 74; break;
                case 2: xor = 140; break;
                case 3: xor = 252; break;
                case 4: xor = 61; break;
                case 5: xor = 40; break;
                case 6: xor = 251; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
