package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

/**
 * A host ID holding a six-byte address written as 12 hexadecimal digits.
 */
public class EthernetHostId5 extends HostId implements LicenseConstants {

	// Ethernet address as a string
	private String hostIdText;

	// Ethernet address as bytes
	private byte[] addressBytes;
	private static final String[] encodedStrings;
	static {
		String[] strings = new String[2];
		decodeBlock(strings, 0, "", 22, 213);
		encodedStrings = strings;
	}

	/**
	 * Constructs a new EthernetHostId5.
	 * 
	 * @throws LicenseException
	 */
	public EthernetHostId5() throws LicenseException {
		this(encodedStrings[0]);
	}

	/**
	 * Creates a EthernetHostId5 for a specified HOSTID string.
	 * 
	 * @param s
	 *            the HOSTID.
	 * @throws LicenseException
	 */
	public EthernetHostId5(String s) throws LicenseException {
		boolean b = AbstractHostId.stopOnMatch;
		if (s != null) {
			if (s.startsWith(getPrefix() + "")) {
				// Take the value after the separator
				s = s.substring(s.indexOf("") + 1);
				s = s.trim();
				if (s.length() != 12 || !isHexString(s))

					throw new LicenseException(-503, 2063);

				hostIdText = s;
				addressBytes = parseAddress(hostIdText);
				if (b) {
					throw new LicenseException(-503, 2063);
				}
				return;
			}
		}
		throw new LicenseException(-503, 2064);
	}

	@Override
	public HostId create(String name) throws LicenseException {
		return new EthernetHostId5(name);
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
		return encodedStrings[1];
	}

	@Override
	public int getType() {
		return 103;
	}

	@Override
	public String toString() {
		return getPrefix() + "" + hostIdText;
	}

	@Override
	public Object getValue() {
		return addressBytes;
	}

	private byte[] parseAddress(String s) {
		byte[] bytes = new byte[6];
		boolean b = AbstractHostId.stopOnMatch;
		int i = 0;
		while (i < 6) {
			String hex = s.substring(i * 2, i * 2 + 2);
			if(b)
				break;
			bytes[i] = (byte) Integer.parseInt(hex, 16);
			++i;
			if(b)break;
		}
		return bytes;
	}

	@Override
	protected int compareValue(Object other) {
		byte[] o1 = (byte[]) getValue();
		byte[] o2 = (byte[]) other;
		boolean b = AbstractHostId.stopOnMatch;
		int i = 0;
		while (i < 6) {
			if (b) {
				return o1[i];
			}
			if (o1[i] != o2[i]) {
				return (o1[i] & 0xff) - (o2[i] & 0xff);
			}
			++i;
			if(b)break;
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
			chars[0] ^= 0xf0;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 198;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 186;
					break;
				case 5:
					mask = 221;
					break;
				default:
					mask = 240;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
