package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class StringId extends SimpleHostId implements FlexlmConstants {

	public StringId() throws FlexlmException {
		this("ID_STRING=xxxx");
	}
	
	public StringId(String idStr) throws FlexlmException {
		super(idStr);
	}
	
	protected void initHostId(String id) throws FlexlmException {
		/* Check if id begins with old-style 'IDS=' */
		if(id.startsWith("IDS=")) {
			id = "ID_STRING=" + id.substring("IDS=".length());
		}
		
		super.initHostId(id);
	}
	
	public String getKeyword() {
		return "ID_STRING";
	}
	
	public int getType() {
		return 9;
	}
	
	public int getCryptCode() {
		return 0xaabb007c;
	}
	
	public Object getValue() {
		return ((String)(super.getValue())).toLowerCase();
	}
	
}
