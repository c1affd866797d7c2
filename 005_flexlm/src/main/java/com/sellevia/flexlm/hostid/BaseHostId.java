/*
 * Parses a host id written as a tag, '=', and a value, keeps the value, and checks it against ids
 * produced for the local machine. The constructor calls parseTagged, which subclasses may
 * override, and parseTagged ends in setValue, so the tag check always happens before a value is
 * stored. parseHostId builds a fresh instance of the runtime class through its no-argument
 * constructor and parses the new string into it. matchesLocalHost gets candidates from getHostIds,
 * which wraps getLocalHostId, and compares each with matches. The public static stopOnMatch flag
 * is shared by every instance.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * Base class for host ids written as TAG=value.
 */
public abstract class BaseHostId extends HostId implements LicenseConstants
{
    // When true, matchesLocalHost() only checks the first id returned by
    // getHostIds() and returns its result.
    public static boolean stopOnMatch = false;

    private String hostValue;
    private static final String separator = xorDecode(52, xorKeyChars(""));
    


    /**
     * parseTagged is virtual, so a subclass override runs here, before the subclass's own instance
     * fields are initialized.
     */
    public BaseHostId(String hostString) throws LicenseException {
        parseTagged(hostString);
    }

    protected void parseTagged(String taggedHostID) throws LicenseException {
        String tag = getTag();
        try {
            // The value is cut after the first '=' in the whole string, so 'ABC=12=3' with tag ABC
            // stores '12=3'.
            if (!taggedHostID.startsWith(tag + "="))
                throw new LicenseException(-504, 2014);
        } catch (LicenseException ze) {
            throw (LicenseException) passThrough(ze);
        }
        setValue(taggedHostID.substring(taggedHostID.indexOf("=") + 1));
    }

    /**
     * hostValue is written only here; subclasses override this method to strip more structure and
     * then call up to it.
     */
    protected void setValue(String untaggedHostValue) throws LicenseException {
        if (untaggedHostValue == null || untaggedHostValue.length() < 1)
            throw new LicenseException(-503, 2015);
        hostValue = untaggedHostValue;
    }

    @Override
    public HostId parseHostId(String hostString) throws LicenseException {
        try {
            // The no-argument constructor first parses its own default string, and parseTagged
            // then overwrites that value with the real one. If the class cannot be built
            // reflectively, the failure becomes an unchecked RuntimeException whose message joins
            // the exception class name and message with separator.
            BaseHostId bhi = (BaseHostId)getClass().newInstance();
            bhi.parseTagged(hostString);
            return bhi;
        } catch (InstantiationException e) {
            throw new RuntimeException(e.getClass().getName() + separator + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.getClass().getName() + separator + e.getMessage());
        }
    }

    @Override
    public boolean matchesLocalHost() {
        // The flag is copied once, so the loop sees a single value for the whole call even if the
        // public static field changes meanwhile.
        boolean returnFirst = stopOnMatch;
        HostId[] ids = getHostIds();
        if (ids == null)
            return false;

        boolean isMatched = false;
        // With the flag false, this returns true at the first matching id and false after all
        // fail. With it true, only ids[0] decides the result. An empty array returns false.
        for (int i = 0; i < ids.length; i++) {
            isMatched = matches(ids[i]);
            if (returnFirst)
                return isMatched;
            if (isMatched)
                return true;
        }

        return false;
    }

    @Override
    public HostId[] getHostIds() {
        try {
            // A null local id or any LicenseException yields null, which matchesLocalHost treats
            // as no match.
            HostId localHostID = getLocalHostId();
            if (localHostID == null)
                return null;
            return new HostId[] { localHostID };
        } catch (LicenseException le) {
            return null;
        }
    }

    /**
     * With this default, getHostIds returns null and matchesLocalHost is false unless a subclass
     * supplies a local id.
     */
    protected HostId getLocalHostId() throws LicenseException {
        return null;
    }

    @Override
    public Object getValue() {
        return hostValue;
    }
    

    private static Exception passThrough(Exception e) {
        return e;
    }


    private static char[] xorKeyChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x37;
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
                case 0: xor = 193; break;
                case 1: xor = 154; break;
                case 2: xor = 144; break;
                case 3: xor = 8; break;
                case 4: xor = 132; break;
                case 5: xor = 187; break;
                case 6: xor = 55; break;
            }
            cOut[i] ^= (mask ^ xor);
        }
        return new String(cOut).intern();
    }
}
