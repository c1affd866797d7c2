/*
 * Builds on SwitchMessage: it passes the report log string to that constructor and also keeps its
 * own reference to it. send encodes through encodeNewReportlog, then the base class checksums,
 * encrypts and writes the buffer.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's NEWREPLOG message
 */
public class NewReportlogMessage extends SwitchMessage implements FlexlmConstants, FlexlmInternalConstants {
    private String szReportlog;

    public NewReportlogMessage(String reportlog) {
        super(reportlog);
        szReportlog = reportlog;
    }

    public void send(OutputStream out, int key, CommRev commRev) throws IOException {
        byte[] msgBuffer = commRev.encodeNewReportlog(this);
        super.sendIt(out, msgBuffer, commRev, key);
    }

    public String getReportlog() {
        return szReportlog;
    }

    /**
     * Changes only this class's field; this method does not touch the value passed to the
     * SwitchMessage constructor.
     */
    public String setReportlog(String reportlog) {
        szReportlog = reportlog;
        return getReportlog();
    }
}
