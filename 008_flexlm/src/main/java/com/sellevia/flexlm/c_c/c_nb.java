/*
 * Abstract base for host ids written as a shared prefix, a subtype name and a value shown in
 * hexadecimal. c_c(String) checks and strips the shared prefix. c_d(String) then checks that the
 * next field equals the subclass's c_m name and passes the remainder to the parent's c_d. toString
 * rebuilds the same layout from c_c and the parent's c_l value in radix 16.
 */
package com.sellevia.flexlm.c_c;

import com.sellevia.flexlm.c_f;

public abstract class c_nb extends c_lb {
    private static final String d = d(75, d(""));

    public c_nb(String spec) throws c_f {
        super(spec);
    }

    @Override
    protected void c_c(String spec) throws c_f {
        // A missing prefix gives -504/2029, while a malformed remainder gives one of the -503
        // codes in c_d.
        if (!spec.startsWith(d)) {
            throw new c_f(-504, 2029);
        }
        c_d(spec.substring(spec.indexOf("") + 1));
    }

    @Override
    protected void c_d(String spec) throws c_f {
        int indexOf = spec.indexOf("");
        // No separator gives 2025; a subtype name other than c_m gives 2026.
        if (indexOf < 0) {
            throw new c_f(-503, 2025);
        }
        String typeName = spec.substring(0, indexOf);
        if (!typeName.equals(c_m())) {
            throw new c_f(-503, 2026);
        }
        super.c_d(spec.substring(indexOf + 1));
    }

    @Override
    public String c_c() {
        return d + c_m();
    }

    @Override
    protected int c_k() {
        return 16;
    }

    abstract String c_m();

    @Override
    public String toString() {
        // Masking with 0xffffffffL reads c_l as unsigned 32-bit, so -1 prints as ffffffff rather
        // than -1.
        return c_c() + "" + Long.toString(c_l() & 0xffffffffL, c_k());
    }

    private static char[] d(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /**
     * Each character is XORed with key XOR a mask chosen by its index modulo 7; the result is
     * interned.
     */
    private static String d(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 142;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 228;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
