package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * Line whose name may carry a '+' (plus sign) prefix.
 */
public class PlusPrefixedName extends BaseLine {
    //name without the '+' prefix
    private String name;
    //set when the name was given with a '+' prefix
    private boolean plus;

    private static final String PLUS_SIGN = "+";

    protected PlusPrefixedName(KeywordLine keywordLine) throws FeatureException {
        super(keywordLine);
        int tokenCount = tokens.size();
        try {
            if (tokenCount < 2 || tokenCount > 3) {
                fail(4074);
            }
            if (tokenCount == 2) {
                //Second token is NAME.
                name = (String) tokens.elementAt(1);
                if (name.startsWith(PLUS_SIGN)) {
                    //Token starts with a '+'.
                    name = name.substring(PLUS_SIGN.length());
                    plus = true;
                } else {
                    //Token does not start with a '+'.
                    plus = false;
                }
            } else if (tokenCount == 3 && PLUS_SIGN.equals((String) tokens.elementAt(1))) {
                //Separate '+' token followed by the name.
                plus = true;
                name = (String) tokens.elementAt(2);
            } else {
                fail(4074);
            }
        } catch (FeatureException e) {
            throw e;
        }
        pending = false;
    }

    public String getName() {
        return name;
    }

    //true if the name was given with a '+' prefix
    public boolean isPlus() {
        return plus;
    }

    public String toString() {
        return new StringBuilder()
            .append(isPlus() ? PLUS_SIGN : "")
            .append(getName()).toString();
    }
}
