/*
 * Represents a host id made of a host name that follows a fixed prefix; the prefix and a default
 * value are decoded when the class loads. The constructor checks the prefix, cuts out the name and
 * stores it lowercased. matchesLocalHost compares it with the local name from getLocalHostInfo,
 * first as text and then by resolving both names to addresses. getHostIds wraps the local name in
 * a new instance of the same prefixed form.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostNameId2 extends HostId implements LicenseConstants {

    public HostNameId2() throws LicenseException {
        this(decodedStrings[0]);
    }

    public HostNameId2(String val) throws LicenseException {
        // Text that does not start with the prefix is rejected with -504, 2086 before any name is
        // extracted.
        if (!val.startsWith(getPrefix() + "")) {
            throw new LicenseException(-504, 2086);
        }

        // The name is the rest of the text from one char past the index where the searched string
        // first occurs.
        final int i = val.indexOf("") + 1;
        final String name = val.substring(i);

        try {
            // An empty name fails with -503, 2087, and passThrough rethrows that same exception.
            if (name.length() < 1) {
                throw new LicenseException(-503, 2087);
            }
        } catch (LicenseException e1) {
            throw passThrough(e1);
        }
 
        hostName = name.toLowerCase();
    }

    @Override
    public HostId createFromString(String hostIdString) throws LicenseException {
        return new HostNameId2(hostIdString);
    }

    @Override
    public boolean matchesLocalHost() {
        boolean result;
        String localName = getLocalHostName();
        // The local name is not lowercased, so this text check succeeds only when it is already
        // lowercase; otherwise the address lookup below decides.
        if (hostName.equals(localName)) {
            result = true;
            // If the flag is set, a text match does not end the check, and the address comparison
            // overwrites result.
            if (!BaseHostId.stopOnMatch) {
                return result;
            }
        }
        try {
            result = InetAddress.getByName(hostName).equals(InetAddress.getByName(localName));
        } catch (UnknownHostException e) {
            result = false;
        }
        return result;
    }

    @Override
    public HostId[] getHostIds() {
        HostId[] ids = new HostId[1];
        try {
            ids[0] = new HostNameId2(getPrefix() + "" + getLocalHostName());
        } catch (LicenseException e1) {
            // Only the message survives when the checked exception is rewrapped, because
            // getHostIds declares no checked exceptions.
            throw new RuntimeException(e1.getMessage());
        }
        return ids;
    }

    @Override
    public String getPrefix() {
        return decodedStrings[1];
    }

    @Override
    public int getTypeCode() {
        return 122;
    }

    @Override
    public Object getValue() {
        return hostName;
    }

    protected String getLocalHostName() {
        return super.getLocalHostInfo().getHostName();
    }

    private static LicenseException passThrough(LicenseException e) {
        return e;
    }

    /**
     * Flips the only char of a one-char input.
     */
    private static char[] decodeChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb3;
        }
        return chars;
    }

    /**
     * Decodes the chars in place with the key mixed into a seven-step XOR cycle.
     */
    private static String decodeString(int key, char[] decoded) {
        int i = 0, end = decoded.length;
        while (true) {
            if (end <= i) {
                return new String(decoded).intern();
            }
            decoded[i] = (char) ( decoded[i] ^ (char) (key ^ (
                i % 7 == 0 ? 0x00cc :
                i % 7 == 1 ? 0x0055 :
                i % 7 == 2 ? 0x0092 :
                i % 7 == 3 ? 0x00f1 :
                i % 7 == 4 ? 0x0069 :
                i % 7 == 5 ? 0x00ce :
                0x00b3
            ) ));
            i++;
        }
    }

    private String hostName;

    // STATIC CODE
    private static final String[] decodedStrings;

    static {
        // the packed text holds encoded chunks, each followed by the length of the next one
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0019';
        int pos = -1;
        while (true) {
            pos++;
            // With the initial length 0x19 = 25, the first chunk is chars 0-24, the next length
            // sits at 25 and the second chunk begins at 26; entry [0] feeds the default
            // constructor and entry [1] is the prefix.
            String decoded = decodeString(107, decodeChars(packed.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        decodedStrings = strings;
    }
}
