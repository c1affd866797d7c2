/*
 * Defines a host ID that accepts only one fixed name, compared without regard to case, and matches
 * only other instances of the same class. The name is built once in the static initializer by
 * passing a char array through decodeChars and then decodeString, and both constructors and
 * toString reuse it. It never matches the local host and reports no prefix, value or alternates.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

public class AnyHostId2 extends HostId {

    private static final String anyHostName;

    public AnyHostId2() throws LicenseException {
        this(anyHostName);
    }

    public AnyHostId2(String s) throws LicenseException {
        // Any other string is rejected with a LicenseException, so fromString succeeds only for
        // this one name.
        if (!s.equalsIgnoreCase(anyHostName)) {
            throw new LicenseException(-504, 2025);
    }
    }

    @Override
    public HostId fromString(String s) throws LicenseException {
        return new AnyHostId2(s);
    }

    @Override
    public boolean matchesLocalHost() {
        return false;
    }

    @Override
    public boolean matchesHostId(HostId hostid) {
        // Matching depends only on the class, not on any stored value.
        return hostid instanceof AnyHostId2;
    }

    @Override
    public String toString() {
        return anyHostName;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public int getTypeCode() {
        return 22;
    }

    @Override
    public int getCheckCode() {
        return 478965537;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected int compareValue(Object obj) {
        // Reports no difference for any argument, since instances hold no value of their own.
        return 0;
    }

    @Override
    public HostId[] getAlternates() {
        return null;
    }

    
static {
	anyHostName = decodeString(179, decodeChars(""));
}

private static char[] decodeChars(String s){
	char[] tempChars = s.toCharArray();
	if(tempChars.length <2) tempChars[0] ^=0x94;
	return tempChars;
}

private static String decodeString(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		// The mask repeats every 7 positions, and each char is XORed with the mask XORed with
		// decodeKey; at index 8, for example, 8 % 7 is 1, so the mask is 0x2c.
		switch(i %7){
			case 0:
				decodeMask = 0xb5;
				break;
			case 1:
				decodeMask = 0x2c;
				break;
			case 2:
				decodeMask = 0xca;
				break;
			case 3:
				decodeMask = 0x34;
				break;
			case 4:
				decodeMask = 0x28;
				break;
			case 5:
				decodeMask = 0x13;
				break;
			default:
				decodeMask = 0x94;
		}
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	// Interning returns the canonical String instance, so equal decoded values share one object.
	return  intern.intern();
}

}
