package com.sellevia.flexlm;

import com.sellevia.flexlm.Callbacks.Callback;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Licensing error described by an error code, a subcode and optional detail text.
    The message text for the error code is taken from a resource bundle.
 */
public class LicenseException extends Exception implements Describable,Callback {

    private static final long serialVersionUID = -7590490157880838435L;

    private int errorCode;
    private int subCode;
    private String detail;
    public static int flag = 0;
    private static final String[] strings;


    public LicenseException(int errorCode,int subCode){
        super((String)null);
        this.errorCode=errorCode;
        this.subCode=subCode;
    }

    public LicenseException(int errorCode,int subCode,String detail){
        super((String)null);
        this.errorCode=errorCode;
        this.subCode=subCode;
        this.detail=detail;
    }

    protected LicenseException() {}

    private String buildMessage(Locale locale,boolean full) {
        ResourceBundle resourceBundle=getResourceBundle(locale);
        String detail = full? getDetail() : "";
        if(detail == null ||detail.length()==0) {
           detail = "";
        } else {
           detail = ""+detail+"";
        }
        return lookupMessage(resourceBundle)+" "+getCodeString()+" "+detail;
    }

    /**Gets the message without the detail text.
     *@param locale the locale of the message text, or null for the default locale
     *@return the message
     */
    public String getBaseMessage(Locale locale){
        return buildMessage(locale,false);
    }

    /**Gets the message for the default locale without the detail text.
     *@return the message
     */
    public String getBaseMessage(){
        return buildMessage(null,false);
    }

    /**Gets the message for the default locale including the detail text.
     *@return the message
     */
    @Override
    public String getMessage(){
        return buildMessage(null,true);
    }


    /**Gets the message including the detail text.
     *@param locale the locale of the message text, or null for the default locale
     *@return the message
     */
    public String getDetailedMessage(Locale locale){
        return buildMessage(locale,true);
    }

    /**Gets the error code.
     * @return the error code
     */
    public int getErrorCode(){
        return errorCode;
    }

    /**Gets the subcode.
     * @return the subcode
     */
    public int getSubCode(){
        return subCode;
    }

    private String getCodeString(){
        return ""+errorCode+""+subCode+"";
    }

    private String getDetail(){
        return (detail==null? "" : detail);
    }


    private String lookupMessage(ResourceBundle rb){
    String result;
        try {
            result=rb.getString(getErrorKey());
        } catch (MissingResourceException mre){
            throw new RuntimeException(strings[3]+getErrorKey());
        }
        return result;
    }

    /**Gets the resource bundle used to get text strings for this exception.
     * A null locale selects the default locale.
     */
    protected ResourceBundle getResourceBundle(Locale locale){
        ResourceBundle bundle;
        if (locale==null){
            try {
                bundle = ResourceBundle.getBundle(strings[1]);
            } catch (MissingResourceException mre){
                throw new RuntimeException(strings[0]);
            }
        } else {
            try {
                bundle = ResourceBundle.getBundle(strings[1],locale);
            } catch (MissingResourceException mre){
                throw new RuntimeException(strings[2]+locale.getDisplayName());
            }
        }
        return bundle;
    }

    private String getErrorKey(){
        return Integer.toString(errorCode);
    }

    private static MissingResourceException passThrough(MissingResourceException m){
        return m;
    }

    // Decodes the string table: two packed segments of length-prefixed entries,
    // the first decoded with key 141, the second with key 24.
    static {
        String[] __s = new String[4];
        int __i0 = 0;
        String packed = "";
        int __size = packed.length();
        char __c2 = 'B';
        int __i1 = -1;
        int __key = 141;
        while (true) {
            __i1++;
            __s[__i0++] = decodeString(__key, decodeChars(packed.substring(__i1, __i1 + __c2)));
            if ((__i1 += __c2) < __size) {
                __c2 = packed.charAt(__i1);
                continue;
            }
            if (__key == 24) {
                break;
            }
            packed = "";
            __size = packed.length();
            __c2 = '\'';
            __i1 = -1;
            __key = 24;
        }
        strings = __s;
    }
    private static char[] decodeChars (final String str) {
        char[] __c = str.toCharArray();
        if (__c.length < 2) {
            __c[0] = (char)(__c[0] ^ 0xC3);
            return __c;
        }
        return __c;
    }
    private static String decodeString (int k, final char[] ach) {
        for (int i = 0; i < ach.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 0x13;
                break;
            case 1:
                mask = 0x3C;
                break;
            case 2:
                mask = 0xB4;
                break;
            case 3:
                mask = 0x6E;
                break;
            case 4:
                mask = 0xF0;
                break;
            case 5:
                mask = 0xBF;
                break;
            default:
                mask = 0xC3;
                break;
            }
            ach[i] = (char)(ach[i] ^ (k ^ mask));
        }
        return new String(ach).intern();
    }

}
