package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.Authorization.Module;

// Token API through modules registered in slots the built-in FlexNet and None modules leave free.
class AuthorizationTest {

	/**
	 * Registers a mock whose request gives token "t", expiring lifetime ms from now.
	 */
	private static IAuthModule module(Module slot, long lifetime) throws Throwable {
		IAuthModule m = mock(IAuthModule.class);
		when(m.getModule()).thenReturn(slot);
		doAnswer(i -> {
			i.<AuthToken>getArgument(1).setToken(slot, "t", System.currentTimeMillis() + lifetime);
			return null;
		}).when(m).requestToken(anyString(), any());
		Authorization.addAuthModule(m);
		return m;
	}

	@Test
	void cachesDisposesAndListsTokensByPrefix() throws Throwable {
		IAuthModule m = module(Module.SERVER_TOKEN, 60000);
		AuthToken a = Authorization.requestToken(Module.SERVER_TOKEN, "test://a/1").get();
		// The same URL returns the cached token, so the module is asked once per distinct URL:
		// three calls in all.
		assertSame(a, Authorization.requestToken(Module.SERVER_TOKEN, "test://a/1").get());
		Authorization.requestToken(Module.SERVER_TOKEN, "test://a/2");
		Authorization.requestToken(Module.SERVER_TOKEN, "test://b");
		verify(m, times(3)).requestToken(anyString(), any());
		assertEquals(2, Authorization.getTokens("test://a/").length);

		Authorization.dispose("test://a/");
		assertFalse(a.hasToken());
		assertEquals(0, Authorization.getTokens("test://a/").length);
		assertEquals(1, Authorization.getTokens("test://").length);
		Authorization.dispose("test://");
	}

	@Test
	void refreshesBeforeExpiryAndRunsTheFailureHandlerLoop() throws Throwable {
		IAuthModule m = module(Module.FROM_URL, 2000);
		AtomicLong refreshedAt = new AtomicLong();
		doAnswer(i -> {
			refreshedAt.set(System.currentTimeMillis());
			i.<AuthToken>getArgument(0).setException(new FlexlmException(FlexlmException.LM_NOFEATURE));
			return null;
		}).when(m).refreshToken(any());
		ILicenseFailureHandler handler = mock(ILicenseFailureHandler.class);
		// True, true, then false, which ends the retry loop after three questions.
		when(handler.retryLicenseRefresh()).thenReturn(true, true, false);
		Authorization.setDefaultLicenseFailureHandler(handler);
		try {
			// The 2000 ms lifetime keeps the refresh within the 5000 ms verify timeout.
			AuthToken t = Authorization.ceToken = Authorization.requestToken(Module.FROM_URL, "test://refresh").get();
			assertTrue(Authorization.isLicenseOk());

			verify(handler, timeout(5000).times(3)).retryLicenseRefresh();
			verify(handler, times(2)).licenseRefreshFailed(m);
			// The refresh must come before the token expires.
			assertTrue(refreshedAt.get() < t.getExpires());
			assertFalse(Authorization.isLicenseOk());
		} finally {
			// Resets the global handler, token and cache so other tests start clean.
			Authorization.setDefaultLicenseFailureHandler(null);
			Authorization.ceToken = null;
			Authorization.dispose("test://");
		}
	}

	// A timed wait for a token that never comes ends in TimeoutException; a good token after a
	// failure makes the license OK again.
	@Test
	void timesOutAndRecoversAfterAFailure() throws Throwable {
		AuthToken t = new AuthToken("test://pending");
		// No token is set yet, so the timed wait must time out.
		assertThrows(TimeoutException.class, () -> t.get(10, TimeUnit.MILLISECONDS));
		try {
			Authorization.ceToken = t;
			t.setException(new FlexlmException(FlexlmException.LM_NOFEATURE));
			assertFalse(Authorization.isLicenseOk());
			t.setToken(Module.NONE, "t", AuthToken.NEVER_EXPIRES);
			assertTrue(Authorization.isLicenseOk());
			assertSame(t, t.get(10, TimeUnit.MILLISECONDS));
		} finally {
			Authorization.ceToken = null;
		}
	}
}
