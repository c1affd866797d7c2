/*
 * Caches AuthTokens by service URL and routes token requests and refreshes to pluggable modules
 * indexed by Module ordinal. requestToken returns a cached token that has a value and has not
 * expired; otherwise it puts a fresh token in the map and hands it to the module for the requested
 * type. Refreshes arrive from the AuthToken timer, and for ceToken they loop with a failure
 * handler until the license is OK or the handler stops retrying. The static initializer registers
 * two modules and prints any registration failure.
 */
package com.sellevia.flexlm;

import com.talmetra.cityengine.fwext.AuthModuleFlexnet;
import com.talmetra.cityengine.fwext.AuthModuleNone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Handles authentication from various sources:
 * <li>from a URL via browser
 * <li>from a FlexNet server (built-in)
 * <li>from a CityEngine server
 */

public class Authorization {
	
	public static enum Module {
		NONE, FLEXNET, BROWSER, USERNAME_PASSWORD, FROM_URL, SERVER_TOKEN
	}	
	/**
	 * isLicenseOk checks this token's state, and only a refresh of this token drives the
	 * failure-handler loop.
	 */
	public static AuthToken ceToken;	
	
	private static final Map<String, AuthToken> service2token = new HashMap<>();
	/**
	 * There is one slot per Module value; addAuthModule overwrites the slot matching the module's
	 * getModule().
	 */
	private static final IAuthModule[] modules = new IAuthModule[Module.values().length];
	static {
		// Each registration has its own try block, so a failure in one neither stops the other nor
		// aborts class initialization.
		try {
			addAuthModule(new AuthModuleFlexnet());
		}catch(Throwable e) {
			error(e);
		}
		try {
			addAuthModule(new AuthModuleNone());
		}catch(Throwable e) {
			error(e);
		}
	}
	/**
	 * If non-null, will be used whenever a license check failed.
	 */
	private static ILicenseFailureHandler defaultLicenseFailureHandler;


	public static Future<AuthToken> requestToken(Module moduleType, String url) {
		AuthToken token;
		synchronized(service2token) {
			token = service2token.get(url);
			// A cached token without a value (still pending or failed) is not reused; the new
			// token replaces it in the map without disposing it.
			if(token != null && token.hasToken()) {
				if(!token.isExpired()) {
					return token;
				}
				service2token.remove(url);
				token.dispose();
			}
			token = new AuthToken(url);
			service2token.put(url, token);
		}
		// The module is called outside the lock, so a slow module does not block other lookups. If
		// no module is registered for the type, nothing here completes the token.
		try {			
			IAuthModule module = modules[moduleType.ordinal()];
			if(module != null) {
				module.requestToken(url, token);
			}
		} catch (Throwable e) {
			token.setException(e);
		}
		return token;
	}
	
	private static void error(Throwable e) {
		e.printStackTrace();
	}

	public static void addAuthModule(IAuthModule module) {
	    modules[module.getModule().ordinal()] = module;		
	}

	public static void dispose(String url) {
		synchronized(service2token) {
			// Keys are copied to an array first so that removing entries does not disturb the
			// iteration; matching is by prefix, e.g. url "svc" disposes both "svc/a" and "svc/b".
			for(String key : service2token.keySet().toArray(new String[service2token.size()])) {
				if(key.startsWith(url)) {
					service2token.remove(key).dispose();
				}
			}
		}
	}

	public static void refresh(AuthToken token) {
		// The module is chosen by the token's issuing module. That module's own failure handler
		// takes precedence over the default one.
		IAuthModule module = modules[token.getModul().ordinal()];
		if(module != null) {
			module.refreshToken(token);
			ILicenseFailureHandler lfHandler = module.getLicenseFailureHandler() == null ? defaultLicenseFailureHandler : module.getLicenseFailureHandler();
			if(token == ceToken && lfHandler != null) {
				// Each round re-checks the license, asks the handler whether to retry, and if so
				// reports the failure to it.
				while(!isLicenseOk() && lfHandler.retryLicenseRefresh()) {
					lfHandler.licenseRefreshFailed(module);
				}
			}
		}
	}

	public static AuthToken[] getTokens(String url) {
		List<AuthToken> tmp = new ArrayList<>();
		synchronized(service2token) {
			for(Map.Entry<String, AuthToken> e : service2token.entrySet()) {
				if(e.getKey().startsWith(url)) {
					tmp.add(e.getValue());
				}
			}
		}
		// Returns a snapshot, so later changes to the map do not affect the array.
		return tmp.toArray(new AuthToken[tmp.size()]);
	}


	public static boolean isLicenseOk() {
		// True only when ceToken exists, holds a non-empty token, and has no recorded exception.
		if(ceToken == null || !ceToken.hasToken() || ceToken.getException() != null) {
			return false;
		}else {
			return true;
		}
	}


	public static void setDefaultLicenseFailureHandler(ILicenseFailureHandler defaultLicenseFailureHandler) {
		Authorization.defaultLicenseFailureHandler = defaultLicenseFailureHandler;
	}

}
