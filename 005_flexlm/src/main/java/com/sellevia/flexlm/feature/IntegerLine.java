/*
 * Parses a line of exactly two tokens whose second token is a decimal int. It stores that int for
 * subclasses and prints it as plain text.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class IntegerLine extends BaseLine {

    private int value;

    protected IntegerLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        // Token 0 is the keyword, so exactly one parameter is allowed.
        if (tokens.size() != 2) fail(4080);
        try {
            value = Integer.parseInt((String) tokens.elementAt(1));
        } catch (NumberFormatException e) {
            // Integer.parseInt rejects empty, non-numeric and out-of-range text, for example
            // "3000000000".
            fail(4081);
        }
        pending = false;
    }

    protected int getValue() {
        return value;
    }

    public String toString() {
        return getValue()+"";
    }
}
