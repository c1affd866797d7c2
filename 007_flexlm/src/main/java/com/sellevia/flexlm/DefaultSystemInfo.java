/*
 * Supplies fixed facts for a SystemInfo: the JVM user.name property, the local host name from
 * Message, the display name "JavaDisplay", a max count of 255 and version 4. Its configure leaves
 * the session untouched.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.message.Message;
import com.sellevia.flexlm.util.Constants;

public class DefaultSystemInfo implements SystemInfo, Sendable, Constants {

    public String getUserName() {
        return System.getProperty("user.name");
    }

    public String getDomain() {
    	return Message.localHostName();
    }

    public String getDisplayName() {

        return "JavaDisplay";
    }

    public int getMaxCount() {
        return 255;
    }

    public int getVersionNumber() {
        return 4;
    }

    public void configure(Session session) throws FlexLmException {

    }

}
