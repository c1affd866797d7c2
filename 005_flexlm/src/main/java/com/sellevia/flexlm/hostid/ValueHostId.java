/*
 * Holds one non-empty value read from a tagged string and matches it, ignoring case, against the
 * local machine's host name. It extends HostId directly and does the tag and value checks itself
 * in its constructor. getHostIds builds a fresh instance from the current host name, so its array
 * always has exactly one entry. parseHostId returns a new instance for each string instead of
 * changing this one. The two-entry tags table is filled once at class load, starting with an
 * 8-char chunk.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * Holds a plain string value that is matched against the local host name,
 * ignoring case.
 */
public class ValueHostId extends HostId implements LicenseConstants {
    private String hostValue;
    private static final String[] tags;

    static {
        // Packed string of chunks, each chunk after the first preceded by its length
        String[] values = new String[2];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 8;
        int pos = -1;
        int count = 0;
        for (; ; ) {
            // Trace: the first chunk is chars 0–7 and pos becomes 8. The char at 8 gives the next
            // length L, and the next chunk is chars 9 to 8+L. The loop stops once pos reaches or
            // passes packedLength.
            values[count++] = xorDecode(21, xorKeyChars(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        tags = values;
    }

    /**
     * Parses tags[1], so that default must begin with getTag's result; tags is static and already
     * filled when any constructor runs.
     */
    public ValueHostId() throws LicenseException {
        this(tags[1]);
    }

    public ValueHostId(String hostid)
            throws LicenseException {
        // A wrong tag fails with -504/2082 and an empty value with -503/2083; hostValue is
        // assigned only after both checks pass.
        if (!hostid.startsWith(getTag() + ""))
            throw new LicenseException(-504, 2082);
        String val = hostid.substring(hostid.indexOf("") + 1);
        try {
            if (val.length() < 1)
                throw new LicenseException(-503, 2083);
        } catch (LicenseException ze) {
            throw passThrough(ze);
        }
        hostValue = val;
    }

    @Override
    public HostId parseHostId(String hostid) throws LicenseException {
        return new ValueHostId(hostid);
    }

    @Override
    public boolean matchesLocalHost() {
        // The host name is looked up on every call and nothing is cached, so a change in the name
        // shows on the next call.
        return hostValue.equalsIgnoreCase(getLocalHostName());
    }

    @Override
    public HostId[] getHostIds() {
        try {
            HostId[] hostids = new HostId[1];
            // The built string goes through the constructor's checks, so an empty host name raises
            // a LicenseException. Here it becomes a RuntimeException carrying only the message.
            hostids[0] = new ValueHostId(getTag() + "" + getLocalHostName());

            return hostids;
        } catch (LicenseException le) {
            throw new RuntimeException(le.getMessage());
        }
    }

    @Override
    public Object getValue() {
        return hostValue;
    }

    @Override
    public String getTag() {
        return tags[0];
    }

    @Override
    public int getTypeCode() {
        return 106;
    }

    private String getLocalHostName() {
        return super.getLocalHost().getHostName();
    }
    

    private static LicenseException passThrough(LicenseException le) {
        return le;
    }


    private static char[] xorKeyChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }

        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 chars
    private static String xorDecode(int seed, char[] cIn) {
        char[] cOut = cIn;
        int mask = seed;
        for (int i = 0, n = cOut.length; i < n; i++) {
            int xor = 0;
            switch (i % 7) {
                case 0: xor = 179; break;
                case 1: xor = 135; break;
                case 2: xor = 70; break;
                case 3: xor = 164; break;
                case 4: xor = 103; break;
                case 5: xor = 249; break;
                case 6: xor = 17; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
