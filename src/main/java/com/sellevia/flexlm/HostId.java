package com.sellevia.flexlm;

import com.sellevia.flexlm.hostid.AmznAmi;
import com.sellevia.flexlm.hostid.AmznEip;
import com.sellevia.flexlm.hostid.AmznIid;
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
import com.sellevia.flexlm.hostid.FlexId7;
import com.sellevia.flexlm.hostid.FlexId8;
import com.sellevia.flexlm.hostid.FlexlockId;
import com.sellevia.flexlm.hostid.HostIdList;
import com.sellevia.flexlm.hostid.HostnameId;
import com.sellevia.flexlm.hostid.HpvDiskSerialId;
import com.sellevia.flexlm.hostid.HpvEtherId;
import com.sellevia.flexlm.hostid.HpvHostnameId;
import com.sellevia.flexlm.hostid.HpvInternetId;
import com.sellevia.flexlm.hostid.HpvUuId;
import com.sellevia.flexlm.hostid.Intel32Id;
import com.sellevia.flexlm.hostid.Intel64Id;
import com.sellevia.flexlm.hostid.Intel96Id;
import com.sellevia.flexlm.hostid.InternetId;
import com.sellevia.flexlm.hostid.LmbEtherId;
import com.sellevia.flexlm.hostid.LmbFlexId10;
import com.sellevia.flexlm.hostid.LmbFlexId9;
import com.sellevia.flexlm.hostid.LmbHostnameId;
import com.sellevia.flexlm.hostid.LmbInternetId;
import com.sellevia.flexlm.hostid.LongId;
import com.sellevia.flexlm.hostid.PhyDiskSerialId;
import com.sellevia.flexlm.hostid.PhyDisplayId;
import com.sellevia.flexlm.hostid.PhyEtherId;
import com.sellevia.flexlm.hostid.PhyFlexId10;
import com.sellevia.flexlm.hostid.PhyFlexId11;
import com.sellevia.flexlm.hostid.PhyFlexId9;
import com.sellevia.flexlm.hostid.PhyHostnameId;
import com.sellevia.flexlm.hostid.PhyInternetId;
import com.sellevia.flexlm.hostid.PhyUserId;
import com.sellevia.flexlm.hostid.SernumId;
import com.sellevia.flexlm.hostid.StringId;
import com.sellevia.flexlm.hostid.UserId;
import com.sellevia.flexlm.hostid.VmUuId;
import com.sellevia.flexlm.hostid.VmwEtherId;
import com.sellevia.flexlm.hostid.VmwHostnameId;
import com.sellevia.flexlm.hostid.VmwInternetId;
import com.sellevia.flexlm.hostid.VmwUuId;

import java.util.Vector;

/**
 * Equality and ordering both come from compareTo: first by type, then by the value compared as a
 * lower-cased string.
 */
public abstract class HostId implements Comparable, FlexlmConstants {

    /**
     * the ConnectionData
     */
    protected ConnectionData connData = null;

    protected HostId() {
    }

    //----------------------------------------------------------------------
    // native library calls
    //----------------------------------------------------------------------
    private static native String lGetNativeHostId (int id, int[] cids,
	int num_cids);

    //----------------------------------------------------------------------
    // abstract methods
    //----------------------------------------------------------------------
    /**
     * A HostId is "this host" if it is for this machine and things like
     * interface name and options within the id match.
     */
    public abstract boolean isCurrentHost();

    /**
     * Creates a new HostId of this type from the given string, or throws
     * if the string does not describe this type.
     */
    public abstract HostId createNew (String value) throws FlexlmException;

    /**
     *  Checks whether this id matches the other one; subclasses may override.
     */
    protected boolean matches (HostId otherId) {
	// By default a match means equal type and a case-insensitively equal value.
	return this.equals (otherId);
    }

