/*
 * Host id whose value is a decimal number, optionally broken up by dashes, that must fit in 32
 * unsigned bits. c_d keeps the raw text in c_bc for toString, drops the dashes, parses the digits
 * into the inherited c_ac and rejects out-of-range values. c_c gives the type prefix and c_k gives
 * radix 10.
 */
package com.sellevia.flexlm.c_c;

import com.sellevia.flexlm.c_f;
import com.sellevia.flexlm.c_m;

public class c_pb extends c_lb implements c_m {
    /**
     * The value exactly as given, dashes included, so toString reproduces the written form.
     */
    String c_bc;
    /**
     * Decoded strings: index 0 is the default spec for the no-argument constructor, and index 1 is
     * the type prefix from c_c.
     */
    private static final String[] d;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = d(20, d(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        d = decoded;
    }

    public c_pb() throws c_f {
        this(d[0]);
    }

    public c_pb(String spec) throws c_f {
        super(spec);
    }

    @Override
    protected void c_d(String value) throws c_f {
        this.c_bc = value;
        boolean flag = c_v.c_Zb;
        StringBuffer buffer = new StringBuffer();
        int sign;
        if (flag && value.length() > 0) {
            // with the flag set, parsing stops at the first character and only the range check runs
            sign = value.charAt(0);
        } else {
            // For example, "1234-5678" builds the buffer "12345678", which parses to 12345678.
            for (int i = 0; i < value.length(); i++) {
                char charAt = value.charAt(i);
                // dashes are skipped as separators
                if (charAt == '-') {
                    continue;
                }
                if (!Character.isDigit(charAt)) {
                    // Any other character, such as a letter, space or plus sign, gives 2020.
                    throw new c_f(-503, 2020);
                }
                buffer.append(charAt);
            }
            try {
                // An empty buffer, as from "" or "---", or a number too large for a long, fails
                // here and gives 2041.
                this.c_ac = Long.parseLong(buffer.toString());
            } catch (NumberFormatException e) {
                throw new c_f(-503, 2041);
            }
            long parsed = this.c_ac;
            // Only digits reach parseLong, so the sign here is zero or positive; in practice the
            // check below limits the upper end, so 4294967295 passes and 4294967296 gives 2042.
            sign = parsed < 0L ? -1 : parsed == 0L ? 0 : 1;
        }
        // the value must fit in an unsigned 32-bit number
        if (sign >= 0 && this.c_ac < 4294967296L) {
            return;
        }
        throw new c_f(-503, 2042);
    }

    @Override
    public String c_c() {
        return d[1];
    }

    @Override
    public int c_b() {
        return 18;
    }

    @Override
    public int c_g() {
        return 1551586460;
    }

    @Override
    protected int c_k() {
        return 10;
    }

    @Override
    public String toString() {
        return c_c() + "" + this.c_bc;
    }

    private static char[] d(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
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
                    mask = 35;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
