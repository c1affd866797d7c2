package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents a RESERVE line.
 */
public class TimeLimitLine extends LimitLine {

    /**
     * Uses the same five-token layout as MAX, checked by LimitLine; only the RESERVE prefix
     * differs.
     */
    public TimeLimitLine(OptionsKeywords parms) throws FeatureException {
        super(parms);
    }

    @Override
    public String toString() {
        return "RESERVE " + super.toString();
    }
}
