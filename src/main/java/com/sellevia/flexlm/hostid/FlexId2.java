package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * FlexId2 is a string host ID that is encoded as '8-xxxxxxxx' in the license file.
 */
public class FlexId2 extends FlexStringHostId {
    /**
     * This class rewrites no short form, so the default is given in long form. Its "8-" must match
     * getValuePrefix.
     */
    public FlexId2() throws FlexlmException {
        this("FLEXID=8-ffffffff");
    }
    
    public FlexId2(final String id) throws FlexlmException {
        super(id);
    }
    
    @Override
    public int getType() {
        return 14;
    }
    
    @Override
    public int getCryptCode() {
        return 424155476;
    }
    
    @Override
    protected String getValuePrefix() {
        return "8";
    }
}
