/*
 * Parses and holds an "ether" host id: a prefix followed by 12 hexadecimal digits, kept both as
 * text and as six bytes. The constructor checks the prefix, the length and the digits, then fills
 * both fields through parseAddress. getValue exposes the byte form, and compareValue orders two
 * such byte arrays. The prefix and the default id come from a string table built once when the
 * class loads.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * Class for handling "ether" host ids, given as 12 hexadecimal digits.
 */
public class EtherHostId extends HostId implements Describable {

    /**
     * address holds the accepted 12-digit text used by toString; addressBytes holds its six-byte
     * form returned by getValue.
     */
    private String address;
    private byte[] addressBytes;

    /**
     * Index 0 is the default id used by the no-argument constructor; index 1 is the prefix.
     */
    private static final String[] strings;

    static {
        // Each pass decodes one part of packed. The first part's length is given up front, and
        // each later length is read from the character just after the previous part; the loop
        // stops once pos reaches the end.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u0016';
        int pos = -1;
        // the packed table holds length-prefixed encoded parts
        while (true) {
            pos++;
            decoded[count++] = decode(165, prepare(packed.substring(pos, pos + partLength)));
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
    public EtherHostId() throws LicenseException {
        this(EtherHostId.strings[0]);
    }

    /**
     * Constructor
     * @param s the data to construct this object with
     * @exception LicenseException if there is a problem (e.g. null)
     */
    public EtherHostId(String s) throws LicenseException {
        // A null string or a missing prefix ends in error 2046; a wrong length or bad digits ends
        // in 2045.
        if (s != null && s.startsWith(getPrefix() + "")) {
            String s1 = s.substring(s.indexOf("") + 1).trim();
            boolean flag = AbstractHostId.stopOnFirst;
            // Twelve digits give six bytes, two digits per byte.
            if (s1.length() == 12 && isValidAddress(s1)) {
                address = s1;
                addressBytes = parseAddress(address);
                // Construction returns normally only while AbstractHostId.stopOnFirst is false;
                // otherwise it falls through to the 2045 error.
                if (!flag) {
                    return;
                }
            }
            final com.sellevia.flexlm.LicenseException _ex = new com.sellevia.flexlm.LicenseException(-503, 2045);
            throw EtherHostId.wrap(_ex);
        }
        final com.sellevia.flexlm.LicenseException _ex = new com.sellevia.flexlm.LicenseException(-503, 2046);
        throw EtherHostId.wrap(_ex);
    }

    /**
     * (see superclass)
     * @param s (see superclass)
     */
    @Override
    public HostId fromString(String s) throws LicenseException {
        return new EtherHostId(s);
    }

    /**
     * (see superclass)
     */
    @Override
    public boolean isLocal() {
        return false;
    }

    /**
     * (see superclass)
     */
    @Override
    public HostId[] getAlternates() {
        return null;
    }

    /**
     * (see superclass)
     */
    @Override
    public String getPrefix() {
        return EtherHostId.strings[1];
    }

    /**
     * (see superclass)
     */
    @Override
    public int getType() {
        return 141;
    }

    /**
     * Return a string describing this object
     */
    @Override
    public String toString() {
        return getPrefix() + "" + address;
    }

    /**
     * (see superclass)
     */
    @Override
    public Object getValue() {
        return addressBytes;
    }

    /**
     * Each pair of digits becomes one byte, so "0a1b2c3d4e5f" gives 10, 27, 44 and so on; pairs
     * above 7f wrap negative, so "ff" is stored as -1.
     */
    private byte[] parseAddress(String s) {
        byte abyte0[] = new byte[6];
        boolean flag = AbstractHostId.stopOnFirst;
        int i = 0;
        while (i < 6) {
            String s1 = s.substring(i * 2, i * 2 + 2);
            if (flag) {
                return abyte0;
            }
            abyte0[i] = (byte) Integer.parseInt(s1, 16);
            i++;
        }
        return abyte0;
    }

    /**
     * (see superclass)
     */
    @Override
    protected int compareValue(Object obj) {
        // The first differing byte decides the result, compared unsigned via & 0xff: 0x80 against
        // 0x7f gives 128 - 127 = 1, although the signed bytes would order the other way. Six equal
        // bytes give 0.
        byte abyte0[] = (byte[]) (byte[]) getValue();
        byte abyte1[] = (byte[]) (byte[]) obj;
        boolean flag = AbstractHostId.stopOnFirst;
        int i = 0;
        while (i < 6) {
            byte b = abyte0[i];
            if (flag) {
                return b;
            }
            if (b != abyte1[i]) {
                return (abyte0[i] & 0xff) - (abyte1[i] & 0xff);
            }
            i++;
        }
        return 0;
    }

    private static com.sellevia.flexlm.LicenseException wrap(com.sellevia.flexlm.LicenseException licenseexception) {
        return licenseexception;
    }

    /**
     * Only a one-character part gets this extra XOR on its first character.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd5;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask repeats in a cycle of seven by position;
     * the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 181; break;
                case 1: mask = 253; break;
                case 2: mask = 44; break;
                case 3: mask = 84; break;
                case 4: mask = 155; break;
                case 5: mask = 57; break;
                default: mask = 213; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