    //----------------------------------------------------------------------
    // specified methods
    //----------------------------------------------------------------------
    public boolean equals (Object b) {
	// True only when the types are equal and the values match ignoring case. Null and non-HostId
	// arguments always give false.
	return (this.compareTo (b) == 0);
    }

    //----------------------------------------------------------------------
    // Methods implemented in terms of the abstract methods above
    //----------------------------------------------------------------------

    /**
     * returns an integer to indicate the type of this hostid.
     */
    public abstract int getType();

    /**
     * Returns a string representation of this HostId.
     */
    public String toString() {
	String str = null;
	String keyword = this.getKeyword();
	if (keyword != null) {
	    str = keyword + "=" + getValue();
	} else {
	    str = "" + getValue();
	}

	return str;
    }

    /**
     * Returns the keyword associated with this HostId.
     */
    public abstract String getKeyword();

    /**
     * If this HostId corresponds to a real host return an array of
     * HostIds for this machine.  Otherwise return null.
     */
    public abstract HostId[] getCurrentHostIds();

    /**
     * Returns the value associated with this hostid.
     */
    public abstract Object getValue();

    /**
     * This method checks to see if a vendor defined HostId type value is valid
     * and registers the HostId if possible.  The type id needs to be
     * at least 1000 and not used prior.
     *
     * @param newid a vendor defined HostId implementation
     * @param typeList the list of HostId's to check against
     *
     */
    static void registerVendorHostId (HostId newid, Vector typeList)
	throws FlexlmException {

	// Types below VENDOR_HOSTID_TYPE_BASE (1000) belong to built-in ids.
	if (newid.getType() < VENDOR_HOSTID_TYPE_BASE) {
	    throw new FlexlmException (LM_BADHOSTIDTYPE, 7001);
	}

	registerHostId (newid, typeList);
    }

    private static void registerHostId (HostId newid, Vector typeList)
	throws FlexlmException {

	// check to see if type is unique and keyword (if there is one) is unique
	String keyword = newid.getKeyword();		// could be null
	int type = newid.getType();

	// Two null keywords never clash, but a clash in type always does. The keyword test runs first,
	// so a duplicated keyword reports 7002 even when the type also clashes.
	for (int i = 0; i < typeList.size(); i++) {
	    HostId hid = (HostId) typeList.elementAt (i);
	    String tmpKeyword = hid.getKeyword();	// could be null

	    if ((tmpKeyword != null) && (keyword != null) &&
		(tmpKeyword.equals (keyword))) {
		throw new FlexlmException (LM_BADHOSTIDTYPE, 7002);
	    } else if (hid.getType() == type) {
		throw new FlexlmException (LM_BADHOSTIDTYPE, 7009);
	    }
	}

	// The list order matters: parseHostId returns the first registered type whose createNew
	// accepts the string.
	typeList.add (newid);
    }

