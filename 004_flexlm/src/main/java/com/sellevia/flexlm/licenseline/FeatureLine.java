/*
 * Parses one FEATURE or INCREMENT line into the inherited license-entry fields, orders such lines
 * for sorting, tests them for equality, copies them into a FeatureLicense and writes them back as
 * license text. The constructor hands the reader, both contexts, the positional field names and
 * the keyword list to the inherited init, and finish later runs the inherited finishSetup.
 * compareTo and equals work on the inherited state that init fills in. toString and
 * attributesString rebuild the line from that state rather than from the raw text.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.HostIdContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.LicenseWriter;
import com.sellevia.flexlm.FeatureLicense;
import com.sellevia.flexlm.common.Constants;

import java.util.ArrayList;

/**
 * The FeatureLine class represents a FEATURE or INCREMENT line in a license file.
 * @see FeatureLicense
 */

public class FeatureLine extends LicenseEntry
	implements LicenseKeyType, Constants, Comparable {

    /**
     * Keyword names passed to init alongside the positional fields; each entry is kept in its
     * exact spelling, and both upper-case and lower-case names appear.
     */
    String[] knownKeywords = {
	"SIGN", "SIGN2", "HOSTID", "VENDOR_STRING", "NOTICE", "SN", "ISSUER", "START", "ISSUED", "DUP_GROUP",
	"SUITE_DUP_GROUP", "SUPERSEDE", "HOST_BASED", "USER_BASED", "TS_OK", "BORROW", "CAPACITY", "FLOAT_OK",
	"MINIMUM", "OVERDRAFT", "PLATFORMS", "asset_info", "dist_info", "user_info", "sort", "vendor_info", "ck",
	"AUTH", "w_binary", "w_queue", "w_argv", "w_term_signal", "W_LIC_LOSS", "ONE_TS_OK", "TZ", "VM_PLATFORMS" };

    // constructor
    public FeatureLine(LineReader reader, LicenseContext context,
	    HostIdContext hostContext) throws LicenseException {
	// set known keywords in the reader
	ArrayList knownFields = new ArrayList();   // positional keywords
	// Each name is added at its own index, so list position equals token position: Keyword is
	// token 0, Name is 1, and the Code field passed to init as 6 sits at index 6.
	knownFields.add(0, "Keyword");
	knownFields.add(1, "Name");
	knownFields.add(2, "Vendor");
	knownFields.add(3, "Version");
	knownFields.add(4, "Expiration");
	knownFields.add(5, "Count");
	knownFields.add(6, "Code");
	knownFields.add(7, "VENDOR_STRING");
	knownFields.add(8, "HOSTID");
	// read in the line; 6 is the index of the Code field
	init(reader, context, hostContext, 6, knownFields,
	    knownKeywords);
	// Cleared after parsing so a freshly read line starts out unmodified, the same final step the
	// DAEMON and SERVER constructors take.
	modified = false;
    }


    // builds a new FeatureLine from the stored reader and contexts
    FeatureLine duplicate() throws LicenseException {
	return new FeatureLine(reader, context, hostContext);
    }

    /**
     * Skips init, so every field keeps its default value.
     */
    public FeatureLine() { }

    // does this license entry describe a feature that is currently usable?
    public boolean isActive() { return active; }

    public void finish() throws LicenseException {
	finishSetup();
    }

    /**
     * Example with equal names, two FEATURE lines and two nonzero sort ranks: versions 2.1 and 2.3
     * have equal majors, so minors 1 < 3 give -1 and the signature step is skipped.
     */
    public int compareTo(Object o) {
	FeatureLine fl = (FeatureLine)o;
	// order is:
	//	1. Feature Name
	//	2. FEATURE or INCREMENT
	//	3. sort rank
	//	4. version number
	//	5. signature

	// 1. Feature Name
	int ret = getName().compareTo(fl.getName());
	// Only a name tie reaches the later keys; any nonzero name comparison is returned unchanged.
	if (ret == 0) {
	    // 2. Feature vs increment
	    if (isIncrement() && fl.isFeature())
		ret = -1;
	    else if (isFeature() && fl.isIncrement())
		ret = 1;
	    else
		ret = 0;

	    // 3. sort rank
	    if (ret == 0) {
		// Only zero versus nonzero matters here: a zero sort rank sorts first, and two nonzero
		// ranks such as 3 and 7 still compare equal.
		if (getSortRank() == 0 && fl.getSortRank() != 0)
		    ret = -1;
		else if (getSortRank() != 0 && fl.getSortRank() == 0)
		    ret = 1;
		else
		    ret = 0;
	    }

	    // 4. Version number
	    if (ret == 0) {
		// Majors decide first, and the minor step runs only when majors tie, so 3.0 sorts after
		// 2.9.
		int major1 = getVersionNumber().getMajor();
		int major2 = ((FeatureLine)fl).getVersionNumber().getMajor();
		if (major1 < major2)
		    ret = -1;
		else if (major1 > major2)
		    ret = 1;
		else {
		    int minor1 = getVersionNumber().getMinor();
		    int minor2 = ((FeatureLine)fl).getVersionNumber().getMinor();
		    if (minor1 < minor2)
			ret = -1;
		    else if (minor1 > minor2)
			ret = 1;
		    else
			ret = 0;
		}

		// 5. Signature
		if (ret == 0) {
		    // A line without a signature sorts after a signed one. If only s2 matches s1, this
		    // line sorts after fl; two mutually matching signatures give 0.
		    Signature s1 = getSignature();
		    Signature s2 = fl.getSignature();
		    // A result of 0 here, including two signatures that match neither way, leaves the two
		    // lines ranked equal.
		    if (s1 == null && s2 == null)
			ret = 0;
		    else if (s1 == null && s2 != null)
			ret = 1;
		    else if (s1 != null && s2 == null)
			ret = -1;
		    else if (s2.matches(s1) && s1.matches(s2))
			ret = 0;
		    else if (s2.matches(s1))
			ret = 1;
		    else if (s1.matches(s2))
			ret = -1;
		    else
			ret = 0;
		}
	    }
	}
	return ret;
    }


    /**
     * Two entries are equal when both are feature-type entries that
     * match each other and carry the same feature key.
     */

    public boolean equals(Object o) {
	boolean ret = false;
	LicenseEntry fl = (LicenseEntry)o;
       // Null fails every instanceof test, so equals(null) returns false; a FeatureLine,
       // FeatureVariantLine or IncrementLine that also passes matchesEntry goes on to the key
       // check.
       if ((fl instanceof FeatureLine || fl instanceof FeatureVariantLine ||
                fl instanceof IncrementLine) &&
               matchesEntry(fl)) {
	    // Keys decide equality: two non-null keys must compare to 0, two null keys count as equal,
	    // and one null with one non-null stays false.
	    if (featureKey != null && fl.featureKey != null) {
		if (featureKey.compareTo(fl.featureKey) == 0)
		    ret = true;
	    } else if (featureKey == null && fl.featureKey == null)
		ret = true;
	}
	return ret;
    }


    /**
     * Copies each parsed attribute into a new FeatureLicense tied to the given writer; array
     * fields such as platforms, timeZones and supersedeList are assigned by reference, so both
     * objects share the same arrays.
     */
    public FeatureLicense convert(LicenseWriter parent) {
	FeatureLicense e = new FeatureLicense(parent);

	e.vendor = vendor;
	e.version = version;
	e.expiration = expiration;
	e.featureKey = featureKey;
	e.count = count;
	e.signText = signText;
	e.sign2Text = sign2Text;
	e.extraInfo = extraInfo;
	e.defaultValue = defaultValue;
	e.hostId = hostId;
	e.lingerValue = lingerValue;
	e.vendorString = vendorString;
	e.notice = notice;
	e.serialNumber = serialNumber;
	e.issuer = issuer;
	e.start = start;
	e.issued = issued;
	e.dupGroup = dupGroup;
	e.suiteDupGroup = suiteDupGroup;
	e.supersede = supersede;
	e.supersedeList = supersedeList;
	e.hostBased = hostBased;
	e.userBased = userBased;
	e.hostBasedLimit = hostBasedLimit;
	e.userBasedLimit = userBasedLimit;
	e.tsOk = tsOk;
	e.oneTsOk = oneTsOk;
	e.borrow = borrow;
	e.borrowLowWater = borrowLowWater;
	e.capacity = capacity;
	e.floatOk = floatOk;
	e.floatOkValue = floatOkValue;
	e.minimum = minimum;
	e.overdraft = overdraft;
	e.platforms = platforms;
	e.assetInfo = assetInfo;
	e.distInfo = distInfo;
	e.userInfo = userInfo;
	e.vendorInfo = vendorInfo;
	e.checksum = checksum;
	e.auxiliaryInfo = auxiliaryInfo;
	e.timeZones = timeZones;
	e.vmPlatforms = vmPlatforms;


	return e;
    }


    /**
     * Print a text representation.
     */

    public String toString() {
	// Any line for which isFeature is false is written with the INCREMENT keyword.
	StringBuffer out = new StringBuffer();

	// keyword
	if (isFeature())
	    out.append("FEATURE ");
	else
	    out.append("INCREMENT ");

	// name
	out.append(getName() + " ");

	// vendor
	out.append(getPath() + " ");

	// The result is the keyword, the name, getPath, then the attribute text, which itself starts
	// with getVendor.
	return (new String(out)) + attributesString();
    }


    /** Text representation of license attributes */

    String attributesString() {
	StringBuffer out = new StringBuffer();

	out.append(getVendor() + " ");

	out.append(getVersion() + " ");

	out.append(getExpiration() + " ");

	// A null count is left out entirely rather than written as a placeholder.
	if (count != null)
	    out.append(getCount() + " ");

	// vendor string
	if (vendorString != null)
	    out.append("VENDOR_STRING=\"" + vendorString + "\" ");

	// hostid
	if (hostId != null) {
	    out.append("HOSTID=" + hostId.toString() + " ");
	}


	// Zero overdraft, minimum and checksum values are treated as absent and not written.
	if (overdraft != 0)
	    out.append("OVERDRAFT=" + overdraft + " ");

	if (capacity)
	    out.append("CAPACITY ");

	// The limit is printed only when it differs from defaultValue, so a default limit is written
	// as bare HOST_BASED; USER_BASED follows the same rule.
	if (hostBased)
	    out.append("HOST_BASED" + (hostBasedLimit != defaultValue ?
		"=" + hostBasedLimit : "") + " ");

	if (userBased)
	    out.append("USER_BASED" + (userBasedLimit != defaultValue ?
		"=" + userBasedLimit : "") + " ");

	if (minimum != 0)
	    out.append("MINIMUM=" + minimum + " ");

	// Each element is written followed by a space, then the final space is overwritten with the
	// closing quote: elements a and b give PLATFORMS="a b" followed by a separator space.
	if (platforms != null) {
	    out.append("PLATFORMS=\"");
	    for (int i = 0; i < platforms.length; i++)
		out.append(platforms[i] + " ");
	    out.setCharAt(out.length() - 1, '\"');
	    out.append(" ");
	}

	// Same quote-closing step as PLATFORMS, applied to the time zone list.
	if (timeZones != null) {
	    out.append("TZ=\"");
	    for (int i = 0; i < timeZones.length; i++)
		out.append(timeZones[i] + " ");
	    out.setCharAt(out.length() - 1, '\"');
	    out.append(" ");
	}

	if (vmPlatforms != null)
	    out.append("VM_PLATFORMS=" + vmPlatforms + " ");

	// A low-water value of 168 is written as bare BORROW; any other value, such as 24, gives
	// BORROW=24.
	if (borrow)
	    out.append("BORROW" + (borrowLowWater != 168 ?
		"=" + borrowLowWater : "") + " ");

	if (supersede) {
	    out.append("SUPERSEDE");
	    // Without a list SUPERSEDE is written bare; with one, the list is quoted using the same
	    // trailing-space replacement.
	    if (supersedeList != null) {
		out.append("=\"");
		for (int i = 0; i < supersedeList.length; i++)
		    out.append(supersedeList[i] + " ");
		out.setCharAt(out.length() - 1, '\"');
	    }
	    out.append(" ");
	}

	if (dupGroup != null)
	    out.append("DUP_GROUP=" + dupGroup.toString() + " ");

	if (suiteDupGroup != null)
	    out.append("SUITE_DUP_GROUP=" + suiteDupGroup.toString() + " ");

	if (vendorInfo != null)
	    out.append("vendor_info=" + vendorInfo + " ");

	if (distInfo != null)
	    out.append("dist_info=" + distInfo + " ");

	if (userInfo != null)
	    out.append("user_info=" + userInfo + " ");

	if (assetInfo != null)
	    out.append("asset_info=" + assetInfo + " ");

	if (issuer != null)
	    out.append("ISSUER=\"" + issuer + "\" ");

	if (issued != null)
	    out.append("ISSUED=" + issued.toString() + " ");

	if (notice != null)
	    out.append("NOTICE=\"" + notice + "\" ");

	if (checksum != 0)
	    out.append("ck=" + checksum + " ");

	if (serialNumber != null)
	    out.append("SN=" + serialNumber + " ");

	if (start != null)
	    out.append("START=" + start.toString() + " ");

	if (tsOk)
	    out.append("TS_OK ");

	if (oneTsOk)
	    out.append("ONE_TS_OK ");

	if (signText != null)
	    out.append("SIGN=\"" + getSign() + "\" ");

	// SIGN2 is quoted only when its text holds a space, while SIGN is always quoted.
	if (sign2Text != null) {
	    if (sign2Text.indexOf(" ") != -1)
		out.append("SIGN2=\"" + getSign2() + "\" ");
	    else
		out.append("SIGN2=" + getSign2() + " ");
	}

	// FLOAT_OK gets =value only when floatOkValue is set.
	if (floatOk)
	    out.append("FLOAT_OK" + (floatOkValue != null ?
		"=" + floatOkValue.toString() : "") + " ");

	return new String(out);
    }
}
