/*
 * Turns a version string into integer major, minor and revision parts and orders versions by
 * major, then minor. The constructor reads BaseFeature.strictMode once; that flag decides whether
 * the early exits are taken and how far padding and scaling go. A string matching the second entry
 * of knownStrings, ignoring case, marks the version as a wildcard. compareTo then reports that
 * wildcard as equal to any other version. toString gives back the text exactly as it was passed
 * in.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.files.Callback;

import java.util.StringTokenizer;

public class Version implements Describable,Callback,Comparable
{
	private String source;
	private int major;
	private int minor;
	private int revision;
	/**
	 * Set only for the wildcard spelling; it makes compareTo return 0 on this side alone.
	 */
	private boolean any;
	/**
	 * Built once at class load: entry 0 serves as revision text when no minor token exists, entry
	 * 1 as the wildcard spelling.
	 */
	private static final String[] knownStrings = knownStrings() ;

	public Version(String str) throws LicenseException
	{
		boolean strictMode = BaseFeature.strictMode;

		source = str;
		try {
			if (source.equalsIgnoreCase(knownStrings[1])) {
				any = true;
				if (!strictMode) {
					return;
				}
			}
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}

		StringTokenizer st = new StringTokenizer(str, "");
		// Exactly two tokens means a minor part follows; any other count parses only the first
		// token as major.
		boolean hasMinor = st.countTokens() == 2;
		try
		{
			major = Integer.parseInt(st.nextToken());
		}
		catch (NumberFormatException e)
		{
			// Each parse failure carries its own second code: 4046 major, 4047 minor, 4051
			// revision.
			throw new LicenseException(-77, 4046);
		}
		String str2;
		if (hasMinor) {
			// The unpadded token is kept in str2 because the revision is later derived from it.
			String padded = st.nextToken();
			str2 = new String(padded);
			// extend the minor part to at least eight characters before parsing it
			while (true) {
				if (padded.length() < 8) {
					padded = new String(padded + "");
					try {
						// In strict mode a token shorter than eight characters leaves the loop
						// unparsed, so minor stays 0.
						if (strictMode) break;
					} catch (java.lang.NumberFormatException e) {
						throw unwrapError(e);
					}
					continue;
				}
				try {
					minor = Integer.parseInt(padded);
				}
				catch (NumberFormatException e)
				{
					try {
						throw new LicenseException(-77, 4047);
					}
					catch (java.lang.NumberFormatException e2) {
						throw unwrapError(e2);
					}
				}
				break;
			}
		} else {
			str2 = knownStrings[0];
			minor = 0;
		}
		try
		{
			// A zero minor forces revision 0, and outside strict mode construction ends here.
			if (minor == 0) {
				revision = 0;
				if (!strictMode) return;
			}
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}

		// drop trailing markers before parsing the revision
		parseRevision:
		{
			while (str2.endsWith(""))
			{
				str2 = str2.substring(0, str2.length() - 1);
				try {
					// Strict mode stops after one removal and skips parsing, leaving revision at
					// 0.
					if (strictMode) break parseRevision;
				} catch (java.lang.NumberFormatException e) {
					throw unwrapError(e);
				}
			}
			try
			{
				revision = Integer.parseInt(str2);
			}
			catch (NumberFormatException e)
			{
				throw new LicenseException(-77, 4051);
			}
		}

		// Scales the revision by ten, plus one more factor per character short of three: for str2
		// "5" outside strict mode, 5 becomes 50, 500, then 5000; strict mode stops at 500.
		revision *= 10;
		int i = 0;
		while (i < 3 - str2.length())
		{
			revision *= 10;
			i++;
			if (strictMode) break;
		}
	}

	/**
	 * Revision is ignored. A non-Version argument fails at the cast. Example: 2.1 against 2.3
	 * returns -1.
	 */
	public int compareTo(Object o)
	{

		try
		{
			if (any) return 0;
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}

		Version other = (Version)o;
		try {
			if (major < other.getMajor()) return -1;
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}
		try {
			if (major > other.getMajor()) return 1;
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}
		try {
			if (minor < other.getMinor()) return -1;
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}
		try {
			if (minor > other.getMinor()) return 1;
			return 0;
		} catch (java.lang.NumberFormatException e) {
			throw unwrapError(e);
		}
	}

	/**
	 * Not symmetric: a wildcard passed as v does not count as equal unless this is a wildcard too.
	 */
	public boolean equalsVersion(Version v)
	{
		try {
			return compareTo(v) == 0;
		}
		catch (java.lang.NumberFormatException e)
		{
			throw unwrapError(e);
		}
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	public int getRevision()
	{
		return revision;
	}

	public String toString()
	{
		return source;
	}

	/**
	 * Splits a packed string into chunks, each led by a character holding its length; the first
	 * length is 5, and only two slots exist.
	 */
	private static final String[] knownStrings()
	{ String[] strings = new String[2]; int count = 0; String str = ""; int length = str.length(); char c = '\005';
		int i = -1;
		while (true) {
			i++;
			String decoded = decodeString(158, toKeyChars(str.substring(i, i + c)));
			strings[count++] = decoded;
			if ((i += c) >= length) break;
			c = str.charAt(i);
		}
		return strings;
	}

	/**
	 * Only a single-character array is pre-XORed; the change is made in place on the copied array.
	 */
	private static final char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0xEA);
		}
		return chars;
	}

	// XOR-decodes an obfuscated string literal
	private static final String decodeString(int key, char[] chars) {
		// buffer aliases chars, so the input array is overwritten; each character is XORed with
		// key and a salt picked by index modulo 7.
		char[] buffer = chars; int seed = key;
		for (int index = 0; chars.length > index; index++) {
			char[] target = buffer; int mask = seed; int position = index; char current = buffer[index];
			int salt;
			switch (index % 7) {
			case 0:
				salt = 219;
				break;
			case 1:
				salt = 67;
				break;
			case 2:
				salt = 236;
				break;
			case 3:
				salt = 103;
				break;
			case 4:
				salt = 33;
				break;
			case 5:
				salt = 150;
				break;
			default:
				salt = 234;
			}

			target[position] = ((char)(current ^ mask ^ salt));
		}
		return new String(buffer).intern();
	}

	/**
	 * Returns the same exception so each catch block can rethrow it with a throw statement.
	 */
	private static NumberFormatException unwrapError(NumberFormatException ex)
	{
		return ex;
	}
}
