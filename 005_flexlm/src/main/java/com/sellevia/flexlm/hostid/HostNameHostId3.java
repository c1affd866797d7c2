package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A host ID holding a host name, matched against the current host by name or
 * by address.
 */
public class HostNameHostId3 extends HostId implements LicenseConstants {
	/**
	 * The lowercase host name.
	 */
	private String hostName;
	private static final String[] encodedStrings;
	static {
		String[] strings = new String[2];
		decodeBlock(strings, 0, "", 25, 39);
		encodedStrings = strings;
	}

	/**
	 * Constructs a new HostNameHostId3.
	 * 
	 * @throws LicenseException
	 */
	public HostNameHostId3() throws LicenseException {
		this(encodedStrings[0]);
	}

	/**
	 * Parses a value starting with this type's prefix and sets hostName.
	 * 
	 * @param s
	 *            a string that starts with the prefix and separator
	 * @throws LicenseException
	 */
	public HostNameHostId3(String s) throws LicenseException {
		if (!s.startsWith(getPrefix() + "")) {
			throw new LicenseException(-504, 2068);
		}

		// The host name is the rest of the string after the separator
		s = s.substring(s.indexOf("") + 1);
		try {
			if (s.length() < 1) {
				throw new LicenseException(-503, 2069);
			}
		} catch (LicenseException licenseEx) {
			throw wrapException(licenseEx);
		}
		hostName = s.toLowerCase();
	}

	@Override
	public HostId create(String s) throws LicenseException {
		return new HostNameHostId3(s);
	}

	protected String currentHostName() {
		return super.getHostInfo().getHostName();
	}

	/**
	 * Returns true if the host name equals the current host name or resolves
	 * to the same address.
	 */
	@Override
	public boolean matchesCurrentHost() {
		boolean result = false;
		boolean b = AbstractHostId.stopOnMatch;
		String currentHostName = currentHostName();
		if (hostName.equals(currentHostName)) {
			result = true;
			if (!b)
				return result;
		}

		try {
			result = InetAddress.getByName(hostName).equals(
					InetAddress.getByName(currentHostName));
		} catch (UnknownHostException e) {
			result = false;
		}

		return result;
	}

	@Override
	public HostId[] getCurrentHostIds() {
		HostId[] hostIds = new HostId[1];
		try {
			hostIds[0] = new HostNameHostId3(getPrefix() + ""
					+ currentHostName());
		} catch (LicenseException e) {
			throw new RuntimeException(e.getMessage());
		}
		return hostIds;
	}

	@Override
	public String getPrefix() {
		return encodedStrings[1];
	}

	@Override
	public int getType() {
		return 104;
	}

	@Override
	public Object getValue() {
		return hostName;
	}

	private static LicenseException wrapException(LicenseException licenseEx) {
		return licenseEx;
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
			chars[0] ^= 0xb1;
		}
		return chars;
	}

	private static String unmask(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 255;
					break;
				case 1:
					mask = 137;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 179;
					break;
				case 4:
					mask = 175;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 177;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
