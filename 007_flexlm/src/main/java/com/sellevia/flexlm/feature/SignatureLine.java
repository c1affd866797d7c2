/*
 * Parses a two-token line whose second token must be in, out, denied or queued, in any case,
 * raising sub-code 4075 or 4076 otherwise. The mode keeps the token as written and prints after
 * NOLOG.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents a NOLOG line.
 */
public class SignatureLine extends LicenseLine {

    private String mode;

    private static final String [] MODES = {"in", "out", "denied", "queued"};

    /**
     * Construct a SignatureLine object.
     * @param parms - line parameters
     * @throws FeatureException
     */
    public SignatureLine (OptionsKeywords parms) throws FeatureException {
        super(parms);
        if (tokens.size() != 2) throwError(4075);
        mode = (String) tokens.elementAt(1);
        if (!isValidMode(mode)) throwError(4076);
        disabled = false;
    }
    
    /**
     * Matches case-insensitively against MODES; a null argument throws NullPointerException.
     */
    public static boolean isValidMode (String s) {
        for (int x=0; x < MODES.length; ++x) {
            if (s.equalsIgnoreCase(MODES[x])) return true;
        }
        return false;
    }

    public String getMode () {
        return mode;
    }

    @Override
    public String toString() {
        return "NOLOG " + getMode();
    }
}
