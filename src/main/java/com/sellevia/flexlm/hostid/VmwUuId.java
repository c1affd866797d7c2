/*
 * Defines the VMW_UUID host id type with its keyword and type code, passing the whole string to
 * SimpleHostId's constructor; the no-argument constructor uses a fixed literal value.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class VmwUuId extends SimpleHostId implements FlexlmConstants {
    
    public VmwUuId() throws FlexlmException {
        this("VMW_UUID=xxxx"); //$NON-NLS-1$
    }
    
    public VmwUuId(String s) throws FlexlmException {
        super(s);
    }

    public String getKeyword() {
        return "VMW_UUID"; //$NON-NLS-1$
    }
    
    public int getType() {
        return 124;
    }
}
