package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;

import java.util.Vector;

/**
 * Superclass of the keyword line classes.
 */
public class BaseLine implements LicenseConstants, Constants {
    /**
     * Product name.
     */
    protected String product;

    /**
     * License count.
     */
    protected int licenseCount;

    /**
     * Host ID.
     */
    protected String hostId;

    /**
     * Product version.
     */
    protected String version;

    /**
     * Set to false once a line has been parsed.
     */
    boolean pending;

    /**
     * Tokens from a keyword line.
     */
    protected Vector tokens;

    /**
     * Count taken from the keyword line.
     */
    protected int count;

    //global switch, cleared when the class loads
    public static boolean controlFlag;

    static {
        String[] list = new String[7];
        int ix = 0;

        //each part after the first is prefixed by its length
        String packed = "";
        int length = packed.length();
        int size = 10;
        controlFlag = false;
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(34, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        size = 7;
        for (int index = 0; ; index++) {
            list[ix++] = decryptString(173, toXorChars(packed.substring(index, index + size)));
            index += size;
            if (index >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        keywords = new String[] { list[6], list[2], list[3], list[4], list[5], list[1], list[0] };
    }

    private static final String[] keywords;
    
    protected BaseLine(KeywordLine line) throws FeatureException {
        this.product = line.getProduct();
        this.licenseCount = line.getLicenseCount();
        this.hostId = line.getHostId();
        this.version = line.getVersion();
        this.count = line.getCount();
        line.clearKeywords((String[]) null);
        this.tokens = line.getTokens();
        if (tokens == null) {
            throw new FeatureException(-42, 
                4066, 
                product, 
                licenseCount, 
                hostId, 
                null);
        }

        this.pending = false;
    }
    
    BaseLine() {}

    protected void fail(int code) throws FeatureException {
        throw new FeatureException(-529, code, product, licenseCount, hostId, null);
    }

    /**
     * @return true if id equals one of the keywords, ignoring case
     */
    public static boolean isKeyword(String id) {
        boolean result = false;
        for (int i = 0; i < keywords.length && (result = id.equalsIgnoreCase(keywords[i])) == false; i++) {
            ;
        }
        return result;
    }

    /**
     * @return the count taken from the keyword line
     */
    public int getCount() {
        return count;
    }

    public String getVersion() {
        return version;
    }

    /**
     * @return the pending flag
     */
    public boolean isPending() {
        return pending;
    }

    private static char[] toXorChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0xA7;
        }
        return buffer;
    }
	
	private static String decryptString(
        int factor,
		char[] buffer
	) {
		for (int size = buffer.length, i = 0; i < size; i++) {
			int value;
			switch (i % 7) {
				case 0:
					value = 152;
					break;
				case 1:
					value = 237;
					break;
				case 2:
					value = 62;
					break;
				case 3:
					value = 187;
					break;
				case 4:
					value = 35;
					break;
				case 5:
					value = 171;
					break;
				default:
					value = 167;
			} //switch
			value ^= factor; //mix in the factor
			value ^= buffer[i]; //decrypt
			buffer[i] = (char) value; //store decrypted character
		} //for
		return new String(buffer).intern();
	}
}
