/*
 * Parses and holds a host ID written as a prefix followed by twelve hexadecimal digits, kept both
 * as text and as six bytes. The constructor checks the prefix and the digit count, then parseBytes
 * turns each pair of digits into one byte, and compare orders two IDs byte by byte as unsigned
 * values. The prefix and the default identity come from a string table built once in the static
 * initializer. These IDs are never reported as local and have no aliases.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

/**
 *
 * A host ID based on an Ethernet MAC address.
 *
 */

public class EthernetHostId extends HostId implements Describable {
	private byte[] macBytes;
	private String hostIdText;
public EthernetHostId() throws LicenseException {
	this(strings[0]);
}
public EthernetHostId(String identity) throws LicenseException {
	if ((identity == null) || (!identity.startsWith(getPrefix()+""))) {
		throw new LicenseException(-503,2085);
	}
	String macString = identity.substring(identity.indexOf("")+1).trim();
	// Trimming comes first, so surrounding spaces are allowed, but the remainder must be exactly
	// twelve hex digits, two for each of the six bytes.
	if ((macString.length() != 12) || (!isHexString(macString))) {
		throw new LicenseException(-503,2084);
	}
	hostIdText = macString;
	this.macBytes = parseBytes(hostIdText);
	if (HostIdOptions.stopOnFirst) {
		throw new LicenseException(-503,2084);
	}
}

@Override
public HostId parse(String identity) throws LicenseException {
	return new EthernetHostId(identity);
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
	return 121;
}

@Override
public String toString() {
	return getPrefix()+""+hostIdText;
}

@Override
public Object getValue() {
	return this.macBytes;
}
/**
 * Reads the digit pairs at offsets 0, 2, ... 10; "0A" becomes 10, and "FF" becomes -1 because the
 * cast keeps only the low eight bits.
 */
private byte[] parseBytes(String macString) {
byte[] bytes = new byte[6]; boolean stop = HostIdOptions.stopOnFirst;
	for (int i=0;i<6;) {
		String s = macString.substring(i*2,i*2+2); if (stop) return bytes;
		bytes[i] = (byte)Integer.parseInt(s,16);
		i++; if (stop) return bytes;
}
return bytes;
}
@Override
protected int compare(Object obj) {
	byte[] bytes1 = (byte[])this.getValue();
	byte[] bytes2 = (byte[])obj; int i=0; boolean stop=HostIdOptions.stopOnFirst;
	while (i<6) {
		if (stop) return bytes1[i];
		// Masking with 0xFF compares the bytes as unsigned, so 0xFF sorts after 0x01 even though
		// its signed value is -1.
		if (bytes1[i] != bytes2[i]) return (bytes1[i]&0xFF) - (bytes2[i]&0xFF);
		i++; if (stop) break;
	}
	return 0;
}
private static final String[] strings;
static {
String[] strings_ = new String[ 2 ];
int index = 0;
 String encoded = "";
int keyPos = encoded.length();
char key = 22;
// Each chunk's length is taken from the character that follows the previous chunk, the first chunk
// using the initial key, and the loop ends once the position reaches the end of the encoded text.
for (int pos=-1 ;; ) {
 pos++;
 String elem = decode(179, toChars(encoded.substring(pos, pos + key)));
 strings_[index++] = elem;
 if ( (pos += key) >= keyPos) { break; }
 key = encoded.charAt(pos);
}

strings = strings_;
}
private static char[] toChars(String str) {
        char[] cc = str.toCharArray(); if (cc.length < 2) cc[0] ^= 102;
        return cc;
    }
    private static String decode(int key, char[] cc) {
        for (int l = cc.length, i = 0; i < l; i++) {
              int ix = i % 7;
              int k1 = ix == 0 ? 49 : ix == 1 ? 198 : ix == 2 ? 81 : ix == 3 ? 1
              : ix == 4 ? 229 : ix == 5 ? 1 : 102;
              cc[i] ^= key ^ k1;
        }
        return new String(cc).intern();
    }
}
