/*
 * Parses a line of exactly two tokens whose second token is ON or OFF in any case, and keeps that
 * token as written in state. Any other shape raises a FeatureException through throwError with
 * sub-code 4101 or 4102.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents an AUTOMATIC_REREAD line with the value ON or OFF.
 */
public class LicenseKeyLine extends LicenseLine {

    private String state;

    protected LicenseKeyLine(OptionsKeywords parms) throws FeatureException {
        super(parms);
        if (tokens.size() != 2) super.throwError(4101);
        
        if (tokens.elementAt(1).toString().equalsIgnoreCase("ON") || tokens.elementAt(1).toString().equalsIgnoreCase("OFF")) {
            state = (String) tokens.elementAt(1);
        } else {
            super.throwError(4102);
        }
        disabled = false;
    }

    @Override
    public String toString() {
        return "AUTOMATIC_REREAD " + getState();
    }

    public String getState() {
        return state;
    }

}
