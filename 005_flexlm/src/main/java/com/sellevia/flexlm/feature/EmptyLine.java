/*
 * A line that carries no parameters of its own; it prints as the inherited hostId.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class EmptyLine extends BaseLine {

    EmptyLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        // Resets the inherited count and pending fields.
        count = 0;
        pending = false;
    }

    public String toString() {
        return hostId;
    }
}
