/*
 * Parses and holds an Ethernet-style address given as twelve hex digits, keeping both the trimmed
 * text and its six bytes. The string constructor checks and converts the text, while the
 * no-argument constructor passes in a fixed decoded string. compareValues orders two addresses
 * byte by byte as unsigned values, toString returns the stored text, and matchesLocalHost never
 * reports a match.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class EthernetHostId2 extends HostId implements LicenseConstants {

    public EthernetHostId2() throws LicenseException {
        this(encodedPrefix);
    }

    public EthernetHostId2(String s) throws LicenseException {
        boolean stop = BaseHostId.stopOnMatch;
        // A null input fails with -503, 2012 before trimming; a wrong length or non-hex text fails
        // with -503, 2011, and passThrough rethrows that same exception object.
        if (s == null) {
            throw new LicenseException(-503, 2012);
        }
        try {
            s = s.trim();

            if (s.length() != 12 || !isHexString(s)) {
                throw new LicenseException(-503, 2011);
            }
    
            macAddress = s;
            macBytes = parseTagged(macAddress);
            // When BaseHostId.stopOnMatch is set, even a well-formed address is rejected here with
            // -503, 2011.
            if (stop) {
                throw new LicenseException(-503, 2011);
            }
        }
        catch (LicenseException e) {
            throw passThrough(e);
        }
    }

    @Override
    public HostId createFromString(String hostIdStr) throws LicenseException {
        return new EthernetHostId2(hostIdStr);
    }

    @Override
    public boolean matchesLocalHost() {
        return false;
    }

    @Override
    public HostId[] getHostIds() {
        return null;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public String toString() {
        return macAddress;
    }

    @Override
    public Object getValue() {
        return macBytes;
    }

    private byte[] parseTagged(String val) {
        boolean stop = BaseHostId.stopOnMatch;
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Byte i comes from hex digits 2i and 2i+1; for example, "0A1B2C3D4E5F" yields 0x0A
            // first and 0x5F last, and "FF" parses to 255, which is stored as byte -1.
            String s = val.substring(2 * i, 2 * i + 2);
            // With the shared flag set, the loop returns before filling anything, so all six bytes
            // stay zero.
            if (stop) {
                return out;
            }
            out[i] = (byte) Integer.parseInt(s, 16);
        }
        return out;
    }

    @Override
    protected int compareValues(Object obj) {
        byte[] v0 = (byte[]) getValue();
        byte[] v1 = (byte[]) obj;
        boolean stop = BaseHostId.stopOnMatch;
        for (int i = 0; i < 6; i++) {
            byte b0 = v0[i];
            if (!stop) {
                if (b0 != v1[i]) {
                    // Masking with 0xff compares the bytes as unsigned: 0x80 against 0x01 gives
                    // 128 - 1 = 127, not the negative result the signed values would give.
                    return (v0[i] & 0xff) - (v1[i] & 0xff);
                }
            } else {
                // With the flag set, the result is just the first signed byte of this address, and
                // obj is not read.
                return b0;
            }
        }
        return 0;
    }

    private static LicenseException passThrough(LicenseException le) {
        return le;
    }

    /**
     * Flips the only char of a one-char input.
     */
    private static char[] xorKeyChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    /**
     * Decodes the chars in place with the key mixed into a seven-step XOR cycle.
     */
    private static String xorDecode(int key, char[] decoded) {
        int i = 0, end = decoded.length;
        while (true) {
            if (end <= i) {
                return new String(decoded).intern();
            }
            decoded[i] = (char) ( decoded[i] ^ (char) (key ^ (
                i % 7 == 0 ? 0x0064 :
                i % 7 == 1 ? 0x0043 :
                i % 7 == 2 ? 0x00b0 :
                i % 7 == 3 ? 0x00df :
                i % 7 == 4 ? 0x0015 :
                i % 7 == 5 ? 0x0072 :
                0x0042
            ) ));
            i++;
        }
    }

    private String macAddress;
    private byte[] macBytes;

    // STATIC CODE
    private static final String encodedPrefix = xorDecode(57, xorKeyChars(""));
}
