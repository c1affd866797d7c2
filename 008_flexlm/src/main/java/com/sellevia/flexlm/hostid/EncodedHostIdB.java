/*
 * Defines a prefixed host ID with type code 52, built like its sibling with type code 51 but with
 * a first chunk of length 18 and key 96. The static initializer splits the encoded string into
 * chunks, each later one preceded by its own length char, and decodes each through decodeChars4
 * and decodeString4 into a two-entry table. Here the first entry is the default text and the
 * second the suffix. It reports the same check code as the type-51 class.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class EncodedHostIdB extends PrefixedHostId {

    private static final String[] values;
    
static {
	String[] tempValues = new String[2];
	
	int valuesIndesk = 0;
	String encString = "";
	int encodedLen = encString.length();
	int nchar = 18;
	// each chunk after the first is preceded by its length
	int i = -1;
	while (true) {
		i++;
		String toDecode = encString.substring(i, i+nchar);
		tempValues[valuesIndesk++] = decodeString4(96, decodeChars4(toDecode));
		if ((i += nchar) >= encodedLen) {
			break;
		}
		// The length char is read as its numeric char value.
		nchar = encString.charAt(i);
	}
	values =tempValues;
	
}

    public EncodedHostIdB() throws LicenseException {
        this(values[0]);
    }

    public EncodedHostIdB(String s) throws LicenseException {
        super(s);
    }

    @Override
    public int getTypeCode() {
        return 52;
    }

    @Override
    protected String getSuffix() {
        return values[1];
    }

    @Override
    public int getCheckCode() {
        return -1430585220;
}

private static char[] decodeChars4(String s){
	char[] tempChars = s.toCharArray();
	// A single-char chunk is XORed with 0x57 here before the position masks are applied.
	if(tempChars.length <2) tempChars[0] ^=0x57;
	return tempChars;
}

private static String decodeString4(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		switch(i %7){
			case 0:
				decodeMask = 0x72;
				break;
			case 1:
				decodeMask = 0x2e;
				break;
			case 2:
				decodeMask = 0xdb;
				break;
			case 3:
				decodeMask = 0x64;
				break;
			case 4:
				decodeMask = 0x22;
				break;
			case 5:
				decodeMask = 0x28;
				break;
			default:
				decodeMask = 0x57;
		}
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	return  intern.intern();
}

}
