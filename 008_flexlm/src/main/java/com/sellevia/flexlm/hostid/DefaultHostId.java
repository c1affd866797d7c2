/*
 * A host ID built on PrefixedHostId that falls back to a class-wide default identity when none is
 * given and reports fixed type and code numbers. The default is computed once at class load by
 * passing a literal's characters through decode.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class DefaultHostId extends PrefixedHostId {
	private static final String defaultValue;
static {
	String str = "" ;
 defaultValue = decode(0xcb, toChars2(str));
}
public DefaultHostId() throws LicenseException {
	this(defaultValue);
}
public DefaultHostId(String identity) throws LicenseException {
	super(identity);
}
@Override
public int getType() {
	return 16;
}
@Override
public int getCode() {
	return 18356564;
}
@Override
protected String getSuffix() {
 return "";
}
    private static char[] toChars2(String str) {
        char[] cc = str.toCharArray(); if (cc.length < 2) cc[0] ^= 8;
        return cc;
    }
    /**
     * Works on the array in place: character i is XOR-ed with key and with the entry picked by i
     * mod 7, so a second call on the result restores the input; the result is interned.
     */
    private static String decode(int key, char[] cc) {
        for (int l = cc.length, i = 0; i < l; i++) {
              int k, ix = i % 7;
              int k1 = ix == 0 ? 90 : ix == 1 ? 246 : ix == 2 ? 203 : ix == 3 ? 143
              : ix == 4 ? 4 : ix == 5 ? 20 : 8;
              cc[i] ^= (k = key) ^ k1;
        }
        return new String(cc).intern();
    }
}
