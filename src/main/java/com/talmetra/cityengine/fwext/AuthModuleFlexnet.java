package com.talmetra.cityengine.fwext;

import com.sellevia.flexlm.AuthToken;
import com.sellevia.flexlm.Authorization;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.IAuthModule;
import com.sellevia.flexlm.Native;

/**
 * Checks out the feature named by a flexnet:// URL through the native library that Extensions
 * loads; the token holds the feature name and is refreshed from the checkout status.
 */
public class AuthModuleFlexnet implements IAuthModule {
    // the status is asked again at 90% of this
    private static final long LEASE = 10 * 60 * 1000;
    /**
     * 0 until the first requestToken call creates the handle; later requests reuse it.
     */
    private long licH;

    public void requestToken(String url, AuthToken token) throws Throwable {
        if(licH == 0) {
            int[] major = new int[1];
            // The one-element array receives the error code. A nonzero code throws before licH is
            // set, so the next request tries again.
            long clientH = Native.initTS(System.getProperty(Native.LICENSE_SERVER), major);
            if(major[0] != 0) {
                throw new FlexlmException(major[0]);
            }
            licH = Native.newLicH(clientH);
        }
        String feature = url.substring("flexnet://".length());
        // A checkout failure is stored in the token instead of thrown.
        int rc = Native.checkout(licH, feature, new byte[8], "1.0", System.getProperty(Native.CITYENGINE_FEATURE), 0);
        if(rc != 0) {
            token.setException(new FlexlmException(rc));
        } else {
            // The token expires 600000 ms, that is 10 minutes, from now.
            token.setToken(Authorization.Module.FLEXNET, feature, System.currentTimeMillis() + LEASE);
        }
    }

    public Authorization.Module getModule() {
        return Authorization.Module.FLEXNET;
    }

    public void refreshToken(AuthToken token) {
        // Uses the handle made by requestToken; refreshing succeeds only while the checkout status
        // is 0.
        int rc = Native.status(licH, token.getToken());
        if(rc != 0) {
            token.setException(new FlexlmException(rc));
        } else {
            token.setToken(Authorization.Module.FLEXNET, token.getToken(), System.currentTimeMillis() + LEASE);
        }
    }

}
