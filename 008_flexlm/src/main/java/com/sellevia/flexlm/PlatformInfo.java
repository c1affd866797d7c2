/*
 * Supplies a fixed set of licensing options: a host property read from a system property, a
 * 255-character string limit, the host id from HostId2, key type 4 and a vendor name. The property
 * name and the vendor name come from a two-entry string table that the static initializer fills
 * when the class loads, before any of these methods can run. configure leaves the options it is
 * given untouched.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.Feature.HostId2;
import com.sellevia.flexlm.Callbacks.Callback;

/** Provides fixed licensing options such as the vendor name, the host id and limits.
 */
public class PlatformInfo implements LicenseOptions, Describable, Callback {
    @Override
    public String getHostProperty() {
        // Returns null when the named system property is not set.
        return System.getProperty(strings[1]);
    }

    @Override
    public int getMaxStringLength() {
        return 255;
    }
    @Override
    public String getHostId() {
        return HostId2.getHostId();
    }
    @Override
    public void configure(LicenseOptions2 tb) throws LicenseException {
    }
    @Override
    public int getKeyType() {
        return 4;
    }
    @Override
    public String getVendorName() {
        return strings[0];
    }

	private static final String[] strings;
	// Decodes the string table of length-prefixed entries.
	static {
        String[] __s = new String[2];
        int __i0 = 0;
        String packed = "";
        int __size = packed.length();
        char __c2 = '\013';
        int __i1 = -1;
        while (true) {
            // Each pass skips past the length char, takes that many chars, decodes them with key
            // 242, then reads the next length from the char that follows; the first length is the
            // initial 11.
            __i1++;
            __s[__i0++] = decodeString(242, decodeChars(packed.substring(__i1, __i1 + __c2)));
            if ((__i1 += __c2) >= __size)
                break;
            __c2 = packed.charAt(__i1);
        }
        strings = __s;
    }
    private static char[] decodeChars(String str) {
        char[] __c = str.toCharArray();
        // Only a single-char input is changed, by XOR with 0x39; longer input is returned as is.
        if (__c.length < 2) {
            __c[0] = (char) (__c[0] ^ 0x39);
            return __c;
        }
        return __c;
    }
	private static String decodeString(int k, final char[] ach) {
        for (int i = 0; i < ach.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 0x8D;
                break;
            case 1:
                mask = 0x61;
                break;
            case 2:
                mask = 0x1D;
                break;
            case 3:
                mask = 0x67;
                break;
            case 4:
                mask = 0x75;
                break;
            case 5:
                mask = 0x78;
                break;
            default:
                mask = 0x39;
                break;
            }
            ach[i] = (char) (ach[i] ^ (k ^ mask));
        }
        return new String(ach).intern();
    }
}
