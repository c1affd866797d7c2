package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 * A FlexlockHostId object represents the FLEXLOCK host id.
 */
public class FlexlockHostId extends HostId {
	
/**
 * Constructs a generic FlexlockHostId object.
 * @throws LicenseException if host id is not valid for this host type.
 */
    public FlexlockHostId() throws LicenseException {
        this("FLEXLOCK");
    }
/**
 * Constructs an FlexlockHostId object from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an FlexlockHostId
 */
    public FlexlockHostId(String hid) throws LicenseException {
        // Case is ignored; a null hid throws NullPointerException.
        if (!hid.equalsIgnoreCase("FLEXLOCK"))
            throw new LicenseException(-504, 2025);
    }
/**
 * Constructs an FlexlockHostId object of this type from a host id string.
 * @param hid host id string.
 * @throws LicenseException if <code>hid</code> is not a valid host id specification for an FlexlockHostId
 */
    public HostId fromString(String hid) throws LicenseException {
        return (new FlexlockHostId(hid));
    }
/**
 * Test whether this host id matches the local host.
 *
 * @return always false.
 */
    public boolean matchesLocalHost() {
        return (false);
    }
/**
 * Returns null because there are no local host ids for FlexlockHostId.
 */
    public HostId[] getLocalHostIds() {
        return (null);
    }
/**
 * Test if this host ID is equivalent to another host ID.
 * @return true if the other host id is also a FlexlockHostId
 */
    public boolean isEquivalent(HostId otherhid) {
        // Unlike ANY and DEMO, only another FLEXLOCK id is equivalent.
        return (otherhid instanceof FlexlockHostId);
    }
/**
 * Returns a String representation of this FlexlockHostId object, FLEXLOCK.
 */
    public String toString() {
        return ("FLEXLOCK");
    }
/**
 * Returns null because there is no tag applicable to accompany
 * this kind of HostId.
 */
    public String getTag() {
        return null;
    }
/**
 * Returns the FLEXlm host-ID type of this host-id object type.
 * @return 22
 */
    public int getType() {
        return (22);
    }
/**
 * Returns the fixed 32-bit code of this host id type.
 */
public int getCode()
{
	return 478965537;
}
/**
 * Returns null because there is no private data for FlexlockHostId.
 */
    public Object getValue() {
        return (null);
    }
/**
 * Compares the host ids in this object with other host id object
 * @return 0
 */
    protected int compareValue(Object lic_hid) {
        return (0);
    }
}
