package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * FlexId1 is an integer host ID that is encoded as 7-xxxxxxxx in the license file.
 * The short form FLX=xxxxxxxx is also accepted.
 */
public class FlexId1 extends FlexIntHostId implements FlexlmConstants {
    /**
     * The default uses the short form, so it also goes through the rewrite in initHostId.
     */
    public FlexId1() throws FlexlmException {
        this("FLX=ffffffff");
    }

    public FlexId1(final String id) throws FlexlmException {
        super(id);
    }

    /**
     * Expands the short form before the parent parses it, so the parent only sees the long form.
     * For example, "FLX=1234" becomes "FLEXID=7-1234".
     */
    protected void initHostId(String id) throws FlexlmException {
        if (id.startsWith("FLX=")) {
            id = "FLEXID=7-" + id.substring("FLX=".length());
        }
        super.initHostId(id);
    }

    public int getType() {
        return 10;
    }

    public int getCryptCode() {
        return 101982385;
    }

    protected String getValuePrefix() {
        return "7";
    }
}
