/*
 * Parses through BasicGroupLine unchanged and only puts the GROUP keyword back in front when
 * printed.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class GroupLine extends BasicGroupLine {
    public GroupLine(TokenizedOptionsLine line) throws FlexlmLicenseElementException {
        super(line);
    }

    @Override
    public String toString() {
        return "GROUP " + super.toString();
    }
}
