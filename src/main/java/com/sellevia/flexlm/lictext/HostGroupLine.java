/*
 * Parses through BasicGroupLine unchanged and only puts the HOST_GROUP keyword back in front when
 * printed.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class HostGroupLine extends BasicGroupLine {
    public HostGroupLine(TokenizedOptionsLine line) throws FlexlmLicenseElementException {
        super(line);
    }

    @Override
    public String toString() {
        return "HOST_GROUP " + super.toString();
    }
}
