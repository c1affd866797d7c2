/*
 * Wraps several LicenseException instances in one exception so they can be reported together. The
 * grouped exceptions come either from an array given with an error code and subcode, or from a
 * Vector. getDetailedMessage starts with this exception's own message, then appends each cause's
 * detailed message after a separator, and getMessage goes through it with the default locale.
 */
package com.sellevia.flexlm;

import java.util.Locale;
import java.util.Vector;

/** License exception that groups several other license exceptions.
 */
public class MultiLicenseException extends LicenseException {

    private static final long serialVersionUID = -8544549749538726280L;

    private LicenseException[] causes;

    /**
     * Separator placed before each cause's message, computed once at class load by decodeChars9
     * and then decodeString9 with key 153.
     */
    private static final String separator = decodeString9(153,decodeChars9(""));

    public MultiLicenseException(int errorCode,int subCode, LicenseException[] causes){
        super(errorCode,subCode);
        this.causes = causes;
    }

    /** Builds the exception from a vector of LicenseException instances.
     */
    public MultiLicenseException(Vector licexes){
         // This constructor runs the protected no-argument superclass constructor, so the error
         // code and subcode stay 0. Each element is cast, so a non-LicenseException element throws
         // ClassCastException.
         this.causes=new LicenseException[licexes.size()];
         for(int loop=0;loop<causes.length;loop++){
             causes[loop]=(LicenseException) licexes.elementAt(loop);
             if (flag != 0)
                 break;
         }
    }

    /**Gets the grouped exceptions.
     */
    public LicenseException[] getCauses(){
        return causes;
    }

    /**Gets this exception's message followed by the messages of all grouped exceptions.
     *@param locale a Java locale instance
     *@return the combined message
     */
    @Override
    public String getDetailedMessage(Locale locale){
        StringBuffer sb = new StringBuffer();
        sb.append(super.getDetailedMessage(locale));
        // With causes A and B the result is the own message, separator, A's message, separator,
        // B's message; a nonzero shared flag stops after A.
        for(int loop=0;loop<causes.length;loop++){
            if (loop>0) {
                sb.append(separator);
                if (flag != 0)
                    sb.append(separator);
            } else {
                sb.append(separator);
            }
            sb.append(causes[loop].getDetailedMessage(locale));
            if (flag != 0)
                break;
        }
        return sb.toString();
    }

    @Override
    public String getMessage(){
         return getDetailedMessage(Locale.getDefault());
    }
    private static char[] decodeChars9 (final String str) {
        char[] __c = str.toCharArray();
        if (__c.length < 2) {
            __c[0] = (char)(__c[0] ^ 0xA8);
            return __c;
        }
        return __c;
    }
    /**
     * XORs each char with k combined with one of seven masks chosen by position modulo 7, so
     * position 7 reuses the mask of position 0.
     */
    private static String decodeString9 (int k, final char[] ach) {
        for (int i = 0; i < ach.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 0x87;
                break;
            case 1:
                mask = 0x90;
                break;
            case 2:
                mask = 0x47;
                break;
            case 3:
                mask = 0x26;
                break;
            case 4:
                mask = 0x75;
                break;
            case 5:
                mask = 0xE8;
                break;
            default:
                mask = 0xA8;
                break;
            }
            ach[i] = (char)(ach[i] ^ (k ^ mask));
        }
        return new String(ach).intern();
    }

}
