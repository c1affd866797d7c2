/*
 * Defines a prefixed host ID with type code 51 whose default text and suffix come from a two-entry
 * table filled in the static initializer. The initializer walks an encoded string in chunks: the
 * first has a fixed length of 2, and each later chunk's length is read from the char just before
 * it. Each chunk goes through decodeChars3 and decodeString3 with key 232. Parsing and matching
 * are left to PrefixedHostId, which receives the text through super.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class EncodedHostIdA extends PrefixedHostId {

    private static final String[] values;

    
static {
	String[] tempValues = new String[2];
	
	int valuesIndesk = 0;
	String encString = "";
	int encodedLen = encString.length();
	int nchar = 2;
	// each chunk after the first is preceded by its length
	int i = -1;
	while (true) {
		i++;
		String toDecode = encString.substring(i, i+nchar);
		tempValues[valuesIndesk++] = decodeString3(232, decodeChars3(toDecode));
		// The loop ends once the position reaches the end; otherwise the char at that position
		// gives the next length, and the loop's i++ steps past it.
		if ((i += nchar) >= encodedLen) {
			break;
		}
		nchar = encString.charAt(i);
	}
	values =tempValues;
}

    public EncodedHostIdA() throws LicenseException {
        // The second table entry is the default text, and the first serves as the suffix.
        this(values[1]);
    }

    public EncodedHostIdA(String s) throws LicenseException {
        super(s);
    }

    @Override
    public int getTypeCode() {
        return 51;
    }

    @Override
    protected String getSuffix() {
        return values[0];
    }

    @Override
    public int getCheckCode() {
        return -1430585220;
}

private static char[] decodeChars3(String s){
	char[] tempChars = s.toCharArray();
	if(tempChars.length <2) tempChars[0] ^=0x4;
	return tempChars;
}

private static String decodeString3(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		// Each position gets a mask chosen by i % 7, combined with the key before the XOR.
		switch(i %7){
			case 0:
				decodeMask = 0x1e;
				break;
			case 1:
				decodeMask = 0xd5;
				break;
			case 2:
				decodeMask = 0x5a;
				break;
			case 3:
				decodeMask = 0x35;
				break;
			case 4:
				decodeMask = 0x2b;
				break;
			case 5:
				decodeMask = 0xeb;
				break;
			default:
				decodeMask = 0x4;
		}
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	return  intern.intern();
}
}
