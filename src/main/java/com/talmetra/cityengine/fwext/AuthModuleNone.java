package com.talmetra.cityengine.fwext;

import com.sellevia.flexlm.AuthToken;
import com.sellevia.flexlm.Authorization;
import com.sellevia.flexlm.IAuthModule;

/**
 * Issues no token: the request is completed as it is, so get() returns at once.
 */
public class AuthModuleNone implements IAuthModule {

    public void requestToken(String url, AuthToken token) {
        token.done();
    }

    public Authorization.Module getModule() {
        return Authorization.Module.NONE;
    }

    /**
     * Nothing to refresh, since no token is issued.
     */
    public void refreshToken(AuthToken token) {
    }

}
