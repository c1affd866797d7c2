package com.sellevia.flexlm;

/**
 * A listener that ignores all license events.
 */
public class NullLicenseListener implements LicenseListener {
    @Override
    public void onCheckOut(LicenseEvent evt) {}
    @Override
    public void onCheckIn(LicenseEvent evt) {}
    @Override
    public void onError(LicenseEvent evt) {}
}
