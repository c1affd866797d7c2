package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Produces: HOSTID_PHY_USER
 *
 */
public class PhyUserId extends HostId implements FlexlmConstants {

    private String username = null;

    public PhyUserId() throws FlexlmException {
        this("PHY_USER=xxxx");
    }
	
    public PhyUserId(String userId) throws FlexlmException {
        if (!userId.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2082);
        }

        String name = userId.substring(userId.indexOf("=") + 1);
        if (name.length() < 1) {
            throw new FlexlmException(-503, 2083);
        }

        username = name;
    }

    public HostId createNew(String idStr) throws FlexlmException {
        return new PhyUserId(idStr);
    }

    public boolean isCurrentHost() {
        return username.equalsIgnoreCase(getCurrent());
    }

    public HostId[] getCurrentHostIds() {
        HostId[] items = new HostId[1];
		
        try {
            items[0] = new PhyUserId(getKeyword() + "=" + getCurrent());
        } catch (FlexlmException e) {
            throw new RuntimeException(e.getMessage());
        }
		
        return items;
    }
	
    public Object getValue() {
        return (Object)username;
    }

    public String getKeyword() {
        return "PHY_USER";
    }

    public int getType() {
        return 106;
    }
	
    private String getCurrent() {
        return super.currentConnectionData().getUsername();
    }
	
}
