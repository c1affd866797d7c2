package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseKeyType;

/**
 * The CommentLine class holds a license file line that is kept as plain text.
 */

public class CommentLine extends LicenseEntry implements LicenseKeyType {

    private String text;

    /**
     * Keeps the text verbatim; there is nothing to parse and nothing further for finish to do.
     */
    public CommentLine(LineReader reader) {
	text = reader.getText();
	rawText = reader.getRawText();
	modified = false;
    }

    public void finish() {
    }

    /** Comment lines are always active. */
    public boolean isActive() { return true; }

    /** to string */
    public String toString() { return text; }
}
