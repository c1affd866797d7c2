/*
 * Parses a line of exactly three tokens. The first parameter must be recognized by isKeyword and
 * the second is kept as free text; toString joins the two with a space.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class PairLine extends BaseLine {

    private String first;
    private String second;

    protected PairLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        if (tokens.size() != 3) fail(4082);
        try {
            first = (String) tokens.elementAt(1);
            // isKeyword comes from BaseLine and decides which first values are accepted.
            if (!isKeyword(first)) {
                fail(4083);
            }
        } catch (FeatureException e) {
            // The exception is rethrown unchanged, so callers see the original 4083 failure.
            throw e;
        }
        second = (String) tokens.elementAt(2);
        pending = false;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String toString() {
        return getFirst()+" "+getSecond();
    }
}
