package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public abstract class PrefixedHostId2 extends AbstractHostId {
	private static final String prefix = unmask(100, toChars(""));

	public PrefixedHostId2(String name) throws LicenseException {
		super(name);
	}

	/**
	 * Checks the leading prefix and passes the portion of the string after
	 * the separator on to setValue.
	 */
	@Override
	protected void parseTagged(String s) throws LicenseException {
		if (!s.startsWith(prefix)) {
			throw new LicenseException(-504, 2128);
		}

		s = s.substring(s.indexOf("") + 1);
		setValue(s);
	}

	/**
	 * Parses the portion of the HOSTID string after the prefix: the kind,
	 * which must match getKind(), followed by the value.
	 * 
	 * @throws LicenseException
	 *             if the kind is missing or does not match.
	 */
	@Override
	protected void setValue(String value) throws LicenseException {
		int sep = value.indexOf("");

		if (sep < 0) {
			throw new LicenseException(-503, 2129);
		}

		String kind = value.substring(0, sep);

		if (!kind.equals(getKind())) {
			throw new LicenseException(-503, 2130);
		}

		value = value.substring(sep + 1);
		super.setValue(value);
	}

	/**
	 * Returns the text used to identify this HOSTID type: the common prefix
	 * followed by the kind.
	 */
	@Override
	public String getPrefix() {
		return prefix + getKind();
	}

	/**
	 * Returns the kind that follows the common prefix.
	 */
	abstract String getKind();

	@Override
	public String toString() {
		return getPrefix() + "" + getValue();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x72;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 185;
					break;
				case 3:
					mask = 198;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 114;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
