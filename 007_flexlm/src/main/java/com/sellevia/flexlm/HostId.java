/*
 * Base type for host identifiers checked against licence strings. Each subclass reports a numeric
 * type, an optional name and a value, and equality and ordering compare the type first, then the
 * value's string form. parseHostId turns a string into a HostId via a composite parser or the
 * prototypes that HostSecurity holds. matchesLicense and findByType read this machine's ids from
 * the native library and parse them the same way. A negative type marks a composite whose value is
 * a HostId array.
 */
package com.sellevia.flexlm;

import java.util.Vector;

@SuppressWarnings( { "unchecked" })
public abstract class HostId implements Comparable, Sendable {

    // Written by setSysInfo and by findByType on each prototype it visits. While it is null,
    // getSysInfoOrDefault falls back to a new DefaultSystemInfo.
    protected SystemInfo sysInfo;

    protected HostId() {

    }

    // Asks the native library for the host id of the given type; null or empty if there is none.
    private static native String lGetNativeHostId(int nativeType, int[] nativeKeys, int keySizeInts);

    public abstract boolean isUnset();

    public abstract HostId parseChild(String hostidString) throws FlexLmException;

    protected boolean matches(HostId other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object other) {
        // Equality is compareTo returning 0, so by default two ids are equal when their types
        // match and their value strings match.
        return compareTo(other) == 0;
    }

    public abstract int getType();

    public String toString() {
        String name = getName();
        return name != null ? name + "=" + getValue() : "" + getValue();
    }

    public abstract String getName();

    public abstract HostId[] getChildren();

    public abstract Object getValue();

    // Rejects types below 1000 with ERR_504, subcode 7001, before the uniqueness check, so only
    // types of 1000 or more register through this path.
    static void addChecked(HostId hostid, Vector sourcedHostids) throws FlexLmException {
        if (hostid.getType() < 1000) {
            throw new FlexLmException(Sendable.ERR_504, 7001);
        }
        addUnique(hostid, sourcedHostids);
    }

    // Throws ERR_504 with subcode 7002 for a repeated non-null name, or 7009 for a repeated type.
    // The name test runs first, so an id clashing on both reports 7002.
    private static void addUnique(HostId hostid, Vector sourcedHostids) throws FlexLmException {
        String name = hostid.getName();
        int type = hostid.getType();
        for (int i = 0; i < sourcedHostids.size(); i++) {
            HostId mh = (HostId) sourcedHostids.elementAt(i);
            String s = mh.getName();
            if ((s != null) && (name != null) && s.equals(name)) {
                throw new FlexLmException(Sendable.ERR_504, 7002);
            }
            if (mh.getType() == type) {
                throw new FlexLmException(Sendable.ERR_504, 7009);
            }
        }
        sourcedHostids.add(hostid);
    }

    // Checks this host id against the ones the native library reports for this machine.
    public boolean matchesLicense(HostSecurity hostSecurity) {
        boolean matches = false;
        // Without the native library no machine id can be read, so the result is simply whether
        // this id is unset.
        if (hostSecurity.isNativeLoaded()) {
            int hostidType = getType();
            int[] keys = hostSecurity.getNativeKeys();
            int keySizeInts = keys == null ? 0 : keys.length;
            // A negative type means this id holds several candidates. Each candidate is looked up
            // under its own type, and a match on any one makes the result true.
            if (hostidType < 0) {
                HostId[] candidateHostids = (HostId[]) getValue();
                outer:
                for (int i = 0; i < candidateHostids.length; i++) {
                    HostId candidateHostid = candidateHostids[i];
                    int candidateType = candidateHostid.getType();
                    String nativeHostid = lGetNativeHostId(candidateType, keys, keySizeInts);
                    // Types the native library cannot report are skipped rather than treated as a
                    // mismatch.
                    if ((nativeHostid == null) || (nativeHostid.length() <= 0)) {
                        continue;
                    }
                    HostId hostid = parseHostId(nativeHostid, hostSecurity);
                    // The machine may report several ids for one type, and a match with any of
                    // them counts. continue outer moves to the next candidate once the result is
                    // already true.
                    if (hostid.getType() < 0) {
                        HostId[] licenseHostids = (HostId[]) hostid.getValue();
                        for (int j = 0; j < licenseHostids.length; j++) {
                            if (candidateHostid.matches(licenseHostids[j])) {
                                matches = true;
                                continue outer;
                            }
                        }
                    } else if (candidateHostid.matches(hostid)) {
                        matches = true;
                        break;
                    }
                }
            } else {
                // For a single id, an empty native answer gives false. A composite answer matches
                // if any of its members matches this id.
                String nativeHostid = lGetNativeHostId(hostidType, keys, keySizeInts);
                if ((nativeHostid == null) || (nativeHostid.length() <= 0)) {
                    return matches;
                }
                HostId hostid = parseHostId(nativeHostid, hostSecurity);
                if (hostid.getType() < 0) {
                    HostId[] candidateHostids = (HostId[]) hostid.getValue();
                    for (int i = 0; i < candidateHostids.length; i++) {
                        if (matches(candidateHostids[i])) {
                            matches = true;
                            break;
                        }
                    }
                } else {
                    matches = matches(hostid);
                }
            }
        } else {
            matches = isUnset();
        }
        return matches;
    }

