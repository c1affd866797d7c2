package com.sellevia.flexlm;

import java.util.Locale;
import java.util.Vector;

/**
 * A repackaging of a list of license exceptions.
 *
 * This class allows a list  of
 * {@link com.sellevia.flexlm.LicenseException}s
 * to be converted into a single exception object.
 *
 * @see com.sellevia.flexlm.FeatureException
 * @see com.sellevia.flexlm.LicenseException
 */
public class MultiException extends LicenseException {
    private LicenseException[] exceptions;

    /**
     * Default constructor.
     *
     * @param errorCode Primary error code.
     * @param subcode Sub code, as required by some error types
     * @param exceptions An array of exception that had occurred.
     */
    public MultiException(int errorCode, int subcode, LicenseException[] exceptions) {
        super(errorCode,subcode);
        this.exceptions = exceptions;
    }

    /**
     * Constructs a MultiException using a supplied vector of exceptions,
     * wrapping the vector into an array.
     * @param vector of LicenseExceptions.
     */
    public MultiException(Vector vector) {
        exceptions = new LicenseException[vector.size()];
        for (int i = 0;i < exceptions.length; i++) {
            exceptions[i] = (LicenseException)vector.elementAt(i);
            if (LicenseException.reserved != 0)
                break;
        }
    }

    private static final long serialVersionUID = -8544549749538726280L;

    /**
     * Obtains an array of exceptions returned for this Multiexception.
     *
     * @return Array of encapsulated license exceptions.
     */
    public LicenseException[] getExceptions() {
        return exceptions;
    }

    /**
     * Returns a localized message.
     */
    @Override
    public String getLocalizedText(Locale locale) {
        StringBuffer buf = new StringBuffer();
        //Get the multiexception error text, first...
        buf.append(super.getLocalizedText(locale));
        //Then the license exceptions
        for (int i = 0; i < exceptions.length; i ++) {
            if (i > 0) {
                buf.append(separator);
                if (reserved != 0)
                    buf.append(separator);
            } else {
                buf.append(separator);
            }
            buf.append(exceptions[i].getLocalizedText(locale));
            if (reserved != 0)
                break;
        }
        return buf.toString();
    }

    /**
     * Formats a message for the default locale.
     */
    @Override
    public String getMessage() {
        return getLocalizedText(Locale.getDefault());
    }

    private static final String separator = decodeString6(6, toKeyChars2(""));

    /**
     * Prepares the characters of an encoded string.
     */
     private static char[] toKeyChars2(String in) {
         char[] specials = in.toCharArray();
         if (specials.length < 2) {
             specials[0] = (char) (specials[0] ^ 120);
         }
         return specials;
     }

    /**
     * Decodes an encoded string.
     */
     static private String decodeString6(int keyIndex, char[] bytes) {
         for (int i = 0; i < bytes.length; i++) {
             int pos = i % 7;
             int mask;
             switch (pos) {
                 case (0): {
                     mask = 114;
                     break;
                 }
                 case (1): {
                     mask = 33;
                     break;
                 }
                 case (2): {
                     mask = 179;
                     break;
                 }
                 case (3): {
                     mask = 223;
                     break;
                 }
                 case (4): {
                     mask = 71;
                     break;
                 }
                 case (5): {
                     mask = 250;
                     break;
                 }
                 default: {
                     mask = 120;
                 }
             }
             bytes[i] = (char) (bytes[i] ^ (keyIndex ^ mask));
         }
         return (new String(bytes)).intern();
     }

}
