/*
 * Holds a bit set of crypto options and converts it to and from text. parseFlags compares the
 * whole string against two labels decoded at class load, then sets option bits for substrings it
 * contains, and toString maps the bits back the same way. FLAG_UNSPEC_CRYPTO marks that nothing
 * was specified and is cleared once any other bit is set.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseConstants;

public class CryptoFlags implements LicenseConstants {
	final static int FLAG_NOCRYPT       = 0x00000001;
	final static int FLAG_HEARTBEAT     = 0x00000002;
	final static int FLAG_COMPRESS      = 0x00000004;
	final static int FLAG_FLOAT_FILE_EQ = 0x00000008;
	final static int FLAG_UNSPEC_CRYPTO = 0x08000000;
	final static int FLAG_SEAT_HOSTID   = 0x00004000;

	private int flags;

	final private static String[] labels;

	/**
	 * Splits one string into chunks and decodes each into the next label slot. The first chunk has
	 * length 4, each later length is read from the char just after the previous chunk, and that
	 * char is then skipped.
	 */
	static
	{
		final String[] S = new String[2];
		
		{
			final String q = "";
			final int length = q.length();
			
			int offset = -1;
			int chunkSize = 4;
			
			final int xorKey = 156;
			int n = 0;
			
			while (true) {
				offset++;
				S[n++] = xorDecode(xorKey, prepareChars(q.substring(offset, offset + chunkSize)));
				
				offset += chunkSize;
				
				if (offset >= length)
					break;
				
				chunkSize = q.charAt(offset);
			}
		}

		labels = S;
	}

	/**
	 * Zero is stored as FLAG_UNSPEC_CRYPTO, but with DebugSettings.debugMode on the code goes on
	 * and flags ends up as 0.
	 */
	public CryptoFlags(final int i) {
		final boolean debugMode = DebugSettings.debugMode;
		if (i == 0)
		{
			flags = FLAG_UNSPEC_CRYPTO;
			if (!debugMode) return;
		}
		flags = i;
	}

	public CryptoFlags(final String s) {
		flags = parseFlags(s);
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Null input yields FLAG_UNSPEC_CRYPTO. A case-insensitive match on labels[1] returns 0 and on
	 * labels[0] returns FLAG_SEAT_HOSTID; with debugMode on, the substring checks still run after
	 * a match.
	 */
	public static int parseFlags(final String s) {
		final boolean debugMode = DebugSettings.debugMode;
		int result = FLAG_UNSPEC_CRYPTO;

		if (s != null)
		{
			if (s.equalsIgnoreCase(labels[1]))
			{
				result = 0;
				if (!debugMode) return (result);
			}
			if (s.equalsIgnoreCase(labels[0]))
			{
				result = FLAG_SEAT_HOSTID;
				if (!debugMode) return (result);
			}

			if (s.indexOf("") != -1) {
				result |= FLAG_HEARTBEAT;
			}
			if (s.indexOf("") != -1) {
				result |= FLAG_COMPRESS;
			}

			if (s.indexOf("") != -1) {
				result |= FLAG_FLOAT_FILE_EQ;
			}

			if (s.indexOf("") != -1) {
				result |= FLAG_NOCRYPT;
			}
			
			// Drops the unspecified marker once any option bit was added, so 0x08000000 | 0x2
			// becomes 0x2.
			if (result != FLAG_UNSPEC_CRYPTO) {
				result &= ~FLAG_UNSPEC_CRYPTO;
			}
		}

		return (result);
	}

	/**
	 * Returns null for FLAG_UNSPEC_CRYPTO and a label for 0 or FLAG_SEAT_HOSTID. Otherwise it
	 * appends one piece for each option bit set, in NOCRYPT, HEARTBEAT, COMPRESS, FLOAT_FILE_EQ
	 * order.
	 */
	public String toString() {
		String ret = null;

		if (flags != FLAG_UNSPEC_CRYPTO) {
			if (flags == 0)
				ret = labels[1];
			else if (flags == FLAG_SEAT_HOSTID)
				ret = labels[0];
			else {
				final StringBuffer sb = new StringBuffer();

				if ((flags & FLAG_NOCRYPT) != 0) {
					sb.append("");
				}

				if ((flags & FLAG_HEARTBEAT) != 0) {
					sb.append("");
				}
				if ((flags & FLAG_COMPRESS) != 0) {
					sb.append("");
				}
				if ((flags & FLAG_FLOAT_FILE_EQ) != 0) {
					sb.append("");
				}

				ret = new String(sb);
			}
		}
		return ret;
	}
	
	/**
	 * A one-char array gets an extra XOR with 9 before decoding; longer arrays pass through
	 * unchanged.
	 */
	private static char[] prepareChars(final String V)
	{
		final char[] W = V.toCharArray();
		
		if (W.length < 2)
			W[0] ^= 9;
		
		return W;
	}

	private static String xorDecode(int k, final char[] W)
	{
		for (int i = 0, j = W.length; i < j; ++i)
		{
			int l;
			
			switch (i % 7)
			{
			case 0: l=163; break;
			case 1: l=142; break;
			case 2: l=215; break;
			case 3: l= 35; break;
			case 4: l=152; break;
			case 5: l=202; break;
			default: l=  9; break;
			}
			
			W[i] = (char)(W[i] ^ k ^  l);
		}
		
		return new String(W).intern();
	}
}
