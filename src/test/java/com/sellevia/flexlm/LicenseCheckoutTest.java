package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.mgmt.adminInfo;
import com.sellevia.flexlm.misc.FlexlmQueuedException;

// A new user's try ends at the vendor-key check; the other tests start behind it with the shipped
// vendor whose constructor did not run (its host id list set up the way the constructor does).
public class LicenseCheckoutTest {
	static final String SIGNED = " SIGN=\"0A1B\"\n";
	private final FeatureSpecifier spec;

	LicenseCheckoutTest() throws FlexlmException {
		spec = new FeatureSpecifier("f1", "1.0");
	}

	public static VendorInfo vendor() throws Exception {
		VendorInfo vi = mock(adminInfo.class, CALLS_REAL_METHODS);
		Method init = VendorInfo.class.getDeclaredMethod("initializeHostIds");
		init.setAccessible(true);
		init.invoke(vi);
		return vi;
	}

	private static int[] codes(FlexlmException e) {
		return new int[] { e.getMajor(), e.getMinor() };
	}

	@Test
	void newUserTryEndsAtTheVendorKeyCheck() {
		FlexlmException e = assertThrows(FlexlmException.class, () -> new License(spec, "license.lic", new adminInfo(), null));
		assertArrayEquals(new int[] { -44, 7004 }, codes(e));
		assertEquals("Invalid key data supplied. (-44,7004) ", e.getMessage());
	}

	@Test
	void fileDirectoryStringAndTrustedStorageSources(@TempDir Path dir) throws Exception {
		VendorInfo vi = vendor();
		Files.writeString(dir.resolve("a.lic"), "FEATURE f1 admin 1.0 permanent uncounted HOSTID=ANY" + SIGNED);
		Files.writeString(dir.resolve("b.txt"), "FEATURE f1 admin 1.0 permanent uncounted HOSTID=ANY" + SIGNED);

		// The directory gives its *.lic files only; no signature verifies, so each line is refused
		// and the source holds nothing.
		FlexlmListException e = assertThrows(FlexlmListException.class, () -> new License(spec, dir.toString(), vi, null));
		assertArrayEquals(new int[] { -513, 4050 }, codes(e));
		assertEquals(1, e.getExceptionList().length);
		assertArrayEquals(new int[] { -8, 4048 }, codes(e.getExceptionList()[0]));

		// Several sources: each is tried and the failures are listed together.
		e = assertThrows(FlexlmListException.class, () -> new License(spec, dir.resolve("a.lic") + "&" + dir.resolve("none.lic"), vi, null));
		assertArrayEquals(new int[] { -513, 7 }, codes(e));
		FlexlmException none = ((FlexlmListException) e.getExceptionList()[1]).getExceptionList()[0];
		assertArrayEquals(new int[] { -1, 4042 }, codes(none));
		assertTrue(none.getMessage().startsWith("Cannot find license file. (-1,4042) ("), none.getMessage());

		e = assertThrows(FlexlmListException.class,
				() -> new License(spec, "{{{FEATURE f1 admin 1.0 permanent uncounted HOSTID=ANY" + SIGNED + "}}}", vi, null));
		assertArrayEquals(new int[] { -8, 4048 }, codes(e.getExceptionList()[0]));
		// Trusted storage is read through its native library, which this machine does not have.
		FlexlmException ts = assertThrows(FlexlmException.class, () -> LicenseSource.createLicenseSource("TRUSTED_STORAGE", vi, null));
		assertArrayEquals(new int[] { -531, 3105 }, codes(ts));
	}

	@Test
	void environmentChecksOfAFeatureLine() throws Exception {
		VendorInfo vi = vendor();
		String text = "FEATURE ok admin 1.0 permanent uncounted HOSTID=ANY" + SIGNED
				+ "FEATURE old admin 1.0 1-jan-2001 uncounted HOSTID=ANY" + SIGNED
				+ "FEATURE soon admin 1.0 permanent uncounted HOSTID=ANY START=1-jan-2999" + SIGNED
				+ "FEATURE away admin 1.0 permanent uncounted HOSTID=HOSTNAME=no-such-host" + SIGNED
				+ "FEATURE plat admin 1.0 permanent uncounted HOSTID=ANY PLATFORMS=x64_lsb" + SIGNED;
		LicenseCertificate cert = new LicenseCertificate(new StringReader(text), null, vi);
		int[][] expected = { null, { -10, 3041 }, { -31, 3040 }, { -9, 3035 }, { -89, 7014 } };
		for (int i = 0; i < expected.length; i++) {
			FeatureLine line = (FeatureLine) cert.getFeatures().get(i);
			if (expected[i] == null) {
				LicenseSource.checkFeatureEnvironmentals(line, vi, null, null);
			} else {
				FlexlmException e = assertThrows(FlexlmException.class, () -> LicenseSource.checkFeatureEnvironmentals(line, vi, null, null));
				assertArrayEquals(expected[i], codes(e), line.getName());
			}
		}
	}

	@Test
	void queueModeAndDupGroup() throws Exception {
		LicenseSource source = mock(LicenseSource.class);
		Feature granted = mock(Feature.class);
		// Busy at first; asked again in queue mode 2 the request is queued, then released.
		when(source.checkout(same(spec), eq(1), eq(LM_DUP_USER), eq(0), any(), anyInt(), any()))
				.thenThrow(new FlexlmException(-4, 1));
		when(source.checkout(same(spec), eq(1), eq(LM_DUP_USER), eq(2), any(), anyInt(), any()))
				.thenThrow(new FlexlmQueuedException(-35, 2, granted));
		when(source.checkoutQueued(spec)).thenReturn(true, false);
		License lic = new License(spec, source);
		lic.setDupGroup(LM_DUP_USER);
		assertArrayEquals(new int[] { -42, 7020 }, codes(assertThrows(FlexlmException.class, () -> lic.setQueueMode(3))));
		lic.setQueueMode(2);
		assertFalse(lic.checkout(1));
		assertArrayEquals(new int[] { -519, 7023 }, codes(assertThrows(FlexlmException.class, () -> lic.checkout(1))));
		assertTrue(lic.checkoutIsStillQueued());
		assertFalse(lic.checkoutIsStillQueued());
		assertSame(granted, lic.getFeature());
		assertEquals(1, lic.getCount());
		lic.checkin();
		verify(source).checkin(lic);
	}

	private static final int LM_DUP_USER = FlexlmConstants.LM_DUP_USER;
}
