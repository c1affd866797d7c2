package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * FlexId6 is an integer host ID that is encoded as 6-xxxxxxxx in the license file.
 * The short form FL6=xxxxxxxx is also accepted.
 */
public class FlexId6 extends FlexIntHostId {
    public FlexId6() throws FlexlmException {
        this("FL6=ffffffff");
    }
    
    public FlexId6(final String id) throws FlexlmException {
        super(id);
    }
    
    /**
     * Expands the short form before the parent parses it. For example, "FL6=00ab" becomes
     * "FLEXID=6-00ab".
     */
    protected void initHostId(String id) throws FlexlmException {
        if (id.startsWith("FL6=")) {
            id = "FLEXID=6-" + id.substring("FL6=".length());
        }
        super.initHostId(id);
    }
    
    @Override
    public int getType() {
        return 23;
    }
    
    /**
     * This is the same crypt code as FlexId1. The type and the value prefix are what tell the two
     * apart.
     */
    @Override
    public int getCryptCode() {
        return 101982385;
    }
    
    @Override
    protected String getValuePrefix() {
        return "6";
    }
}
