package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 *  Hostid class for the HP-UX virtual partition uuid
 *
 */
public class HpvUuId extends SimpleHostId implements FlexlmConstants {
    
    /**
     * Create an HpvUuID.  DO NOT USE!
     * @throws FlexlmException
     */
    public HpvUuId() throws FlexlmException {
       // Placeholder uuid that only has to pass parsing.
       this("HPV_UUID=xxxx");
    }

    /**
     * Create an HpvUuID from a uuid string.
     * @param value A string in the form "KEYWORD=uuid"
     * @throws FlexlmException
     */
    public HpvUuId(String value) throws FlexlmException {
        super(value);
    }
        
    public String getKeyword() {
        return "HPV_UUID";
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getType
     */
    public int getType() {
        return 144;
    }
}
