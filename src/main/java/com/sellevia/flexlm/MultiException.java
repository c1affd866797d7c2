/*
 * Bundles several FlexlmException instances into one. Its text is this exception's own message
 * followed by each contained message after "; ". getLocalizedText uses the given locale, and
 * getMessage uses the default locale.
 */
package com.sellevia.flexlm;

import java.util.Locale;
import java.util.Vector;

public class MultiException extends FlexlmException {

    private static final long serialVersionUID = -8544549749538726280L;

    private FlexlmException[] errors;

    /**
     * The array is stored as given, so later changes to it show through getErrors.
     */
    public MultiException(int errorCode, int subCode, FlexlmException[] errors) {
        super(errorCode, subCode);
        this.errors = errors;
    }

    /**
     * Every element must be a FlexlmException, or the cast throws ClassCastException.
     */
    public MultiException(Vector errorVector) {
        errors = new FlexlmException[errorVector.size()];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = (FlexlmException) errorVector.elementAt(i);
        }
    }

    public FlexlmException[] getErrors() {
        return errors;
    }

    public String getLocalizedText(Locale locale) {
        StringBuffer result = new StringBuffer();
        result.append(super.getMessage(locale));
        for (int i = 0; i < errors.length; i++) {
            if (i > 0) {
                result.append("; ");
            } else {
                result.append("; ");
            }
            result.append(errors[i].getMessage(locale));
        }
        return result.toString();
    }

    public String getMessage() {
        Locale loc = Locale.getDefault();
        return getLocalizedText(loc);
    }

}