    public boolean isThisHost (VendorInfo vInfo, License key) {
	boolean rval = false;

	if (vInfo.getUseNativeHostIds()) {

	    int type = this.getType();
	    int[] chids = vInfo.getCompositeHostIdTypes();
	    int numchids = 0;
	    if (chids != null) {
		numchids = chids.length;
	    }

	    // A negative type marks a list id, whose value is a HostId[].
	    if (type < 0) { // this is a list of host ids
		Object objval = this.getValue();
		HostId[] ids = (HostId[]) objval;

		// A match inside a native list sets rval and moves on to the next listed id. A match
		// against a single native id returns at once.
		loop: for (int i = 0; i < ids.length; i++) {
		    // get native hostid
		    String tmpstr = lGetNativeHostId (ids[i].getType(), chids, numchids);

		    // if null or empty, host is not this host
		    if ((tmpstr == null) || (tmpstr.length() <= 0)) {
			// An empty native answer for this entry is skipped, and the other listed ids are still
			// tried.
			continue;
		    }

		    // ip address in the license overrides the native one
		    String ipAddr = null;
		    if (key != null) {
			ipAddr = key.getipaddress();
		    }
		    if (ipAddr != null) {
			// An address taken from the license replaces the native value, so the comparison is
			// made against that INTERNET id.
			tmpstr = "INTERNET=" + ipAddr;
		    }

		    // instantiate that hostid
		    HostId tmpid = parseHostId (tmpstr, vInfo);

		    // compare it with id we are checking
		    if (tmpid.getType() < 0) {
			HostId[] ids2 = (HostId[]) tmpid.getValue();

			for (int z = 0; z < ids2.length; z++) {
			    if (ids[i].matches (ids2[z])) {
				rval = true;
				continue loop;
			    }
			}
		    } // if (tmpid.getType() < 0)

		    // one of the interfaces of this host matchs
		    // the id we're trying to check...
		    else if (ids[i].matches (tmpid)) {
			return true;
		    }
		} // for (i)
	    } // if (type < 0)
	    else { // this is just a single id
		// get native hostid
		String tmpstr = lGetNativeHostId (type, chids, numchids);

		// if null or empty, host is not this host
		if ((tmpstr != null) && (tmpstr.length() > 0)) {

		    // ip address in the license overrides the native one
		    String ipAddr = null;
		    if (key != null) {
			ipAddr = key.getipaddress();
		    }
		    if (ipAddr != null) {
			tmpstr = "INTERNET=" + ipAddr;
		    }

		    // instantiate that hostid
		    HostId tmpid = parseHostId (tmpstr, vInfo);

		    if (tmpid.getType() < 0) {
			HostId[] ids2 = (HostId[]) tmpid.getValue();

			for (int z = 0; z < ids2.length; z++) {
			    if (this.matches (ids2[z])) {
				return true;
			    }
			}
		    } // if (tmpid.getType() < 0)

		    // one of the interfaces of this host matchs
		    // the id we're trying to check...
		    else {
			rval = this.matches (tmpid);
		    }
		}
	    } // single id
	} else { // don't use native hostids; use java
	    // Without native ids, the check falls to the Java-side test of each id type.
	    rval = this.isCurrentHost();
	}
	return rval;
    }

    /**
     * Initializes the vector used to keep track of HostId
     * types.  Registers the built-in id types.
     *
     */
    static Vector initializeHostIdList() throws FlexlmException {
	Vector tmpList = new Vector();

	// Any clash among the built-in ids is turned into a single internal error, 7008.
	try {
	    registerHostId (new AmznAmi(), tmpList);
	    registerHostId (new AmznEip(), tmpList);
	    registerHostId (new AmznIid(), tmpList);
	    registerHostId (new AnyId(), tmpList);
	    registerHostId (new CompositeId(), tmpList);
	    registerHostId (new DemoId(), tmpList);
	    registerHostId (new DiskSerialId(), tmpList);
	    registerHostId (new DisplayId(), tmpList);
	    registerHostId (new DomainId(), tmpList);
	    registerHostId (new EthernetId(), tmpList);
	    registerHostId (new FlexId1(), tmpList);
	    registerHostId (new FlexId2(), tmpList);
	    registerHostId (new FlexId3(), tmpList);
	    registerHostId (new FlexId4(), tmpList);
	    registerHostId (new FlexId5(), tmpList);
	    registerHostId (new FlexId6(), tmpList);
	    registerHostId (new FlexId7(), tmpList);
	    registerHostId (new FlexId8(), tmpList);
	    registerHostId (new FlexlockId(), tmpList);
	    registerHostId (new HostnameId(), tmpList);
	    registerHostId (new HpvDiskSerialId(), tmpList);
	    registerHostId (new HpvEtherId(), tmpList);
	    registerHostId (new HpvHostnameId(), tmpList);
	    registerHostId (new HpvInternetId(), tmpList);
	    registerHostId (new HpvUuId(), tmpList);
	    registerHostId (new InternetId(), tmpList);
	    registerHostId (new Intel32Id(), tmpList);
	    registerHostId (new Intel64Id(), tmpList);
	    registerHostId (new Intel96Id(), tmpList);
	    registerHostId (new LmbEtherId(), tmpList);
	    registerHostId (new LmbFlexId9(), tmpList);
	    registerHostId (new LmbFlexId10(), tmpList);
	    registerHostId (new LmbHostnameId(), tmpList);
	    registerHostId (new LmbInternetId(), tmpList);
	    registerHostId (new LongId(), tmpList);
	    registerHostId (new PhyDiskSerialId(), tmpList);
	    registerHostId (new PhyDisplayId(), tmpList);
	    registerHostId (new PhyEtherId(), tmpList);
	    registerHostId (new PhyFlexId9(), tmpList);
	    registerHostId (new PhyFlexId10(), tmpList);
	    registerHostId (new PhyFlexId11(), tmpList);
	    registerHostId (new PhyHostnameId(), tmpList);
	    registerHostId (new PhyInternetId(), tmpList);
	    registerHostId (new PhyUserId(), tmpList);
	    registerHostId (new SernumId(), tmpList);
	    registerHostId (new StringId(), tmpList);
	    registerHostId (new UserId(), tmpList);
	    registerHostId (new VmUuId(), tmpList);
	    registerHostId (new VmwEtherId(), tmpList);
	    registerHostId (new VmwHostnameId(), tmpList);
	    registerHostId (new VmwInternetId(), tmpList);
	    registerHostId (new VmwUuId(), tmpList);

	} catch (FlexlmException e) {
	    // a type or keyword of the built-in ids is not unique
	    throw new FlexlmException (LM_INTERNALERROR, 7008);
	}

	return tmpList;
    }