    // Registers twenty-three built-in types in a fixed order through addUnique, which does not
    // apply the 1000 floor of addChecked. Any clash is rethrown as ERR_506 with subcode 7008,
    // dropping the 7002 or 7009 subcode.
    static Vector createAll() throws FlexLmException {
        Vector sourcedHostids = new Vector();
        try {
            addUnique(new com.sellevia.flexlm.hostid.FirstHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.SecondHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.ThirdHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.FourthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.FifthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.SixthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.SeventhHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.EighthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.NinthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.TenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.EleventhHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.TwelfthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.ThirteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.FourteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.FifteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.SixteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.SeventeenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.EighteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.NineteenthHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.TwentiethHostIdType(), sourcedHostids);

            addUnique(new com.sellevia.flexlm.hostid.TwentyFirstHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.TwentySecondHostIdType(), sourcedHostids);
            addUnique(new com.sellevia.flexlm.hostid.TwentyThirdHostIdType(), sourcedHostids);
        } catch (FlexLmException e) {
            throw new FlexLmException(Sendable.ERR_506, 7008);
        }
        return sourcedHostids;
    }

    // Returns null for a null or empty string, a null HostSecurity, a string no parser accepts, or
    // a string left empty after trimming and stripping one quote from each end.
    public static HostId parseHostId(String hostidString, HostSecurity hostSecurity) {
        if ((hostidString == null) || (hostidString.length() == 0)) {
            return null;
        }
        if (hostSecurity == null) {
            return null;
        }
        String s = hostidString.trim();
        // For example, ' "ab" ' becomes ab. A lone quote is stripped once, leaving an empty string
        // that returns null below.
        if (s.startsWith("\"")) {
            try {
                s = s.substring(1);
            } catch (IndexOutOfBoundsException e1) {
                throw new RuntimeException(e1.getMessage());
            }
        }
        if (s.endsWith("\"")) {
            try {
                s = s.substring(0, s.length() - 1);
            } catch (IndexOutOfBoundsException e1) {
                throw new RuntimeException(e1.getMessage());
            }
        }
        if (s.length() == 0) {
            return null;
        }
        HostId licenseHostid;
        Vector hostids = hostSecurity.getHostIds();
        licenseHostid = null;
        // A string containing spaces is a list of host ids.
        try {
            // After trim a space cannot be first. If CompositeHostId rejects the string, each
            // single-type prototype below still gets a try.
            if (s.indexOf(" ") > 0) {
                licenseHostid = new com.sellevia.flexlm.hostid.CompositeHostId(s, hostSecurity);
                return licenseHostid;
            }
        } catch (FlexLmException ignored) {
        }
        // The first registered host id type that accepts the string wins.
        for (int i = 0, n = hostids.size(); i < n; i++) {
            HostId prototype = (HostId) hostids.elementAt(i);
            try {
                return prototype.parseChild(s);
            } catch (FlexLmException ignored) {
            }
        }
        return licenseHostid;
    }

    public int getIdVersion() {
        return 19917114;
    }

    // Finds the first prototype of the requested type and returns this machine's ids of that type.
    // Without the native library it returns the prototype's children. Otherwise it parses the
    // native answer, returning a composite's members or a one-element array. It returns null when
    // no prototype has the type or each matching one gets an empty answer.
    public static HostId[] findByType(int hostTypeNum, HostSecurity nativeLicHostId, SystemInfo sysInfo) {
        Vector<HostId> licenseHostIdsList = nativeLicHostId.getHostIds();
        int[] nativeKeys = nativeLicHostId.getNativeKeys();
        int keySizeInts = nativeKeys == null ? 0 : nativeKeys.length;
        for (int i = 0; i < licenseHostIdsList.size(); i++) {
            HostId licenseHostId = (HostId) licenseHostIdsList.elementAt(i);
            // Each prototype visited, matching or not, has its sysInfo overwritten until the first
            // return.
            licenseHostId.setSysInfo(sysInfo);
            if (licenseHostId.getType() == hostTypeNum) {
                if (!nativeLicHostId.isNativeLoaded()) {
                    return licenseHostId.getChildren();
                }
                String nativeHostid = lGetNativeHostId(hostTypeNum, nativeKeys, keySizeInts);
                if ((nativeHostid == null) || (nativeHostid.equals(""))) {
                    continue;
                }
                HostId hostid = parseHostId(nativeHostid, nativeLicHostId);
                if (hostid instanceof com.sellevia.flexlm.hostid.CompositeHostId) {
                    return (HostId[]) hostid.getValue();
                } else {
                    HostId[] hostids = new HostId[1];
                    hostids[0] = hostid;
                    return hostids;
                }
            }
        }
        return null;
    }

    public void setSysInfo(SystemInfo sysInfo) {
        this.sysInfo = sysInfo;

    }

    public SystemInfo getSysInfo() {
        return sysInfo;
    }

    // Creates a new DefaultSystemInfo on each call while none is set, and does not store it.
    protected SystemInfo getSysInfoOrDefault() {
        return sysInfo == null ? new DefaultSystemInfo() : sysInfo;
    }

    // True when the whole string parses as a signed 64-bit hex number. "ff" and "-1A" pass, while
    // null, an empty string or a value above 7fffffffffffffff fail.
    protected boolean isHex(String s) {
        try {
            Long.parseLong(s, 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Compares by string form, so "0a" sorts before "1". A null own value equals a null other
    // value and sorts before any non-null one.
    protected int compareValues(Object otherValue) {
        Object o = getValue();
        if (o == null) {
            if (otherValue == null) {
                return 0;
            }
            return -1;
        }
        String myValue = o.toString();
        return myValue.compareTo(otherValue.toString());
    }

    // Null and non-HostId arguments rank below this id, giving 1. Different types order by their
    // difference, so type 1005 against 1002 gives 3. Only same-type ids reach the value
    // comparison.
    public int compareTo(Object obj) {
        if (obj == null) {
            return 1;
        }
        if (!(obj instanceof HostId)) {
            return 1;
        }
        HostId that = (HostId) obj;
        int type = getType();
        int otherType = that.getType();
        if (type != otherType) {
            return type - otherType;
        }
        return compareValues(that.getValue());
    }

}
