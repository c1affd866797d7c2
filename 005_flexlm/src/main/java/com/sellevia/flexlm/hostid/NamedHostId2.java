/*
 * Host id with type code 102 whose tag is tags[1]; parsing and local matching come from
 * BaseHostId. The static block builds both tag strings at class load, starting with a 16-char
 * chunk. The no-argument constructor parses tags[0] as its default, so that string must start with
 * tags[1] and '=' or construction fails with -504/2014.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * Tagged host id with type code 102.
 */
public class NamedHostId2 extends BaseHostId implements LicenseConstants {
    private static final String[] tags;

    static {
        // Packed string of chunks, each chunk after the first preceded by its length
        String[] values = new String[2];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 16;
        int pos = -1;
        int count = 0;
        for (; ; ) {
            // Trace: the first chunk is chars 0–15 and pos becomes 16. The char at 16 gives the
            // next length L, the next chunk is chars 17 to 16+L, and the loop stops once pos
            // reaches or passes packedLength.
            values[count++] = xorDecode3(53, xorKeyChars3(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        tags = values;
    }

    /**
     * BaseHostId.parseHostId creates instances through this constructor reflectively, then parses
     * the real string over the default.
     */
    public NamedHostId2() throws LicenseException {
        this(tags[0]);
    }

    public NamedHostId2(String hostid) throws LicenseException {
        super(hostid);
    }

    @Override
    public String getTag() {
        return tags[1];
    }

    @Override
    public int getTypeCode() {
        return 102;
    }


    private static char[] xorKeyChars3(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0xce;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode3(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 235; break;
                case 1: xor = 53; break;
                case 2: xor = 120; break;
                case 3: xor = 248; break;
                case 4: xor = 193; break;
                case 5: xor = 31; break;
                case 6: xor = 206; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
