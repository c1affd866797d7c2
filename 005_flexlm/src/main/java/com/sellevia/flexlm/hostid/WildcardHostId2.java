/*
 * Host ID of type 1 that has no prefix. parseTagged passes the whole string straight to setValue,
 * with no prefix check and nothing stripped, and the value is read in base 16.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

/**
 * Wildcard host id.
 * Will return null for prefix
 * 
 */
public class WildcardHostId2 extends AbstractLongValue {
	private static final String prefix = decode(30, toXorChars(""));

	public WildcardHostId2() throws LicenseException {
		// The default constructor parses this constant, so its text has to be accepted by
		// setValue.
		this(prefix);
	}

    public WildcardHostId2(String idString) throws LicenseException {
        super(idString);
    }
	
    @Override
    protected void parseTagged(String idStr) throws LicenseException {
        // No prefix is checked or removed here, so the tag text itself has to be a value setValue
        // accepts.
        setValue(idStr);
    }
    
    @Override
    public String getPrefix() {
        return null;
    }
    
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getCheckValue() {
        // Returns zero, where a typed ID such as DecimalHostId returns a fixed nonzero value.
        return 0;
    }
    
    @Override
    protected int getRadix() {
        return 16;
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 209;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 233;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
