package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.LicenseException;

public class NamedHostId extends PrefixedHostId2 {
	private static final String[] encodedStrings;
	static {
		String[] strings = new String[2];
		decodeBlock(strings, 0, "", 22, 104);
		encodedStrings = strings;
	}

	/**
	 * Constructs a new NamedHostId.
	 * 
	 * @throws LicenseException
	 */
	public NamedHostId() throws LicenseException {
		this(encodedStrings[0]);
	}

	/**
	 * Creates a NamedHostId for the specified HOSTID string.
	 * 
	 * @throws LicenseException
	 */
	public NamedHostId(String s) throws LicenseException {
		super(s);
	}

	@Override
	public int getType() {
		return 205;
	}

	@Override
	protected String getKind() {
		return encodedStrings[1];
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
			chars[0] ^= 0xa3;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 180;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 173;
					break;
				default:
					mask = 163;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
