/*
 * Carries an error code, a subcode and optional detail text, and builds its message on demand from
 * the FlexlmResources resource bundle. Every message getter goes through formatMessage, choosing
 * only the locale and whether detail is shown. localize and getPlainMessage omit the detail, while
 * getMessage and getLocalizedText include it. A missing bundle or key surfaces as an unchecked
 * RuntimeException rather than as this exception.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.util.Constants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FlexLmException extends Exception implements Sendable, Constants {

    private static final long serialVersionUID = -7590490157880838435L;

    private int errorCode, subCode;

    private String detail;

    public FlexLmException(int errorCode, int subCode) {
        // No message text goes to Throwable, because getMessage is overridden to build one from
        // the codes.
        super((String) null);
        this.errorCode = errorCode;
        this.subCode = subCode;
    }

    public FlexLmException(int errorCode, int subCode, String detail) {
        super((String) null);
        this.errorCode = errorCode;
        this.subCode = subCode;
        this.detail = detail;
    }

    protected FlexLmException() {

    }

    /**
     * The error code's decimal string is the bundle key. For errorCode -42, subCode 7015 and
     * detail "x", the result is the text under "-42" followed by " (-42,7015) (x)". Without detail
     * the string ends in a trailing space.
     */
    private String formatMessage(Locale locale, boolean withDetail) {
        ResourceBundle rb = getBundle(locale);
        String d = withDetail ? detailString() : "";
        if ((d == null) || (d.length() == 0)) {
            d = "";
        } else {
            d = "(" + d + ")";
        }
        return lookupText(rb) + " " + codeString() + " " + d;
    }

    public String localize(Locale locale) {
        return formatMessage(locale, false);
    }

    public String getPlainMessage() {
        return formatMessage(null, false);
    }

    public String getMessage() {
        return formatMessage(null, true);
    }

    public String getLocalizedText(Locale locale) {
        return formatMessage(locale, true);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubCode() {
        return subCode;
    }

    private String codeString() {
        return "(" + errorCode + "," + subCode + ")";
    }

    private String detailString() {
        return detail == null ? "" : detail;
    }

    private String lookupText(ResourceBundle rb) {
        String s = null;
        String codeKey = codeKey();
        try {
            s = rb.getString(codeKey);
        } catch (MissingResourceException eeee) {
            throw new RuntimeException("cannot get string for key " + codeKey);
        }
        return s;
    }

    /**
     * A null locale uses ResourceBundle's default-locale lookup. Either failure is rethrown as
     * RuntimeException naming the bundle or the locale.
     */
    protected ResourceBundle getBundle(Locale locale) {
        ResourceBundle rb = null;
        if (locale == null) {
            try {
                rb = ResourceBundle.getBundle("com.sellevia.flexlm.FlexlmResources");
            } catch (MissingResourceException ee) {
                throw new RuntimeException("cannot open properties file com.sellevia.flexlm.FlexlmResources");
            }
        } else {
            try {
                rb = ResourceBundle.getBundle("com.sellevia.flexlm.FlexlmResources", locale);
            } catch (MissingResourceException ee) {
                throw new RuntimeException("cannot open properties file for locale " + locale.getDisplayName());
            }
        }
        return rb;
    }

    private String codeKey() {
        return Integer.toString(errorCode);
    }

}
