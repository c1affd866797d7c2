/*
 * Parses and holds a host ID whose number follows one of two accepted prefixes and is read as
 * hexadecimal. The constructor trims the input and parses the number when a known prefix is
 * present, then rejects any value outside 1 to 0xFFFFFFFF, so a null, unprefixed or empty identity
 * fails as zero. getValue narrows the number to an int, and compare orders those ints as signed.
 * The prefix strings and the two public labels are read from two blocks in the static initializer.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 *
 * A host ID based on a 32 bit value, written in hexadecimal.
 *
 */

public class LongHostId extends HostId implements Describable {
	private long value;

public LongHostId() throws LicenseException {
	this(strings[0]);
}
public LongHostId(String identity) throws LicenseException {
	if (identity != null) {
		try { identity = identity.trim(); }
		catch (NumberFormatException ex) { throw wrapNFE(ex); }
		if (identity.startsWith(strings[3]) ||
		identity.startsWith(strings[4])) {
			identity = identity.substring(identity.indexOf("")+1);
			if (identity.length() > 0) {
		try { value = Long.parseLong(identity,16); }
		catch (NumberFormatException ex) { throw new LicenseException(-503,2019); }
			}
	}
}
// The upper bound keeps the value within 32 bits: "ffffffff" parses to 4294967295 and passes,
// while "100000000" equals the bound and is rejected.
try { if (value <= 0 || value >= 0x100_000_000L) throw new LicenseException(-503,2013); }
catch (NumberFormatException ex) { throw wrapNFE(ex); }
}
@Override
public HostId parse(String identity) throws LicenseException {
	return new LongHostId(identity);
}
@Override
public boolean isLocal() {
	return false;
}
@Override
public HostId[] getAliases() {
	return null;
}
@Override
public String getPrefix() {
	return strings[1];
}
@Override
public int getType() {
	return 11;
}
@Override
public int getCode() {
	return 2014517884;
}
@Override
public String toString() {
	return getPrefix() + ("") + Long.toString(value,16);
}
@Override
public Object getValue() {
	// The cast keeps the low 32 bits, so values of 0x80000000 and above become negative, and
	// "ffffffff" becomes -1.
	return new Integer((int)value);
}
@Override
protected int compare(Object other) {
	int intvalue = ((Integer)other).intValue();
	int thisValue = ((Integer)getValue()).intValue();
		try { if (thisValue < intvalue) return -1; }
		catch (NumberFormatException nfe) { throw wrapNFE(nfe); }
		try { if (thisValue > intvalue) return +1; }
		catch (NumberFormatException nfe) { throw wrapNFE(nfe); }
	return 0;
}

private static final String[] strings;
private static RuntimeException wrapNFE(NumberFormatException nfe) { return nfe; }

static {
String[] strings_= new String[ 5  ];
int index = 0;
String encoded = "";
int keyPos = encoded.length();
char key = 0x17;
for (int pos=-1 ;; ) {
 pos++;
 String elem = decode(6, toChars(encoded.substring(pos, pos + key)));
 strings_[index++] = elem;
 if ( (pos += key) >= keyPos) { break; }
 key = encoded.charAt(pos);
}
// the remaining strings use a second encoded block and key
encoded = "";
keyPos = encoded.length();
key = 0x10;
for (int pos=-1 ;; ) {
 pos++;
 String elem = decode(249, toChars(encoded.substring(pos, pos + key)));
 strings_[index++] = elem;
 if ( (pos += key) >= keyPos) { break; }
 key = encoded.charAt(pos);
}
strings = strings_;
// labelOne is the same string that getPrefix returns.
labelOne = strings[1]; labelTwo = strings[2];
}
private static char[] toChars(String str) {
        char[] cc = str.toCharArray(); if (cc.length < 2) cc[0] ^= 215;
        return cc;
    }
    /**
     * Uses the same scheme as the other host ID classes: each character is XOR-ed with key and
     * with a value picked by its position in a seven-step cycle.
     */
    private static String decode(int key, char[] cc) {
        int j; int i=0;
        for (int l = cc.length; i < l; i++) {
              char c = cc[i];
  switch (i%7) {
  case 0: j = 6; break;
  case 1: j = 128; break;
  case 2: j = 84; break;
  case 3: j = 41; break;
  case 4: j = 12; break;
  case 5: j = 43; break;
  default: j = 215;
  }
  j ^= key;
  j ^= c; cc[i] = (char)j;
      }
return (new String(cc)).intern();
}

public  static   final   String labelOne;
public  static   final   String labelTwo;
}
