/*
 * Represents a host id written as one fixed keyword, which is decoded into anyName when the class
 * loads. Construction accepts only that keyword, so the no-argument constructor and
 * createFromString both go through the same check. Instances never match the local host. They
 * treat every other AnyHostId2 as the same type and always compare as equal in value, because
 * compareValues returns 0 and there is no stored value.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class AnyHostId2 extends HostId {

    public AnyHostId2() throws LicenseException {
        this(anyName);
    }

    public AnyHostId2(String s) throws LicenseException {
        // equalsIgnoreCase means a string that differs from anyName only in letter case is
        // accepted; anything else is rejected with codes -504 and 2025.
        if (!s.equalsIgnoreCase(anyName)) {
            throw new LicenseException(-504, 2025);
        }
    }

    @Override
    public HostId createFromString(String hostIdString) throws LicenseException {
        return new AnyHostId2(hostIdString);
    }

    @Override
    public boolean matchesLocalHost() {
        return false;
    }

    @Override
    public boolean matchesType(HostId id) {
        return id instanceof AnyHostId2;
    }

    @Override
    public String toString() {
        return anyName;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public int getTypeCode() {
        return 22;
    }

    @Override
    public int getFlags() {
        return 478965537;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected int compareValues(Object obj) {
        return 0;
    }

    @Override
    public HostId[] getHostIds() {
        return null;
    }

    /**
     * Flips the only char of a one-char input.
     */
    private static char[] decodeChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        // Inputs of two or more chars are returned unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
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
            // Each char is XORed with key ^ table[i % 7]; with key 131 (0x83) at i = 8 the table
            // entry is 0x00b7, which gives a mask of 0x34.
            decoded[i] = (char) ( decoded[i] ^ (char) (key ^ (
                i % 7 == 0 ? 0x00cb :
                i % 7 == 1 ? 0x00b7 :
                i % 7 == 2 ? 0x000c :
                i % 7 == 3 ? 0x0060 :
                i % 7 == 4 ? 0x0037 :
                i % 7 == 5 ? 0x0070 :
                0x006a
            ) ));
            i++;
        }
    }

    private static final String anyName;

    // STATIC CODE
    static {
        anyName = decodeString(131, decodeChars(""));
    }
}