    /**
     * Parses a the given string into a HostId.  If it is a host id list it will
     * return that list.
     */
    public static HostId parseHostId (String hostIdString,
	VendorInfo vendorInfo) {
	HostId currentId = null;

	if ((hostIdString == null) || (hostIdString.length() == 0) || (vendorInfo == null)) {
	    return null;
	}

	// remove spaces around the string if necessary
	hostIdString = hostIdString.trim();
	// remove quotes
	if (hostIdString.startsWith ("\"")) {
	    try {
		hostIdString = hostIdString.substring (1);
	    } catch (IndexOutOfBoundsException e1) {
		throw new RuntimeException (e1.getMessage());
	    }
	}

	if (hostIdString.endsWith ("\"")) {
	    try {
		hostIdString = hostIdString.substring (0, hostIdString.length() - 1);
	    } catch (IndexOutOfBoundsException e2) {
		throw new RuntimeException (e2.getMessage());
	    }
	}
	if (hostIdString.length() == 0) {
	    return null;
	}

	// Retrieve the vector of HostIds (including vendor defined)
	Vector hostIdList = vendorInfo.getHostIdList();
	try {
	    // Check if it is a host id list
	    if (hostIdString.indexOf (" ") > 0) {
		return new HostIdList (hostIdString, vendorInfo);
	    }
	} catch (FlexlmException fe) { // not host id list
	}

	// Look for the HostId type that the string refers to
	for (int i = 0, n = hostIdList.size(); i < n; i++) {
	    currentId = (HostId) hostIdList.elementAt (i);

	    try {
		HostId tmpId = currentId.createNew (hostIdString);
		return (tmpId);
	    } catch (FlexlmException e) {
	    }
	} // for (i)

	// Null is returned when no registered type accepts the string.
	return null;
    }

    /**
     * Returns the crypt code for this hostid.
     */
    public int getCryptCode() {
	return 19917114;
    }

