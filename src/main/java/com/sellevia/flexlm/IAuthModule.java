/*
 * Contract for an authentication source: Authorization selects it by getModule(), passes a fresh
 * token to requestToken, records any throwable on that token, and calls refreshToken when the
 * token's timer fires.
 */
package com.sellevia.flexlm;

public interface IAuthModule {
	
	public void requestToken(String url, AuthToken token) throws Throwable;
	
	public Authorization.Module getModule();
	
	public void refreshToken(AuthToken token);
	
	public default ILicenseFailureHandler getLicenseFailureHandler() {
		return null;
	}
	
}
