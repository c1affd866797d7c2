package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * A VMW_ETHER (VMware Ethernet address) Host ID identifies a VMware virtual machine by its ethernet address.
 * This is a 'virtual' Host ID.
 */
public class VmwEtherId extends HostId implements FlexlmConstants {

	private String ethernetAddress = null;
	private byte[] ethernetBytes = null;
	
	public VmwEtherId() throws FlexlmException {
		this("VMW_ETHER=000000000000");
    }
    
    public VmwEtherId(String idStr) throws FlexlmException {
        if (idStr == null || !idStr.startsWith(getKeyword() + "=")) {
	    	throw new FlexlmException(-503, 2085);
        }
	    
        String tmp = idStr.substring(idStr.indexOf("=") + 1);
        tmp = tmp.trim();
	    
        /* is a 12 char hex string expected.  we will throw it into a byte[] */
        if(tmp.length() != 12 || !isHex(tmp)) {
        	throw new FlexlmException(-503, 2084);
        }
	    
        ethernetAddress = tmp;
        ethernetBytes = getEtherBytes(ethernetAddress);
	}
	
	public HostId createNew(String idStr) throws FlexlmException {
		return new VmwEtherId(idStr);
	}
	
	public boolean isCurrentHost() {
		return false;	
	}
	
	public HostId[] getCurrentHostIds() {
		return null;
	}

	public String getKeyword() {
		return "VMW_ETHER";
	}

	public int getType() {
		return 121;
	}

    public String toString() {
        return getKeyword() + "=" + ethernetAddress;
    }

    public Object getValue() {
        return (Object)ethernetBytes;
    }

    /**
     * takes a string(hex) of length 12, two string position character pairs for each byte [0x00..0xff]
     * and interprets them into an array of bytes
     */
	private byte[] getEtherBytes(String str) {
		byte bytes[] = new byte[6];
		for(int i = 0; i < 6; i++) {
		// parse 2 characters at a time from str 
		String s = str.substring(i * 2, (i*2) + 2);
		// turn this 2 char string into a number, then strip off the higher bytes by casting to 8 bits
		bytes[i] = (byte)Integer.parseInt(s, 16);
		}
		return bytes;
	}
	
	protected int compareValueTo(Object obj) {
		byte[] thisValue = (byte[]) getValue();
		byte[] otherValue = (byte[]) obj;
		for (int i = 0; i < 6; i++) {
			if (thisValue[i] != otherValue[i]) {
				return (thisValue[i] & 0x00ff) - (otherValue[i] & 0x00ff);
			}
		}
		return 0;
	}

}
