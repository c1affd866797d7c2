/*
 * Defines a host ID with type code 144 on top of AbstractHostId, which receives the text through
 * super and does the parsing. A two-entry table filled in the static initializer supplies the
 * default text, as its first entry, and the prefix, as its second. The initializer reads the
 * encoded string in chunks: the first has length 13, and each later one is preceded by a char
 * giving its length. Each chunk is decoded through decodeChars and decodeString with key 104.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;

public class ExtendedHostId extends AbstractHostId implements Describable{

    private static final String[] values;

    
static {
	String[] tempValues = new String[2];
	
	int valuesIndesk = 0;
	String encString = "";
	int encodedLen = encString.length();
	int nchar = 13;
	// each chunk after the first is preceded by its length
	int i = -1;
	while (true) {
		i++;
		String toDecode = encString.substring(i, i+nchar);
		tempValues[valuesIndesk++] = decodeString(104, decodeChars(toDecode));
		// The index moves past the chunk just decoded, and the loop stops once it reaches the
		// encoded length.
		if ((i += nchar) >= encodedLen) {
			break;
		}
		nchar = encString.charAt(i);
	}
	values =tempValues;
}

    public ExtendedHostId() throws LicenseException {
        this(values[0]);
    }

    public ExtendedHostId(String s) throws LicenseException {
        super(s);
    }

    @Override
    public String getPrefix() {
        // The prefix is fixed for the class, not taken from the parsed text.
        return values[1];
    }

    @Override
    public int getTypeCode() {
        return 144;
    }

private static char[] decodeChars(String s){
	char[] tempChars = s.toCharArray();
	if(tempChars.length <2) tempChars[0] ^=0xe9;
	return tempChars;
}

private static String decodeString(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		switch(i %7){
			case 0:
				decodeMask = 0xe0;
				break;
			case 1:
				decodeMask = 0xc0;
				break;
			case 2:
				decodeMask = 0x6b;
				break;
			case 3:
				decodeMask = 0x1b;
				break;
			case 4:
				decodeMask = 0xdf;
				break;
			case 5:
				decodeMask = 0x2;
				break;
			default:
				decodeMask = 0xe9;
		}
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	return  intern.intern();
}

}
