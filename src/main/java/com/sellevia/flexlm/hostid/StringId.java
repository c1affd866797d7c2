package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * StringId is a host ID given as an arbitrary string (ID_STRING=...).
 * The short form IDS=... is also accepted.
 */
public class StringId extends SimpleHostId implements FlexlmConstants {
    /**
     * The default id goes through the same parsing path as a supplied id.
     */
    public StringId() throws FlexlmException {
        this("ID_STRING=xxxx");
    }
    
    public StringId(final String id) throws FlexlmException {
        super(id);
    }
    
    /**
     * Expands the short form, so "IDS=abc" becomes "ID_STRING=abc". The keyword written here must
     * stay equal to getKeyword().
     */
    protected void initHostId(String id) throws FlexlmException {
        if (id.startsWith("IDS=")) {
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
        return -1430585220;
    }
}