    /**
     * This method returns a HostId array with this current machine's HostId value
     * (or values if a composite hostid) for the given type of HostId.
     *
     * @param type the type of current HostId to be returned
     * @param vendorInfo the VendorInfo for this vendor
     * @param connData the ConnectionData for this vendor
     * @return the HostId array with this machine's HostId value
     */
    public static HostId[] getCurrentTypeHostIds (int type, VendorInfo vendorInfo,
	ConnectionData connData) {

	Vector hostIdList = vendorInfo.getHostIdList();
	int[] chids = vendorInfo.getCompositeHostIdTypes();
	int numchids = 0;

	if (chids != null) {
	    numchids = chids.length;
	}

	for (int i = 0, n = hostIdList.size(); i < n; i++) {
	    HostId hostId = (HostId) hostIdList.elementAt (i);
	    // The connection data is set on every registered entry visited, not only on the matching
	    // one, and these are the shared instances in the vendor's list.
	    hostId.setConnectionData (connData);
	    if (hostId.getType() == type) {

		// this is the requested host id type
		if (vendorInfo.getUseNativeHostIds() == false) {
		    return hostId.getCurrentHostIds();
		} else {

		    String tmpstr = lGetNativeHostId (type, chids, numchids);
		    // if null or empty, host is not this host
		    if ((tmpstr == null) || (tmpstr.equals (""))) {
			// Types are unique in the list, so skipping here ends with null being returned.
			continue;
		    }

		    HostId tmpid = parseHostId (tmpstr, vendorInfo);
		    // A native list is returned as its parts. A single id is wrapped in an array of one.
		    if (tmpid instanceof HostIdList) {
			return (HostId[]) tmpid.getValue();
		    } else {
			HostId[] ids = new HostId[1];
			ids[0] = tmpid;
			return ids;
		    }
		} // use native hostIds
	    } // if (hostId.getType() == type)
	} // for (i)
	return null;
    } // getCurrentTypeHostIds

    public void setConnectionData (ConnectionData connData) {
	this.connData = connData;
    }

    public ConnectionData getConnectionData() {
	return connData;
    }

    /**
     * Return the current ConnectionData to use for this HostId.
     * There is always a valid ConnectionData value expected to be
     * returned by this method if needed.
     * @return the current ConnectionData for this HostId
     */
    protected ConnectionData currentConnectionData() {
	// A new adapter is made on each call while no data is set, so callers never receive null.
	return (connData != null) ? connData : new ConnectionDataAdapter();
    }

    protected boolean isHex (String value) {
	boolean retVal = true;
	try {
	    // This accepts a sign, for example "-1f". Values beyond the long range, such as
	    // "ffffffffffffffff", fail and give false.
	    Long.parseLong (value, 16);
	} catch (NumberFormatException e) {
	    retVal = false;
	}
	return retVal;
    }

    /**
     * Compares the value of this HostId with another value as
     * case-insensitive strings. Null values are ok.
     *
     * @param b compares this value against another value
     * @return a -/+/0 value indicating a comparison between two values
     */
    protected int compareValueTo (Object b) {
      Object a = this.getValue();

      // A null value sorts before any non-null value, and two nulls are equal.
      if (a == null) {
	if (b == null) {
	    return 0;
	}
	return -1;
      }else {
	if (b == null) {
	    return 1;
	}
	// Lower-casing makes the comparison case-insensitive, using the default locale.
	String a_lc = a.toString().toLowerCase();
	String b_lc = b.toString().toLowerCase();
	return a_lc.toString().compareTo(b_lc.toString());
	}
    }

    /**
     *  Orders HostIds by type, then by value.
     */
    public int compareTo (Object b) {

	// return an arbitrary value for mismatch

	if (b == null) {
	    // Null and non-HostId arguments always compare as greater.
	    return 1;
	} else if (! (b instanceof HostId)) {
	    return 1;
	}else{
	// unpack b into a hostId object
	HostId bid = (HostId) b;

	// check types
        int a_type = this.getType();
        int b_type = ((HostId)b).getType();
	if (a_type != b_type) {
	        // The type difference orders ids by type. For example, type 3 against type 5 gives -2.
	        return (a_type - b_type);
	    }

	// compare values
	return compareValueTo(bid.getValue());
	}
    }
}
