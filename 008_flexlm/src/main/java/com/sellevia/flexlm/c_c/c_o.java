/*
 * Represents a host identified by its name, stored in lower case. The constructor checks the type
 * prefix and requires a non-empty name. c_a() matches against the local name from c_j, first by
 * exact text and then by resolved address. c_d returns a one-element array for the local host, and
 * c_j reads that name through the parent's c_i().
 */
package com.sellevia.flexlm.c_c;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.c_f;
import com.sellevia.flexlm.c_m;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class c_o extends HostId implements c_m {
    private String c_Yb;
    /**
     * Decoded strings: index 0 is the type prefix from c_c, and index 1 is the default spec used
     * by the no-argument constructor.
     */
    private static final String[] b;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = b(244, b(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        b = decoded;
    }

    public c_o() throws c_f {
        this(b[1]);
    }

    public c_o(String spec) throws c_f {
        // A wrong prefix gives -504/2126, and an empty name after the separator gives -503/2127.
        if (!spec.startsWith(c_c() + "")) {
            throw new c_f(-504, 2126);
        }
        String hostName = spec.substring(spec.indexOf("") + 1);
        if (hostName.length() < 1) {
            throw new c_f(-503, 2127);
        }
        // Lowercasing means specs that differ only in letter case give equal values from c_e.
        this.c_Yb = hostName.toLowerCase();
    }

    @Override
    public HostId c_a(String spec) throws c_f {
        return new c_o(spec);
    }

    @Override
    public boolean c_a() {
        boolean flag = c_v.c_Zb;
        String localHostName = c_j();
        // An exact text match returns at once, without a name lookup.
        if (this.c_Yb.equals(localHostName)) {
            if (!flag) {
                return true;
            }
        }
        try {
            // Otherwise both names are resolved and the resulting addresses compared; if either
            // name cannot be resolved, the host is reported as not matching.
            return InetAddress.getByName(this.c_Yb).equals(InetAddress.getByName(localHostName));
        } catch (UnknownHostException e) {
            return false;
        }
    }

    @Override
    public HostId[] c_d() {
        HostId[] hostIds = new HostId[1];
        try {
            // The spec is built from the prefix and the local name so that it passes the
            // constructor's checks; a c_f raised here is rethrown unchecked, keeping only its
            // message.
            hostIds[0] = new c_o(c_c() + "" + c_j());
            return hostIds;
        } catch (c_f e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String c_c() {
        return b[0];
    }

    @Override
    public int c_b() {
        return 203;
    }

    @Override
    public Object c_e() {
        return this.c_Yb;
    }

    protected String c_j() {
        return super.c_i().c_b();
    }

    private static char[] b(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd7;
        }
        return chars;
    }

    /**
     * Each character is XORed with key XOR a mask chosen by its index modulo 7; the result is
     * interned.
     */
    private static String b(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 162;
                    break;
                case 4:
                    mask = 204;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 215;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
