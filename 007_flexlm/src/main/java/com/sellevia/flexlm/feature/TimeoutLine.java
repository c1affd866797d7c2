/*
 * Parses a line of exactly two tokens whose second is a decimal integer, raising sub-code 4080 or
 * 4081 otherwise; negative values parse and are kept as given.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A line holding a single numeric timeout value.
 */
public class TimeoutLine extends LicenseLine {
    private int timeoutSeconds;

    protected TimeoutLine (OptionsKeywords parms) throws FeatureException {
        super(parms);
        if (tokens.size() != 2) super.throwError(4080);
        try {
            timeoutSeconds = Integer.parseInt((String) tokens.elementAt(1));
        } catch (NumberFormatException nfe) {
            super.throwError(4081);
        }
        disabled = false;
    }

    protected int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public String toString() {
        // Prints only the number; subclasses add the keyword.
        return getTimeoutSeconds() + "";
    }
}
