/*
 * Represents a host ID as a 12-digit hexadecimal Ethernet address, kept both as trimmed text and
 * as six parsed bytes. The constructor checks the text, parseAddress fills the byte array,
 * getValue exposes that array, and compareValue orders two arrays byte by byte as unsigned values.
 * The no-argument constructor uses a default address built in the static initializer. It never
 * matches the local host and has no prefix or alternates.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class EthernetHostId2 extends HostId implements Describable{

    private String address;
    private byte[] addressBytes;

    private static final String defaultAddress;

    public EthernetHostId2() throws LicenseException {
        this(defaultAddress);
    }

    public EthernetHostId2(String addr) throws LicenseException {
        if (addr == null) {
            throw new LicenseException(-503, 2012);
        }

        addr = addr.trim();
        // Because trimming comes first, surrounding whitespace is accepted; anything other than
        // exactly 12 hex characters after that fails with 2011, while null fails earlier with
        // 2012.
        if((addr.length() != 12) || !isHexString(addr)) throw new LicenseException(-503, 2011);
        
        address = addr;
        addressBytes = parseAddress(address);
    }

    @Override
    public HostId fromString(String s) throws LicenseException {
        return new EthernetHostId2(s);
    }

    @Override
    public boolean matchesLocalHost() {
        return false;
    }

    @Override
    public HostId[] getAlternates() {
        return null;
        }

    @Override
    public String getPrefix() {
        return null;
        }

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public int getCheckCode() {
        return 0;
    }

    @Override
    public String toString() {
        return address;
        }

    @Override
    public Object getValue() {
        return addressBytes;
    }

    private byte[] parseAddress(String addr) {
        byte[] temp = new byte[6];
        // Each pair of characters becomes one byte: in "0A1B2C3D4E5F" the pair at offsets 2 and 3,
        // "1B", parses to 27. Pairs above 7F, such as "FF", wrap to negative values when cast to
        // byte.
        for (int i = 0; i < 6; i++) {
            String byteStr = addr.substring(i * 2, i * 2 + 2);
            temp[i] = (byte) Integer.parseInt(byteStr, 16);
        }
        return temp;
        }

    @Override
    protected int compareValue(Object o) {
        // The argument is read as a byte array of at least six entries, the form getValue returns.
        byte[] localAddr = (byte[]) (byte[]) getValue();
        byte[] remoteAddr = (byte[]) (byte[]) o;
        for (int i = 0; i < 6; i++) {
            if (localAddr[i] != remoteAddr[i]) {
                // Masking with 0xFF compares the bytes as unsigned values: 0xF0, stored as -16,
                // becomes 240, so against 0x10 the result is 224 and it sorts after it.
                return (localAddr[i] & 0xFF) - (remoteAddr[i] & 0xFF);
            }
        }
        return 0;
    }
    
static {
	defaultAddress = decodeString(200, decodeChars(""));
}

private static char[] decodeChars(String s){
	char[] tempChars = s.toCharArray();
	if(tempChars.length <2) tempChars[0] ^=0x97;
	return tempChars;
}

private static String decodeString(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		switch(i %7){
			case 0:
				decodeMask = 0xb9;
				break;
			case 1:
				decodeMask = 0x21;
				break;
			case 2:
				decodeMask = 0x70;
				break;
			case 3:
				decodeMask = 0xfa;
				break;
			case 4:
				decodeMask = 0xf;
				break;
			case 5:
				decodeMask = 0xb6;
				break;
			default:
				decodeMask = 0x97;
		}
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	return  intern.intern();
}
}
