/*
 * A c_lb host id with no type prefix: c_c() returns null, and c_c(String) hands the whole spec
 * straight to c_d. The no-argument constructor uses the decoded spec d. c_b reports 1, c_g reports
 * 0, and c_k gives 16 as the radix.
 */
package com.sellevia.flexlm.c_c;

import com.sellevia.flexlm.c_f;

public class c_ob extends c_lb {
    private static final String d = d(173, d(""));

    public c_ob() throws c_f {
        this(d);
    }

    public c_ob(String spec) throws c_f {
        super(spec);
    }

    @Override
    protected void c_c(String spec) throws c_f {
        // There is no prefix to check or strip, so the full text goes to the parent's parsing.
        c_d(spec);
    }

    @Override
    public String c_c() {
        return null;
    }

    @Override
    public int c_b() {
        return 1;
    }

    @Override
    public int c_g() {
        return 0;
    }

    @Override
    protected int c_k() {
        return 16;
    }

    private static char[] d(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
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
                    mask = 239;
                    break;
                case 1:
                    mask = 139;
                    break;
                case 2:
                    mask = 200;
                    break;
                case 3:
                    mask = 228;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 209;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
