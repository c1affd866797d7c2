/*
 * Parses a five-token limit line: keyword, integer count, feature name, a user type that
 * isUserType accepts, and a final name stored as host. A wrong token count, a non-numeric count or
 * an unknown type raise sub-codes 4077, 4078 and 4079.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * Base class for MAX and RESERVE lines.
 */
public class LimitLine extends LicenseLine {
    private int count;
    private String feature;
    private String userType;
    private String host;

    protected LimitLine (OptionsKeywords parms) throws FeatureException {
        super(parms);
        if (tokens.size() != 5) super.throwError(4077);
        try {
            count = Integer.parseInt((String) tokens.elementAt(1));
        } catch (NumberFormatException nfe) {
            super.throwError(4078);
        }
        feature = (String) tokens.elementAt(2);
        userType = (String) tokens.elementAt(3);
        if (!isUserType(userType)) super.throwError(4079);
        host = (String) tokens.elementAt(4);
        disabled = false;
    }

    public int getCount() {
        return count;
    }

    public String getFeature() {
        return feature;
    }

    public String getUserType() {
        return userType;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        // The output leaves out the keyword, which subclasses prefix: count 2, feature f, type
        // user and host h1 print as 2 f user h1.
        return getCount() + " " + getFeature() + " " + getUserType() + " " + getHost();
    }
}
