package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.hostid.SimpleHostId;

/**
 * The vendor-defined host id of the "admin" vendor, VENDOR_HOSTID=value, which adminInfo registers
 * as the first vendor host id type. This client cannot read its value off the host, so it lists no
 * current id and matches no host.
 */
public class VendorHostIdProxy extends SimpleHostId implements FlexlmConstants {

	/**
	 * The default id goes through the same parsing path as a supplied id.
	 */
	public VendorHostIdProxy() throws FlexlmException {
		// The keyword prefix matches getKeyword, so the default id parses like one read from a
		// license line.
		this("VENDOR_HOSTID=xxxx");
	}

	public VendorHostIdProxy(String id) throws FlexlmException {
		super(id);
	}

	public String getKeyword() {
		return "VENDOR_HOSTID";
	}

	/**
	 * The base value of the vendor host id types, matching its place as the first registered type.
	 */
	public int getType() {
		return VENDOR_HOSTID_TYPE_BASE;
	}
}
