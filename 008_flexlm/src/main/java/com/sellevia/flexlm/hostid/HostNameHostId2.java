/*
 * Represents a host ID for a host name, given as text that must begin with the prefix held in a
 * two-entry table decoded in the static initializer. The constructor checks the prefix and stores
 * the remainder in lowercase. matchesLocalHost compares that name with the one from getHostInfo,
 * first as text and then by resolving both through InetAddress. getAlternates wraps the local
 * host's own name in a new instance with the same prefix, and the no-argument constructor uses the
 * table's second entry as its text.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostNameHostId2 extends HostId implements Describable{

    private static final String[] values;
    
    private String hostName;

    
static {
	String[] tempValues = new String[2];
	
	int valuesIndesk = 0;
	String encString = "";
	int encodedLen = encString.length();
	int nchar = 8;
	// each chunk after the first is preceded by its length
	int i = -1;
	while (true) {
		i++;
		String toDecode = encString.substring(i, i+nchar);
		tempValues[valuesIndesk++] = decodeString(47, decodeChars(toDecode));
		if ((i += nchar) >= encodedLen) {
			break;
		}
		nchar = encString.charAt(i);
	}
	values =tempValues;
}

    public HostNameHostId2() throws LicenseException {
        this(values[1]);
    }

    public HostNameHostId2(String s) throws LicenseException {
        String encoded = s;
        String prefix = getPrefix() + "";
        // Text without the prefix fails with 2008 before any name is taken out.
        if (!encoded.startsWith(prefix)) {
            throw new LicenseException(-504, 2008);
    }

        String name = encoded.substring(encoded.indexOf("") + 1);
        // An empty name fails with 2009.
        if (name.length() < 1) {
            throw new LicenseException(-503, 2009);
        }

        // Lowercasing makes the stored name independent of the case used in the input. The local
        // name is compared exactly as returned, so a mixed-case local name falls through to the
        // address lookup.
        hostName = name.toLowerCase();
    }

    @Override
    public HostId fromString(String s) throws LicenseException {
        return new HostNameHostId2(s);
    }

    @Override
    public boolean matchesLocalHost() {
        boolean match = false;
        String localName = getLocalHostName();
        if (hostName.equals(localName)) {
            match = true;
        }

        else {
        try {
                    // When the texts differ, both names are resolved and the addresses compared,
                    // so an alias of the local host still matches. A name that cannot be resolved
                    // counts as no match, and each lookup may wait on name resolution.
                    InetAddress curLocalAddr = InetAddress.getByName(hostName);
                    InetAddress localAddr = InetAddress.getByName(localName);
                    match = curLocalAddr.equals(localAddr);
                } catch (UnknownHostException e) {
            match = false;
        }
        }
        return match;
    }

    @Override
    public HostId[] getAlternates() {
        HostId[] alt = new HostId[1];
        try {
        // The new instance goes through the same prefix and empty-name checks as parsed input.
        alt[0] = new HostNameHostId2(getPrefix() + "" + getLocalHostName());        }
        catch (LicenseException e) {
            // The checked exception is rethrown unchecked with its message only, because this
            // override declares no checked exceptions.
            throw new RuntimeException(e.getMessage());
        }
        return alt;
    }

    @Override
    public String getPrefix() {
        return values[0];
    }

    @Override
    public int getTypeCode() {
        return 6;
    }

    @Override
    public Object getValue() {
        return hostName;
    }

    @Override
    public int getCheckCode() {
        return -1160057087;
    }

    /**
     * Reads the name from the host information held by HostId; a subclass can override this to
     * supply another local name.
     */
    protected String getLocalHostName() {
        return super.getHostInfo().getHostName();
}

private static char[] decodeChars(String s){
	char[] tempChars = s.toCharArray();
	if(tempChars.length <2) tempChars[0] ^=0xf9;
	return tempChars;
}

private static String decodeString(int decodeKey, char[] tempChars){
	for(int i = 0; i<tempChars.length; i++){
		int decodeMask;
		switch(i %7){
			case 0:
				decodeMask = 0xcb;
				break;
			case 1:
				decodeMask = 0xc1;
				break;
			case 2:
				decodeMask = 0x84;
				break;
			case 3:
				decodeMask = 0x9;
				break;
			case 4:
				decodeMask = 0x4a;
				break;
			case 5:
				decodeMask = 0x49;
				break;
			default:
				decodeMask = 0xf9;
		}
		// As in the other host ID classes, each char is XORed with a mask chosen by i % 7,
		// combined with the key; here the key is 47.
		tempChars[i] ^= (decodeMask ^ decodeKey);
	}
	String intern =new String(tempChars);
	return  intern.intern();
}

}
