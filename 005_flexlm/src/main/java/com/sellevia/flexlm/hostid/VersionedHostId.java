/*
 * Host id with type code 86 whose key, tags[1], follows the prefix shared through PrefixedHostId3.
 * Parsing, key checking and local matching are inherited. This class supplies its type code, its
 * key, and a default string, tags[0], that the no-argument constructor parses. Both tags are built
 * once in the static block, starting with a 22-char chunk.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Prefixed host id with type code 86.
 */
public class VersionedHostId extends PrefixedHostId3 {
    private static final String[] tags;

    static {
        // Packed string of chunks, each chunk after the first preceded by its length
        String[] values = new String[2];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 22;
        int pos = -1;
        int count = 0;
        for (; ; ) {
            // Trace: the first chunk is chars 0–21 and pos becomes 22. The char at 22 gives the
            // next length L, and the next chunk is chars 23 to 22+L. The loop stops once pos
            // reaches or passes packedLength.
            values[count++] = xorDecode7(170, xorKeyChars7(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        tags = values;
    }

    /**
     * The default must pass the inherited prefix and key checks; if the key part of tags[0]
     * differs from tags[1], construction fails with -503/2067.
     */
    public VersionedHostId() throws LicenseException {
        this(tags[0]);
    }

    public VersionedHostId(String s) throws LicenseException {
        super(s);
    }

    @Override
    public int getTypeCode() {
        return 86;
    }

    @Override
    protected String getKey() {
        return tags[1];
    }


    private static char[] xorKeyChars7(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode7(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 97; break;
                case 1: xor = 23; break;
                case 2: xor = 208; break;
                case 3: xor = 12; break;
                case 4: xor = 248; break;
                case 5: xor = 14; break;
                case 6: xor = 78; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
