package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents a MAX line.
 */
public class PlatformLine extends LimitLine {

    /**
     * LimitLine does all parsing and checks; only the printed MAX prefix is added here.
     */
    public PlatformLine(OptionsKeywords parms) throws FeatureException {
        super(parms);
    }

    @Override
    public String toString() {
        return "MAX " + super.toString();
    }
}
