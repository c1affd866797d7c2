package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public abstract class SimpleHostId extends HostId implements FlexlmConstants {

	private String value = null;
	
	public SimpleHostId(String id) throws FlexlmException {
		initHostId(id);
	}
	
	protected void initHostId(String id) throws FlexlmException {
		String key = getKeyword();
		if(!id.startsWith(key + "=")) {
			throw new FlexlmException(-504, 2014);
		}
		
		String val = id.substring(id.indexOf("=") + 1);
		initHostIdValue(val);
	}

	protected void initHostIdValue(String val) throws FlexlmException {
		if(val != null && val.length() >= 1) {
			value = val;
		} else {
			throw new FlexlmException(-503, 2015);
		}
	}
	
	public HostId createNew(String id) throws FlexlmException {
		try {
			SimpleHostId hid = (SimpleHostId) (this.getClass().newInstance());
			hid.initHostId(id);
			return hid;
		} catch (InstantiationException e) {
			throw new RuntimeException(e.getClass().getName() + ": " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getClass().getName() + ": " + e.getMessage());
		}
	}
	
	public boolean isCurrentHost() {
		HostId[] hids = getCurrentHostIds();
		
		if(hids == null)	return false;
		
		for(int i = 0; i < hids.length; i++) {
			if(matches(hids[i])){
				return true;
			}
		}
		return false;
	}
	
	public HostId[] getCurrentHostIds() {
		try {
			HostId hid = getCurrentHostId();
			if(hid == null) return null;
			
			HostId[] hids = new HostId[1];
			hids[0] = hid;
			
			return hids;
		} catch (FlexlmException e) {
			return null;
		}
	}
    
	protected HostId getCurrentHostId() throws FlexlmException {
		return null;
	}
    
	public Object getValue() {
		return value;
	}
	
}
