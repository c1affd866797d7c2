package com.sellevia.flexlm;

import com.sellevia.flexlm.Host.Version;

import java.util.Hashtable;

/** Holds the feature name, version and vendor of a licensed feature.
 */
public class LicenseInfo implements Describable {
	private Hashtable attributes;

	private static final String[] strings;
	// Decodes the string table of length-prefixed entries.
	static {
		String[] __s = new String[3];
		int __i0 = 0;
		String packed = "";
		int __size = packed.length();
		char __c2 = '\n';
		int __i1 = -1;
		while (true) {
			__i1++;
			__s[__i0++] = decodeString(41, decodeChars(packed.substring(__i1, __i1 + __c2)));
			if ((__i1 += __c2) >= __size)
				break;
			__c2 = packed.charAt(__i1);
		}
		strings = __s;
	}

	/** <p>Gets an instance of LicenseInfo.</p>
	 *
	 * @param feature The name of the feature.
	 * @param version The version of the feature.
	 * @exception LicenseException If the feature name is not a string of at least one character and no
	 * more than 30 characters, or if the version is rejected by Version.
	 */
	public LicenseInfo(String feature, String version)
			throws LicenseException {
		try {
			if (feature == null)
				throw new LicenseException(-42, 7015);
			if (feature.length() < 1)
				throw new LicenseException(-42, 7015);
			if (feature.length() > 30)
				throw new LicenseException(-42, 7015);
			new Version(version);
			this.attributes = new Hashtable();
			this.attributes.put(strings[2], feature);
			this.attributes.put(strings[1], version);
		} catch (final LicenseException licenseException) {
			throw passThrough(licenseException);
		}
	}

	/** Builds the license information from a feature. */
	public LicenseInfo(Feature2 feature) {
		this.attributes = buildAttributes(feature);
	}

	/** Gets the name of the feature.
	 */
	public String getFeatureName() {
		return (String) this.attributes.get(strings[2]);
	}

	/** Gets the version of the feature.
	 */
	public String getVersion() {
		return (String) this.attributes.get(strings[1]);
	}

	/** Gets the vendor of the feature.
	 */
	public String getVendor() {
		return (String) this.attributes.get(strings[0]);
	}

	/** Builds the attributes hashtable from an instance of Feature2.
	 */
	private static Hashtable buildAttributes(Feature2 featureEntity) {
		Hashtable temp = new Hashtable();
		temp.put(strings[2], featureEntity.getName());
		temp.put(strings[1], featureEntity.getVersion());
		temp.put(strings[0], featureEntity.getVendor());
		return temp;
	}

	@Override
	public String toString() {
		return getFeatureName() + "" + getVersion() + "" + getVendor();
	}

	private static LicenseException passThrough(final LicenseException le) {
		return le;
	}

	private static char[] decodeChars(final String str) {
		char[] __c = str.toCharArray();
		if (__c.length < 2) {
			__c[0] = (char) (__c[0] ^ 0x5B);
			return __c;
		}
		return __c;
	}

	private static String decodeString(int k, final char[] ach) {
		for (int i = 0; i < ach.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 0x9C;
				break;
			case 1:
				mask = 0xAD;
				break;
			case 2:
				mask = 0x32;
				break;
			case 3:
				mask = 0xCF;
				break;
			case 4:
				mask = 0x24;
				break;
			case 5:
				mask = 0x11;
				break;
			default:
				mask = 0x5B;
				break;
			}
			ach[i] = (char) (ach[i] ^ (k ^ mask));
		}
		return new String(ach).intern();
	}

}
