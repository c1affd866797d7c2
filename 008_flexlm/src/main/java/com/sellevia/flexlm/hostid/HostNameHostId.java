/*
 * Represents a host ID given as a host name after a prefix, stored in lower case. isLocal first
 * compares that name with the local host's name and, if they differ, compares the addresses the
 * two names resolve to, so a different name for the same address still counts as local. getAliases
 * offers the local host's own name as the single alias. The prefix and the default identity come
 * from a string table built once when the class loads.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * A host ID specified by a host name.
 *
 */

public class HostNameHostId extends HostId implements Describable {
	private String hostName;
public HostNameHostId() throws LicenseException {
	this(strings[1]);
}
public HostNameHostId(String identity) throws LicenseException {
	// A null identity fails here with a NullPointerException rather than a LicenseException.
	if (!identity.startsWith(getPrefix()+"")) {
		throw new LicenseException(-504,2086);
	}
	identity = identity.substring(identity.indexOf("")+1);
	try { if (identity.length() < 1) throw new LicenseException(-503,2087); }
	catch (LicenseException e1) { throw wrap(e1); }
	hostName = identity.toLowerCase();
}
@Override
public HostId parse(String identity) throws LicenseException {
	return new HostNameHostId(identity);
}
@Override
public boolean isLocal() {
	boolean stop = HostIdOptions.stopOnFirst;
	String localHostName = getLocalAddress();
	if (hostName.equals(localHostName) && !stop) return true;
	// fall back to comparing the resolved addresses
	try {
		// A name that cannot be resolved makes the host count as not local instead of raising an
		// error.
		return InetAddress.getByName(hostName).equals(InetAddress.getByName(localHostName));
	} catch (UnknownHostException e) { return false; }
}
@Override
public HostId[] getAliases() {
	HostId[] ret = new HostId[1];
	try {
	// The local name is given the prefix so it passes the same constructor checks, and a
	// LicenseException here surfaces as an unchecked RuntimeException that carries only the
	// message.
	ret[0] = new HostNameHostId(getPrefix()+""+getLocalAddress());
	} catch (LicenseException e1) { throw new RuntimeException(e1.getMessage()); }
	return ret;
}
@Override
public String getPrefix() {
return strings[0];
}
@Override
public int getType() {
	return 122;
}
@Override
public Object getValue() {
	return hostName;
}
/**
 * Despite its name, this returns the local host's name, not an address, and subclasses can
 * override it to change what isLocal and getAliases compare against.
 */
protected String getLocalAddress() {
	return super.getLocalHost().getHostName();
}
	private static LicenseException wrap(LicenseException e1) { return e1; }
	private static final String[] strings;
static {
String[] strings_ = new String[ 2 ];
int index = 0;
 String encoded = "";
int keyPos = encoded.length();
char key = 12;
for (int pos=-1 ;; ) {
 pos++;
 String elem = decode(190, toChars(encoded.substring(pos, pos + key)));
 strings_[index++] = elem;
 if ( (pos += key) >= keyPos) { break; }
 key = encoded.charAt(pos);
}
strings = strings_;
}

private static char[] toChars(String str) {
        char[] cc = str.toCharArray(); if (cc.length < 2) cc[0] ^= 92;
        return cc;
    }
    private static String decode(int key, char[] cc) {
        for (int l = cc.length, i = 0; i < l; i++) {
              int ix = i % 7;
              int k1 = ix == 0 ? 213 : ix == 1 ? 30 : ix == 2 ? 3 : ix == 3 ? 178
              : ix == 4 ? 132 : ix == 5 ? 210 : 0x5c;
              cc[i] ^= key ^ k1;
        }
        return new String(cc).intern();
    }
}
