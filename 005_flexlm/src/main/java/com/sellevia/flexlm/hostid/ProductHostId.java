/*
 * Host id with type code 502 and a fixed subtype, tagged by tags[1] and otherwise parsed and
 * matched by BaseHostId. The static block builds the two tag strings once at class load, starting
 * with a 17-char chunk. The no-argument constructor parses tags[0], and parseHostId uses it to
 * create each new instance before parsing the real string.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * Tagged host id with type code 502 and its own subtype.
 */
public class ProductHostId extends BaseHostId implements LicenseConstants {
    private static final String[] tags;

    static {
        // Packed string of chunks, each chunk after the first preceded by its length
        String[] values = new String[2];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 17;
        int pos = -1;
        int count = 0;
        for (; ; ) {
            // Trace: the first chunk is chars 0–16 and pos becomes 17. The char at 17 gives the
            // next length L, and the next chunk is chars 18 to 17+L. The loop stops once pos
            // reaches or passes packedLength.
            values[count++] = xorDecode6(220, xorKeyChars6(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        tags = values;
    }

    public ProductHostId() throws LicenseException {
        this(tags[0]);
    }

    public ProductHostId(String s) throws LicenseException {
        super(s);
    }

    @Override
    public String getTag() {
        return tags[1];
    }

    @Override
    public int getTypeCode() {
        return 502;
    }

    /**
     * Constant for every instance and independent of the parsed value.
     */
    @Override
    public int getSubtype() {
        return -1430585220;
    }


    private static char[] xorKeyChars6(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode6(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 235; break;
                case 1: xor = 172; break;
                case 2: xor = 95; break;
                case 3: xor = 34; break;
                case 4: xor = 195; break;
                case 5: xor = 237; break;
                case 6: xor = 94; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
