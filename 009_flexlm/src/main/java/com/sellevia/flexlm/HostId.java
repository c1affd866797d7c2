/*
 * Turns host identifier strings into typed objects and checks whether one names the running
 * machine. initializeHostIdList builds a registry Vector holding one prototype per type.
 * parseHostId first tries a string containing a space as a list, then asks each prototype in
 * registry order to createNew from the string, returning the first success. isThisHost and
 * getCurrentTypeHostIds either take the machine's id for a type from the native method and parse
 * it back through parseHostId, or defer to the subclass, depending on the VendorInfo flag.
 * Equality and ordering compare the type code first, then the string form of the value.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.hostid.AnyId;
import com.sellevia.flexlm.hostid.CompositeId;
import com.sellevia.flexlm.hostid.DemoId;
import com.sellevia.flexlm.hostid.DiskSerialId;
import com.sellevia.flexlm.hostid.DisplayId;
import com.sellevia.flexlm.hostid.DomainId;
import com.sellevia.flexlm.hostid.EthernetId;
import com.sellevia.flexlm.hostid.FlexId1;
import com.sellevia.flexlm.hostid.FlexId2;
import com.sellevia.flexlm.hostid.FlexId3;
import com.sellevia.flexlm.hostid.FlexId4;
import com.sellevia.flexlm.hostid.FlexId5;
import com.sellevia.flexlm.hostid.FlexId6;
import com.sellevia.flexlm.hostid.FlexlockId;
import com.sellevia.flexlm.hostid.HostIdList;
import com.sellevia.flexlm.hostid.HostnameId;
import com.sellevia.flexlm.hostid.Intel32Id;
import com.sellevia.flexlm.hostid.Intel64Id;
import com.sellevia.flexlm.hostid.Intel96Id;
import com.sellevia.flexlm.hostid.InternetId;
import com.sellevia.flexlm.hostid.LongId;
import com.sellevia.flexlm.hostid.SernumId;
import com.sellevia.flexlm.hostid.StringId;
import com.sellevia.flexlm.hostid.UserId;

import java.util.Vector;

public abstract class HostId implements Comparable, FlexlmConstants {

    private static boolean initializing;
    private int[] compositeTypes;

    protected HostId() {
    }

    /**
     * Returns the machine's id string for the given type, given the composite type codes and their
     * count; callers at isThisHost handle both a null and an empty result.
     */
    private static native String lGetNativeHostId(int type, int[] compositeTypes, int compositeLength);

    public abstract boolean isCurrentHost();

    public abstract HostId createNew(String id) throws FlexlmException;

    /**
     * Default matching is exact equality; a subclass can widen it so that one id matches many.
     */
    protected boolean matches(HostId other) {
	return equals(other);
    }

    /* 
     * This can also be defined as a HostId specific way for, for example,
     * ANY hostid.
     */

    public boolean equals(Object o) {
	// Equal means the same type code and the same value string, as decided by compareTo below.
	return (compareTo(o) == 0);
    }

    public abstract int getType();

    /**
     * With a keyword K and value V this yields "K=V"; with a null keyword it yields only the
     * value's string form.
     */
    public String toString() {
	String key = getKeyword();
	if (key != null) {
	    String ret = key + "=" + getValue();
	    return ret;
	}
    	return "" + getValue();
    }
    public abstract String getKeyword();

    public abstract HostId[] getCurrentHostIds();

    public abstract Object getValue();

    static void registerVendorHostId(HostId nid, Vector hidList)
	throws FlexlmException {
	// Vendor types must sit at or above the base so they cannot take a built-in type code.
	if (nid.getType() < VENDOR_HOSTID_TYPE_BASE) {
		throw new FlexlmException(LM_BADHOSTIDTYPE, 7001);
	    }
	registerHostId(nid, hidList);
    }

    private static void registerHostId(HostId nid, Vector hidList)
	throws FlexlmException {
	// A new entry is rejected if any registered entry shares its keyword (when both keywords are
	// non-null, error 7002) or its type code (error 7009).
	String nidkey = nid.getKeyword();
	int nidtype = nid.getType();
	for (int i=0; i<hidList.size(); i++) {
	    HostId oid = (HostId)hidList.elementAt(i);
	    String oidkey = oid.getKeyword();
	    if ((oidkey != null) && (nidkey != null) && oidkey.equals(nidkey)) {
		throw new FlexlmException(LM_BADHOSTIDTYPE, 7002);
	    }
	    int oidtype = oid.getType();
	    if (oidtype == nidtype) {
		throw new FlexlmException(LM_BADHOSTIDTYPE, 7009);
	    }
	}
	// Entries are appended, so registration order is the order parseHostId tries them in.
	hidList.add(nid);
    }

    public boolean isThisHost(VendorInfo vi) {
	boolean retval = false;
	if (vi.getUseNativeHostIds()) {
	    int theType = getType();
	    int[] cht = vi.getCompositeHostIdTypes();
	    int len = (cht == null)?0:cht.length;
	    // A negative type marks a list whose value is a HostId array; the host matches if any
	    // member matches the native id fetched for that member's type.
	    if (theType < 0) {
		HostId[] theIds = (HostId[])getValue();
		for (int i=0; i<theIds.length; i++) {
		    String nativeHostIdStr = lGetNativeHostId(theIds[i].getType(), cht, len);
		    HostId nativeHostId = parseHostId(nativeHostIdStr, vi);
		    boolean tmpMatch = theIds[i].matches(nativeHostId);
		    if (tmpMatch) {
			retval = true;
			break;
		    }
		}
	    } else {
		String nativeHostIdStr = lGetNativeHostId(theType, cht, len);
		// A null or empty native string leaves the result false rather than attempting a parse.
		if (nativeHostIdStr != null) {
		    if (nativeHostIdStr.length() > 0) {
			HostId nativeHostId = parseHostId(nativeHostIdStr, vi);
			retval = matches(nativeHostId);
		    } else {
			retval = false;
		    }
		}
	    }
	} else {
	    // Without native ids, each subclass decides by itself whether it names this host.
	    retval = isCurrentHost();
	}
	return retval;
    }

    /**
     * Order matters because parseHostId returns the first prototype that accepts a string; any
     * registration failure is reported as internal error 7008.
     */
    static Vector initializeHostIdList() throws FlexlmException {
	Vector retval = new Vector();
	try {
	    registerHostId(new AnyId(), retval);
	    registerHostId(new CompositeId(), retval);
	    registerHostId(new DemoId(), retval);
	    registerHostId(new DiskSerialId(), retval);
	    registerHostId(new DisplayId(), retval);
	    registerHostId(new DomainId(), retval);
	    registerHostId(new EthernetId(), retval);
	    registerHostId(new FlexId1(), retval);
	    registerHostId(new FlexId2(), retval);
	    registerHostId(new FlexId3(), retval);
	    registerHostId(new FlexId4(), retval);
	    registerHostId(new FlexId5(), retval);
	    registerHostId(new FlexId6(), retval);
	    registerHostId(new FlexlockId(), retval);
	    registerHostId(new HostnameId(), retval);
	    registerHostId(new InternetId(), retval);
	    registerHostId(new Intel32Id(), retval);
	    registerHostId(new Intel64Id(), retval);
	    registerHostId(new Intel96Id(), retval);
	    registerHostId(new LongId(), retval);
	    registerHostId(new SernumId(), retval);
	    registerHostId(new StringId(), retval);
	    registerHostId(new UserId(), retval);
	    return retval;
	} catch (FlexlmException e) {
	    throw new FlexlmException(LM_INTERNALERROR, 7008);
	}
    }

    public static HostId parseHostId(String idString, VendorInfo vi) {
	if (idString != null && vi != null) {
	    Vector hostIdTypes = vi.getHostIdList();
	    HostId nid = null;
	    try {
		// A space at index 0 does not count, so only a space after the first character selects
		// list parsing; if list parsing throws, the string is still tried as a single id.
		if (idString.indexOf(' ') > 0) {
		    nid = new HostIdList(idString, vi);
		    return nid;
		}
	    } catch (FlexlmException e) {
	    }
	    int nHostIdTypes = hostIdTypes.size();
	    // An exception from createNew means the string is not of that type, so the next prototype
	    // is tried; null is returned when none accepts it or either argument is null.
	    for (int i=0; i<nHostIdTypes; i++) {
		HostId nidClass = (HostId) hostIdTypes.elementAt(i);
		try {
		    nid = nidClass.createNew(idString);
		    return nid;
		} catch (FlexlmException e) {
		}
	    }
	}
	return (HostId)null;
    }

    public int getCryptCode() {
	return 19917114;
    }	

 
    /**
     * Returns null when the type is not registered; on the native path a parsed list is flattened
     * into its members, otherwise a one-element array is built, holding null if parsing failed.
     */
    public static HostId[] getCurrentTypeHostIds(int type, VendorInfo vi) {
	Vector hostIdTypes = vi.getHostIdList();
	int[] cht = vi.getCompositeHostIdTypes();
	int len = (cht == null)?0:cht.length;
	for (int i=0; i<hostIdTypes.size(); i++) {
	    HostId nid = (HostId) hostIdTypes.elementAt(i);
	    if (nid.getType() == type) {
		if (vi.getUseNativeHostIds()) {
		    String hid = lGetNativeHostId(type, cht, len);
		    HostId nHostId = parseHostId(hid, vi);
		    if (nHostId instanceof HostIdList) {
			return (HostId[]) nHostId.getValue();
		    }
		    HostId[] retval = new HostId[1];
		    retval[0] = nHostId;
		    return retval;
		} else {
		    return nid.getCurrentHostIds();
		}
	    }
	}
	return null;
    }
 

    /**
     * True only for what Long.parseLong accepts in radix 16: an optional sign and a value within
     * signed 64 bits, so sixteen 'f' digits overflow and give false.
     */
    protected boolean isHex(String value) {
	long tmp=0;
	boolean isHex = true;
	try {
	    tmp = Long.parseLong(value, 16);
	} catch (NumberFormatException e) {
	    isHex = false;
	}
	return isHex;
    }

    /**
     * Null sorts before non-null; values compare as strings, so "9" sorts after "10".
     */
    protected int compareValueTo(Object o) {
	int retval=1;
	Object myValue = getValue();
	if (myValue == null) {
	    if (o == null) {
		retval = 0;
	    } else {
		retval = -1;
	    }
	} else if (o == null) {
	    retval = 1;
	} else {
	    retval = myValue.toString().compareTo(o.toString());
	}
	return retval;
    }
 
    /**
     * Null and non-HostId arguments always sort below this; differing types return the code
     * difference, e.g. types 3 and 5 give -2.
     */
    public int compareTo(Object o) {
	if (o == null) return 1;
	if (!(o instanceof HostId)) return 1;
	HostId oid = (HostId)o;
	int myType = getType();
	int oType = oid.getType();
	if (myType != oType) {
	    return myType - oType;
	}
	int valCompare = compareValueTo(oid.getValue());
	return valCompare;
    }
}
