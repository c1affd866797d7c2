package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

/**
 * Class for handling hexadecimal long host ids.
 */
public class HexLongHostId extends LongHostId2 implements Describable {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u0015';
        int pos = -1;
        // the packed table holds length-prefixed encoded parts
        while (true) {
            pos++;
            decoded[count++] = decode(178, prepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * Constructor with no data (just exercize it for file creation)
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public HexLongHostId() throws LicenseException {
        this(HexLongHostId.strings[0]);
    }

    /**
     * Constructor
     * @param s the data to construct this object with
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public HexLongHostId(String s) throws LicenseException {
        super(s);
    }

    /**
     * (see superclass)
     */
    @Override
    public String getPrefix() {
        return HexLongHostId.strings[1];
    }

    /**
     * (see superclass)
     */
    @Override
    public int getType() {
        return 17;
    }

    /**
     * (see superclass)
     */
    @Override
    public int getSignature() {
        return 101982385;
    }

    /**
     * (see superclass)
     */
    @Override
    protected int getRadix() {
        return 16;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 180; break;
                case 1: mask = 18; break;
                case 2: mask = 27; break;
                case 3: mask = 83; break;
                case 4: mask = 183; break;
                case 5: mask = 40; break;
                default: mask = 101; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
