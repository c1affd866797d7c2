/*
 * Callback interface whose three methods each receive a LicenseEvent, for check-out, check-in and
 * error.
 */
package com.sellevia.flexlm;

public interface LicenseListener {
    public void onCheckOut(LicenseEvent event);
    public void onCheckIn(LicenseEvent event);
    public void onError(LicenseEvent event);
}
