/*
 * Represents a host ID made of a six-byte Ethernet address, written as a prefix followed by twelve
 * hex digits. The static block builds the two strings the class needs: the default ID text and the
 * prefix. The constructor validates the text and keeps it both as a string and as a byte array.
 * toString rebuilds the ID from the prefix and the text, and compareMac orders two addresses byte
 * by byte. This ID never matches the running host and has no child IDs.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

public class EthernetHostId4 extends HostId implements LicenseConstants {
    /**
     * Six address bytes, in the order they appear in the text; getId returns this array and
     * compareMac reads it.
     */
    private byte[] macBytes;
    /**
     * The twelve hex digits exactly as given, with their case kept, so toString gives back the
     * input text rather than a normalised form.
     */
    private String hostIdString;

    private static final String[] decodedStrings;

    static {
        // Filled by cutting encodedStr into chunks: the first chunk is chunkLength characters
        // long, and each later chunk is preceded by one character whose value gives its length.
        // The loop reads that character and then steps past it with encodeStartIdx++.
        String[] scMacTmp = new String[2];
        int scMacTmpIdx = 0;
        String encodedStr = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int encodeStartIdx = -1;
        while (true)
        {
            encodeStartIdx++;
            scMacTmp[scMacTmpIdx++] = decode(64, toXorChars(encodedStr.substring(encodeStartIdx, encodeStartIdx + chunkLength)));
            if ((encodeStartIdx += chunkLength) >= encodedLength)
            {
                break;
            }
            chunkLength = encodedStr.charAt(encodeStartIdx);
        }
        decodedStrings = scMacTmp;
    }

    public EthernetHostId4() throws LicenseException {
        // The default ID text is entry 0, while getPrefix uses entry 1.
        this(decodedStrings[0]);
    }

    public EthernetHostId4(String hostIdStr) throws LicenseException {
        if (hostIdStr != null && hostIdStr.startsWith(getPrefix() + "")) {
            String macHostId = hostIdStr.substring(hostIdStr.indexOf("") + 1).trim();

            // The address text must be exactly twelve characters that pass isHexString, two digits
            // for each of the six bytes; otherwise error 2112.
            if (macHostId.length() != 12 || !isHexString(macHostId)) {
                throw new LicenseException(-503, 2112);
            }

            this.hostIdString = macHostId;
            this.macBytes = parseMac(hostIdString);
        } else {
            // A null string, or one without the prefix, gives error 2113, which is kept apart from
            // the format error 2112.
            throw new LicenseException(-503, 2113);
        }
    }

    @Override
    public HostId fromString(String string) throws LicenseException {
        return new EthernetHostId4(string);
    }

    @Override
    public boolean matchesHost() {
        return false;
    }

    @Override
    public HostId[] getChildIds() {
        return null;
    }

    @Override
    public String getPrefix() {
        return decodedStrings[1];
    }

    @Override
    public int getType() {
        return 201;
    }

    @Override
    public String toString() {
        return getPrefix() + "" + hostIdString;
    }

    @Override
    public Object getId() {
        return macBytes;
    }

    private byte[] parseMac(String macStr) {
        byte mac[] = new byte[6];

        for (int i = 0; i < 6; i++) {
            String byteStr = macStr.substring(i * 2, i * 2 + 2);
            // Each pair of digits becomes one byte. For example, "0A1B2C3D4EFF" gives 0x0A, 0x1B,
            // 0x2C, 0x3D, 0x4E, and "FF" gives 255, which is stored as (byte) -1.
            mac[i] = (byte) Integer.parseInt(byteStr, 16);
        }

        return mac;
    }

    /**
     * Compares the MAC address byte array with another MAC address
     *
     * @param obj to compare
     * @return 0 if the compared MAC addresses are the same; an integer less or
     * greater than zero proportional to the difference between the current
     * MAC address bytes and passed object MAC's address bytes
     */
    @Override
    protected int compareMac(Object obj) {
        int result = 0;
        byte macBytes[] = (byte[]) getId();
        // obj must be a byte array of at least six entries; anything else throws
        // ClassCastException or ArrayIndexOutOfBoundsException.
        byte macBytes2[] = (byte[]) obj;
        for (int i = 0; i < 6; i++) {
            if (macBytes[i] != macBytes2[i]) {
                // Only the first differing byte decides the result, and the bytes are compared
                // unsigned. For 0x80 against 0x7F this gives 128 - 127 = 1, where signed bytes
                // would give -128 - 127 = -255.
                result = (macBytes[i] & 0xff) - (macBytes2[i] & 0xff);
                break;
            }
        }
        return result;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc3;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 164;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 144;
                    break;
                case 4:
                    mask = 244;
                    break;
                case 5:
                    mask = 159;
                    break;
                default:
                    mask = 195;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
