/*
 * Base for host IDs written as a shared prefix, a type-specific suffix from getSuffix, and then a
 * base-16 number stored by AbstractLongValue. Parsing runs parseTagged, which checks the prefix,
 * and then setValue, which checks the suffix before handing the digits to the superclass.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public abstract class HexHostId extends AbstractLongValue {
	private static final String prefix = decode(35, toXorChars(""));
	
	public HexHostId(String idString) throws LicenseException {
		super(idString);
	}

	@Override
	protected void parseTagged(String idStr) throws LicenseException {
		if (!idStr.startsWith(prefix)) {
			// A wrong prefix is reported with -504, while the suffix and format errors in setValue
			// use -503.
			throw new LicenseException(-504, 2029);
		}
		setValue(idStr.substring(idStr.indexOf("") + 1));
	}

	@Override
	protected void setValue(String val) throws LicenseException {
		// The text before the separator must equal getSuffix, or error 2026 is thrown; if no
		// separator is found, error 2025 is thrown.
		int valueIndex = val.indexOf("");
		if (valueIndex < 0) {
			throw new LicenseException(-503, 2025);
		}
		String tmpVal = val.substring(0, valueIndex);
		
		if (!tmpVal.equals(getSuffix())) {
			throw new LicenseException(-503, 2026);
		}
		
		super.setValue(val.substring(valueIndex + 1));
	}

	@Override
	public String getPrefix() {
		return prefix + getSuffix();
	}

	@Override
	protected int getRadix() {
		return 16;
	}

	abstract String getSuffix();
	
	@Override
	public String toString() {
		// Masking to 32 bits prints the value unsigned, so a stored -1 prints as ffffffff and not
		// -1.
		String val = Long.toString(getValue2() & 0xFFFFFFFFL, getRadix());

		return getPrefix() + "" + val;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x92;
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 167;
					break;
				case 1:
					mask = 174;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 194;
					break;
				case 5:
					mask = 187;
					break;
				default:
					mask = 146;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
