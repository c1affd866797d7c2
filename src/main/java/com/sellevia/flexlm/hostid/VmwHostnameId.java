package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A VMW_HOSTNAME Host ID identifies a VMware virtual machine by its hostname.
 * <p>
 * The hostname is stored in lower case.
 * <p>
 * This is a 'virtual' Host ID (see the documentation with HostId for the distinction between 'physical' Host IDs and 'virtual' 
 * Host IDs)
 */
public class VmwHostnameId extends HostId implements FlexlmConstants {

    private String hostname = null;

    public VmwHostnameId() throws FlexlmException {
        this("VMW_HOSTNAME=host.foo.com");
    }
	
    public VmwHostnameId(String hostId) throws FlexlmException {
        if (!hostId.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2086);
        }

        String name = hostId.substring(hostId.indexOf("=") + 1);
        if (name.length() < 1) {
            throw new FlexlmException(-503, 2087);
        }

        hostname = name.toLowerCase();
    }

    public HostId createNew(String idStr) throws FlexlmException {
        return new VmwHostnameId(idStr);
    }

    public boolean isCurrentHost() {
    	boolean result = false;
    	String current = getCurrent();

    	if (hostname.equals(current)) {
    		result = true;
    	} else {
    		try {
    			InetAddress hostAddr = InetAddress.getByName(hostname);
    			InetAddress currentAddr = InetAddress.getByName(current);

    			result = hostAddr.equals(currentAddr);
    		} catch (UnknownHostException e) {
    			result = false;
    		}
    	}

    	return result;
    }

    public HostId[] getCurrentHostIds() {
        HostId[] items = new HostId[1];
		
        try {
            items[0] = new VmwHostnameId(getKeyword() + "=" + getCurrent());
        } catch (FlexlmException e) {
            throw new RuntimeException(e.getMessage());
        }
		
        return items;
    }
	
    public String getKeyword() {
        return "VMW_HOSTNAME";
    }

    public int getType() {
        return 122;
    }
	
    public Object getValue() {
        return (Object)hostname;
    }
	
    protected String getCurrent() {
        return super.currentConnectionData().getHostname();
    }
	
}
