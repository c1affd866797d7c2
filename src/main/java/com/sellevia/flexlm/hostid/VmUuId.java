package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class VmUuId extends SimpleHostId implements FlexlmConstants {

    public VmUuId() throws FlexlmException {
        this("VM_UUID=xxxx");
    }
	
    public VmUuId(String idStr) throws FlexlmException {
        super(idStr);
    }
	
    public String getKeyword() {
        return "VM_UUID";
    }

    public int getType() {
        return 181;
    }

}
