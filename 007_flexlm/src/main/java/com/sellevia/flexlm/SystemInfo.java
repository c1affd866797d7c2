/*
 * Reports user, domain, display name, count ceiling and version, and can configure a Session.
 */
package com.sellevia.flexlm;

public interface SystemInfo {

    public String getUserName();

    public String getDomain();

    public String getDisplayName();

    public int getMaxCount();

    public int getVersionNumber();

    public void configure(Session session) throws FlexLmException;

}
