/*
 * Base for option lines built from OptionsKeywords. The constructor copies keyword, line number,
 * source, file name and index, has the parameters parsed with no keyword names, and stores the
 * resulting tokens for subclass constructors to check by count and content. Subclasses report bad
 * input through throwError, which raises a FeatureException with code -529 and this line's
 * keyword, line number and source.
 */
package com.sellevia.flexlm.feature;

import java.util.Vector;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

/**
 * Base class for a parsed line made of a keyword followed by tokens.
 */
public class LicenseLine implements Sendable, Constants {
    protected String keyword;
    protected int lineNumber;
    protected String source;
    protected String fileName;
    boolean disabled;

    protected Vector tokens;
    protected int index;

    private static final String [] USER_TYPES = {
        "user",
        "host",
        "display",
        "internet",
        "project",
        "group",
        "host_group"
    };

    protected LicenseLine (OptionsKeywords parms) throws FeatureException {
        super();
        keyword = parms.getKeyword();
        lineNumber = parms.getLineNumber();
        source = parms.getSource();
        fileName = parms.getFileName();
        index = parms.getIndex();
        parms.parseKeywordParameters((String[]) null);
        tokens = parms.getTokens();
        // A null token vector fails here with code -42 and sub-code 4066, before any subclass
        // constructor reads tokens.
        if (tokens == null) {
            throw new FeatureException(-42, 4066, keyword, lineNumber, source, null);
        }
        disabled = false;
    }

    LicenseLine() {
        super();
    }

    protected void throwError(int subCode) throws FeatureException {
        throw new FeatureException(-529, subCode, keyword, lineNumber, source, null);
    }

    /**
     * Matches case-insensitively against the seven names in USER_TYPES; a null candidate throws
     * NullPointerException.
     */
    public static boolean isUserType(String candidate) {
        boolean valid = false;
        for (int i = 0; i < USER_TYPES.length; ++i) {
            if (candidate.equalsIgnoreCase(USER_TYPES[i])) {
                valid = true;
                break;
            }
        }
        return valid;
    }
    
    public int getIndex() {
        return index;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
