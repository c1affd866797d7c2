/*
 * Timeout line printed with a TIMEOUTALL prefix, whose getAllTimeout makes the protected seconds
 * value public.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents a TIMEOUTALL line.
 */
public class VendorStringLine extends TimeoutLine {

    public VendorStringLine(OptionsKeywords parms) throws FeatureException {
        super(parms);
    }

    public int getAllTimeout() {
        return super.getTimeoutSeconds();
    }

    @Override
    public String toString() {
        return "TIMEOUTALL " + super.toString();
    }
}
