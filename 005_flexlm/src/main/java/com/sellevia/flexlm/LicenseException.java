package com.sellevia.flexlm;

import com.sellevia.flexlm.Localizable;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A base class representing an error encountered during the operation of
 * FLEXlm Client API methods.
 *
 * A <code>LicenseException</code> contains two integer codes - the error
 * code and the sub code.  The error code is a numeric representation of
 * the error encountered.  The sub code is dependent on the error.
 *
 * A {@link #formatMessage(Locale)} method is also available to return
 * a formatted string which combines the error explanation and the error codes.
 *
 * @see com.sellevia.flexlm.MultiException
 * @see com.sellevia.flexlm.FeatureException
 */
public class LicenseException extends Exception implements LicenseConstants, Localizable {
    private int errorCode;
    private int subCode;
    private String detail;

    /**
     * Stays zero; only read by loop guards.
     */
    static public int reserved = 0;

    private static final long serialVersionUID = -7590490157880838435L;

    /**
     * Creates a new license exception without a detail message.
     * @param errorCode the error code
     * @param subCode the sub-code
     */
    public LicenseException(int errorCode, int subCode) {
        super((String) null);
        this.errorCode = errorCode;
        this.subCode = subCode;
    }

    /**
     * Creates a new license exception with a detail message.
     * @param errorCode the error code
     * @param subCode the sub-code
     * @param detail the message
     */
    public LicenseException(int errorCode, int subCode, String detail) {
        super((String) null);
        this.errorCode = errorCode;
        this.subCode = subCode;
        this.detail = detail;
    }

    /**
     * Default, protected constructor intended for inheritance.
     */
    protected LicenseException() {
        super((String) null);
    }

    /**
     * Creates a formatted string describing the error, without the detail text.
     * The message consists of the description for the specific error,
     * obtained from the resource bundle based upon the error code, followed
     * by the error code and sub code.
     * @param locale Locale for the returned message.
     * @return the formatted string describing the error.
     */
    public String formatMessage(Locale locale) {
        return buildMessage(locale, false);
    }

    /**
     * Creates a formatted string describing the error for the
     * default locale, without the detail text.
     * @return the formatted string describing the error.
     */
    public String formatMessage() {
        return buildMessage(null, false);
    }

    /**
     * Formats a string describing this exception for the default locale,
     * including the detail text.
     * @return The formatted message.
     */
    @Override
    public String getMessage() {
        return buildMessage(null, true);
    }

    /**
     * Obtains a localized version of the message, including the detail text.
     * @param locale The desired locale for the message.
     * @return The error message, in the desired language.
     */
    public String getLocalizedText(Locale locale) {
        return buildMessage(locale, true);
    }

    /**
     * The main worker method.
     */
    private String buildMessage(Locale locale, boolean includeDetail) {
        ResourceBundle bundle = loadBundle(locale);
        String detail = (includeDetail ? getDetail() : "");
        String detailText;
        if (detail == null || detail.length() == 0) {
            detailText = "";
        } else {
            detailText = "" + detail + "";
        }
        String reason = lookupMessage(bundle);
        String message = reason + " " +
                         formatCodes() + " " +
                         detailText;
        return message;
    }

    /**
     * Obtains the error code.
     * @return the error code for this exception.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Obtains the sub code.
     * @return the sub code for this exception.
     */
    public int getSubCode() {
        return subCode;
    }

    /**
     * Formats the error code and the sub code.
     */
    private String formatCodes() {
        String mainCode = Integer.toString(errorCode);
        String subCodeText = Integer.toString(subCode);

        return "" + mainCode + "" + subCodeText + "";
    }

    /**
     * Obtains the additional detail text.
     * @return the detail text, or an empty string if none.
     */
    private String getDetail() {
        return detail == null ? "" : detail;
    }

    /**
     * Looks up the error message within the resource bundle,
     * based upon the error code.
     */
    private String lookupMessage(ResourceBundle bundle) {
        String key = codeKey();
        try {
            String message = bundle.getString(key);
            return message;
        } catch(MissingResourceException missing) {
            throw new RuntimeException(messageTable[1] + key);
        }
    }

    /**
     * Attempts to load the localized bundle for the supplied Locale.
     * @param locale The desired Locale.
     * @throws RuntimeException if the resource isn't found.
     */
    protected ResourceBundle loadBundle(Locale locale) {
        ResourceBundle bundle = null;
        //If this is null, use the Runtime's default locale
        if (locale == null) {
            try {
                bundle = ResourceBundle.getBundle(messageTable[2]);
            } catch (MissingResourceException missing) {
                throw new RuntimeException(messageTable[0]);
            }
        } else {
            try {
                bundle = ResourceBundle.getBundle(messageTable[2], locale);
            } catch (MissingResourceException missing) {
                throw new RuntimeException(messageTable[3]
                                           + locale.getDisplayName());
            }
        }
        return bundle;
    }

    /**
     * Obtains the key for an error, a numeric string
     * representing the error code.
     * @return the key for resource lookups.
     */
    private String codeKey() {
        return Integer.toString(errorCode);
    }

    private static MissingResourceException passThrough(MissingResourceException me) {
        return me;
    }

    private static final String[] messageTable;

    static {
        String[] patch = new String[4];
        int indexer = 0;
        // The packed data holds length-prefixed encoded chunks; a second
        // packed string is read with another key once the first runs out.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'B';
        int pos = -1;
        outer:
        while (true) {
            int key = 216;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decodeString(key, toKeyChars(chunk));
                switch (pass) {
                    case 0:
                        patch[indexer++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messageTable = patch;
                        break outer;
                    default:
                        patch[indexer++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '&';
                        pos = -1;
                        break;
                }
                key = 71;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Prepares the characters of an encoded string.
     */
     private static char[] toKeyChars(String in) {
         char[] specials = in.toCharArray();
         if (specials.length < 2) {
             specials[0] = (char) (specials[0] ^ 14);
         }
         return specials;
     }

    /**
     * Decodes an encoded string.
     */
     static private String decodeString(int keyIndex, char[] bytes) {
         for (int i = 0; i < bytes.length; i++) {
             int pos = i % 7;
             int mask;
             switch (pos) {
                 case (0): {
                     mask = 127;
                     break;
                 }
                 case (1): {
                     mask = 138;
                     break;
                 }
                 case (2): {
                     mask = 22;
                     break;
                 }
                 case (3): {
                     mask = 104;
                     break;
                 }
                 case (4): {
                     mask = 58;
                     break;
                 }
                 case (5): {
                     mask = 56;
                     break;
                 }
                 default: {
                     mask = 14;
                 }
             }
             bytes[i] = (char) (bytes[i] ^ (keyIndex ^ mask));
         }
         return (new String(bytes)).intern();
     }
}
