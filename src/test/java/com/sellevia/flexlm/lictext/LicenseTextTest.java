package com.sellevia.flexlm.lictext;

import static org.junit.jupiter.api.Assertions.*;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.LicenseCheckoutTest;

// Starts behind the vendor-key check: the vendor's constructor (which checks its vendor keys)
// does not run; the host id list it sets up after that check is set up the same way (LicenseCheckoutTest.vendor).
class LicenseTextTest {
	static final String TEXT = "SERVER lichost ANY 27000\n"
			+ "VENDOR admin options=admin.opt port=27010\n"
			+ "# a comment\n"
			+ "FEATURE f1 admin 1.5 permanent 4 SIGN=\"0A1B\"\n"
			+ "INCREMENT f2 admin 2.05 15-mar-2030 uncounted HOSTID=ANY \\\n"
			+ "\tISSUED=1-1-2024 START=1-jan-2024 SIGN=\"0A1B\"\n"
			+ "PACKAGE p1 admin 1.0 COMPONENTS=\"f3:1.0:2 f4\" SIGN=\"0A1B\"\n"
			+ "UPGRADE f1 admin 1.0 2.0 1-jan-2031 2 SIGN=\"0A1B\"\n"
			+ "FEATURE f5 admin 1.0 31-feb-2030 1 SIGN=\"0A1B\"\n"
			+ "\n"
			+ "FROB f6 admin 1.0\n";

	@Test
	void readAsNewUser() throws Exception {
		LicenseGroup group = new LicenseGroup(new StringReader(TEXT), LicenseCheckoutTest.vendor(), true);
		assertArrayEquals(new String[] { "27000@lichost" }, group.getServers());
		// No signature verifies, so no feature is available; every signed line reports why.
		assertNull(group.getFeaturesAvailable());
		LicenseCertificate cert = group.getLicenseCertificates()[0];
		assertFalse(cert.useServerPresent());

		ServerLine server = (ServerLine) cert.getServers().getFirst();
		assertEquals("ANY", server.getHostIdString());
		VendorLine vendor = (VendorLine) cert.getVendors().getFirst();
		assertEquals("admin", vendor.getVendorName());
		assertEquals("admin.opt", vendor.getOptionsFile());
		assertEquals(27010, vendor.getPort());

		LinkedList features = cert.getFeatures();
		assertEquals(2, features.size());
		FeatureLine f1 = (FeatureLine) features.get(0);
		assertTrue(f1.isAFeature());
		assertEquals("f1 admin 1.5 permanent 4", f1.getName() + " " + f1.getVendorName() + " "
				+ f1.getVersion() + " " + f1.getExpirationDate() + " " + f1.getCount());
		assertFalse(f1.getExpirationDateObject().isPast());
		FeatureLine f2 = (FeatureLine) features.get(1);
		assertTrue(f2.isAnIncrement());
		assertEquals(2, f2.getVersionObject().getWhole());
		assertEquals(5000, f2.getVersionObject().getFraction());
		assertEquals("uncounted", f2.getCount());
		assertEquals("ANY", f2.getHostIdString());
		assertEquals(2030, f2.getExpirationDateObject().getYear());
		assertEquals("1-1-2024", f2.getIssuedDate());
		assertTrue(f2.getIssuedDateObject().isMonthInDigits);
		assertFalse(f2.getIssuedDateObject().after(f2.getStartDateObject()));
		assertEquals(5, f2.getLineNumber());

		UpgradeLine up = (UpgradeLine) cert.getUpgrades().getFirst();
		assertEquals("f1 1.0 2.0 2", up.getName() + " " + up.getFromVersion() + " " + up.getVersion() + " " + up.getCount());

		assertTrue(cert.getAuthenticFeatures().isEmpty());
		LinkedList errors = cert.getElementExceptions();
		// The bad date, then the four signed lines that do not verify; the unknown FROB line is skipped.
		assertEquals(5, errors.size());
		FlexlmLicenseElementException bad = (FlexlmLicenseElementException) errors.getFirst();
		assertEquals(-507, bad.getMajor());
		assertEquals(4012, bad.getMinor());
		assertEquals(9, bad.getLineNumber());
		assertEquals("f5", bad.getFeatureName());
		// The unknown keyword is typed UNKNOWN (0), which no element is made from.
		TokenizedLicenseLine frob = new TokenizedLicenseLine(new LineNumberReader(new StringReader("FROB f6 admin 1.0")), null);
		assertEquals(0, frob.getType());
		assertEquals("UNKNOWN", frob.typeString());
	}

	// A bare license key ends the positionals even as the last token; a value in braces keeps
	// the text joined to its opening brace.
	@Test
	void keyAtTheEndAndBracedValues() throws Exception {
		LicenseGroup group = new LicenseGroup(new StringReader("SERVER lichost ANY 27000\n"
				+ "FEATURE f7 admin 1.0 permanent 1 0123456789AB\n"
				+ "FEATURE f8 admin 1.0 permanent 1 VENDOR_STRING={a b} SIGN=\"0A1B\"\n"), LicenseCheckoutTest.vendor(), true);
		LinkedList features = group.getLicenseCertificates()[0].getFeatures();
		assertEquals("0123456789AB", ((FeatureLine) features.get(0)).getCode());
		assertEquals("{a b}", ((FeatureLine) features.get(1)).getVendorString());
	}
}
