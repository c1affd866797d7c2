package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Produces: HOSTID_USER
 *
 */
public class UserId extends HostId implements FlexlmConstants {

    private String username = null;

    public UserId() throws FlexlmException {
        this("USER=xxxx");
    }
	
    public UserId(String userId) throws FlexlmException {
        if (!userId.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2031);
        }

        String name = userId.substring(userId.indexOf("=") + 1);
        if (name.length() < 1) {
            throw new FlexlmException(-503, 2032);
        }

        username = name;
    }

    public HostId createNew(String idStr) throws FlexlmException {
        return new UserId(idStr);
    }

    public boolean isCurrentHost() {
        return username.equalsIgnoreCase(getCurrent());
    }

    public HostId[] getCurrentHostIds() {
        HostId[] items = new HostId[1];
		
        try {
            items[0] = new UserId(getKeyword() + "=" + getCurrent());
        } catch (FlexlmException e) {
            throw new RuntimeException(e.getMessage());
        }
		
        return items;
    }
	
    public Object getValue() {
        return (Object)username;
    }

    public String getKeyword() {
        return "USER";
    }

    public int getType() {
        return 4;
    }
	
    public int getCryptCode() {
        return 0xba1584a2;
    }
	
    private String getCurrent() {
        return super.currentConnectionData().getUsername();
    }
	
}
