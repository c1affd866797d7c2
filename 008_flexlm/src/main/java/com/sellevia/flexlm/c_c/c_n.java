/*
 * Represents a host identifier written as a type prefix followed by twelve hexadecimal digits, and
 * keeps it both as that text and as six bytes. The constructor checks the prefix from c_c, takes
 * the text after the separator, requires twelve characters accepted by c_b, and converts them with
 * the private c_c(String). c_e hands out the byte array, and c_a(Object) orders two such arrays by
 * unsigned byte value. c_a() reports false and c_d returns null.
 */
package com.sellevia.flexlm.c_c;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.c_f;
import com.sellevia.flexlm.c_m;

public class c_n extends HostId implements c_m {
    private String c_Yb;
    private byte[] c_Zb;
    /**
     * Decoded strings: index 0 is the default spec used by the no-argument constructor, and index
     * 1 is the type prefix returned by c_c.
     */
    private static final String[] b;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = b(239, b(packed.substring(position, position + chunkLength)));
            // Adding chunkLength leaves position on the length character of the next chunk, which
            // the next pass skips with position++ before slicing.
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        b = decoded;
    }

    public c_n() throws c_f {
        this(b[0]);
    }

    public c_n(String spec) throws c_f {
        boolean flag = c_v.c_Zb;
        // A null spec, or one without the type prefix, is rejected with code 2113 before any
        // substring work is done.
        if (spec == null || !spec.startsWith(c_c() + "")) {
            throw new c_f(-503, 2113);
        }
        // The text after the separator is trimmed, so surrounding spaces do not count toward the
        // twelve characters.
        String address = spec.substring(spec.indexOf("") + 1).trim();
        // The length test comes first, so c_b and the two-character slicing below only ever see
        // exactly twelve characters.
        if (address.length() != 12 || !c_b(address)) {
            throw new c_f(-503, 2112);
        }
        this.c_Yb = address;
        this.c_Zb = c_c(this.c_Yb);
        if (flag) {
            com.sellevia.flexlm.c_a.c_d.c_Rc++;
            throw new c_f(-503, 2112);
        }
    }

    @Override
    public HostId c_a(String spec) throws c_f {
        return new c_n(spec);
    }

    @Override
    public boolean c_a() {
        return false;
    }

    @Override
    public HostId[] c_d() {
        return null;
    }

    @Override
    public String c_c() {
        return b[1];
    }

    @Override
    public int c_b() {
        return 201;
    }

    @Override
    public String toString() {
        return c_c() + "" + this.c_Yb;
    }

    @Override
    public Object c_e() {
        return this.c_Zb;
    }

    // Parses twelve hex digits into six bytes.
    private byte[] c_c(String address) {
        byte[] bytes = new byte[6];
        boolean flag = c_v.c_Zb;
        int i = 0;
        while (i < 6) {
            // Pair i covers characters 2i and 2i+1; for "0A1B2C3D4E5F" the pairs are "0A", "1B"
            // and so on, giving bytes 10, 27, 44, 61, 78, 95.
            String pair = address.substring(i * 2, (i * 2) + 2);
            if (flag) {
                return bytes;
            }
            // The cast keeps only the low eight bits, so "FF" parses to 255 and is stored as byte
            // -1.
            bytes[i] = (byte) Integer.parseInt(pair, 16);
            i++;
            if (flag) {
                break;
            }
        }
        return bytes;
    }

    /**
     * Returns the difference of the first unequal pair of bytes, read as 0 to 255; 0xFF against
     * 0x01 gives 255 - 1 = 254 instead of a negative result, and six equal bytes give 0.
     */
    @Override
    protected int c_a(Object other) {
        byte[] ownBytes = (byte[]) c_e();
        boolean flag = c_v.c_Zb;
        byte[] otherBytes = (byte[]) other;
        int i = 0;
        while (i < 6) {
            byte current = ownBytes[i];
            if (flag) {
                return current;
            }
            if (current != otherBytes[i]) {
                return (ownBytes[i] & 0xff) - (otherBytes[i] & 0xff);
            }
            i++;
            if (flag) {
                break;
            }
        }
        return 0;
    }

    /**
     * Converts a chunk to a char array; a chunk of one character also has that character XORed
     * with a fixed value.
     */
    private static char[] b(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x97;
        }
        return chars;
    }

    /**
     * Each character is XORed with key XOR a mask picked by its index modulo 7, so the masks
     * repeat every seven characters; the result is interned.
     */
    private static String b(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 217;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 151;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
