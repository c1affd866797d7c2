package com.sellevia.flexlm.lictext;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.mgmt.adminInfo;

// Starts behind the vendor-key check: the shipped vendor's constructor (which checks its vendor
// keys) does not run; its public keys are the shipped data. No key is made.
class PriKeyTest {
	private final VendorInfo admin = mock(adminInfo.class, CALLS_REAL_METHODS);
	private final byte[] data = "FEATURE f admin 1.0".getBytes();

	@Test
	void signatureThatDoesNotMatchIsRefused() throws Exception {
		// key pair 2: raw key on the explicit curve; 3 and 4: keys on sect163k1 and sect239k1
		int[] sizes = { 0, 0, 28, 42, 60 };
		for (int pair = 2; pair <= 4; pair++) {
			byte[] sig = new byte[sizes[pair]];
			Arrays.fill(sig, (byte) 1);
			assertFalse(PriKey.pubkeyVerify(data, sig, admin, pair), "key pair " + pair);
		}
	}

	@Test
	void unsupportedKeyPair() {
		FlexlmException e = assertThrows(FlexlmException.class, () -> PriKey.pubkeyVerify(data, new byte[2], admin, 5));
		assertEquals(-515, e.getMajor());
		assertEquals(4027, e.getMinor());
	}
}
