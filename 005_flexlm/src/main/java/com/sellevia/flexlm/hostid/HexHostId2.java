package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * A host ID holding a 32-bit value written in hexadecimal.
 */
public class HexHostId2 extends HostId implements LicenseConstants {

	public static final String prefix;
	public static final String altPrefix;

	private long hostIdValue;
	private static final String[] encodedStrings;
	static {
		String[] strings = new String[5];
		int count = decodeBlock(strings, 0, "", 8, 222);
		decodeBlock(strings, count, "", 19, 23);
		encodedStrings = strings;
		prefix = strings[3];
		altPrefix = strings[2];
	}

	/**
	 * Constructs a new HexHostId2.
	 * 
	 * @throws LicenseException
	 */
	public HexHostId2() throws LicenseException {
		this(encodedStrings[1]);

	}

	/**
	 * Creates a HexHostId2 for a specified HOSTID string.
	 * 
	 * @param s
	 *            the HOSTID.
	 * @throws LicenseException
	 */
	public HexHostId2(String s) throws LicenseException {
		if (s != null) {
			s = s.trim();

			if (s.startsWith(encodedStrings[4]) || s.startsWith(encodedStrings[0])) {

				s = s.substring(s.indexOf("") + 1);

				if (s.length() > 0) {
					try {
						hostIdValue = Long.parseLong(s, 16);
					} catch (NumberFormatException e) {
						throw new LicenseException(-503, 2061);
					}
				}
			}
		}

		if (!(hostIdValue > 0 && hostIdValue < (1L << 32))) {
			throw new LicenseException(-503, 2062);
		}
	}

	@Override
	public HostId create(String name) throws LicenseException {
		return new HexHostId2(name);
	}

	/**
	 * Never matches the current host.
	 */
	@Override
	public boolean matchesCurrentHost() {
		return false;
	}

	@Override
	public HostId[] getCurrentHostIds() {
		return null;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public int getType() {
		return 101;
	}

	@Override
	public String toString() {
		return getPrefix() + "" + Long.toString(hostIdValue, 16);
	}

	@Override
	public Object getValue() {
		return new Integer((int) hostIdValue);
	}

	@Override
	protected int compareValue(Object other) {
		int o1 = ((Integer) other).intValue();
		int o2 = ((Integer) getValue()).intValue();
		if (o2 < o1) {
			return -1;
		}
		if (o2 > o1) {
			return 1;
		}
		return 0;
	}

	/**
	 * Splits a block into chunks, each preceded by its length (the first
	 * length is given), and stores the decoded chunks from index start on.
	 * Returns the index after the last stored string.
	 */
	private static int decodeBlock(String[] strings, int start, String block, int firstLength, int key) {
		int count = start;
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			strings[count++] = unmask(key, toChars(block.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= block.length()) {
				return count;
			}
			chunkLength = block.charAt(pos);
			pos++;
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x9e;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 229;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 192;
					break;
				default:
					mask = 158;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
