/*
 * Callbacks for Authorization.refresh's retry loop: retryLicenseRefresh decides whether to go on,
 * and licenseRefreshFailed is called for each failed round.
 */
package com.sellevia.flexlm;

public interface ILicenseFailureHandler {

	void licenseRefreshFailed(IAuthModule module);

	boolean retryLicenseRefresh();

}
