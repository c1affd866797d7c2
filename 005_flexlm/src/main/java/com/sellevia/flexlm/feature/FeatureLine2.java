package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A feature line: feature name, version, vendor, host name and count,
 * where keyword values may override the positional ones.
 */
public class FeatureLine2 extends BaseLicense implements LicenseConstants {

    /**
     * Name of the feature
     */
    private String featureName;

    /**
     * Feature version
     */
    private String featureVersion;

    /**
     * Name of the vendor daemon for this feature
     */
    private String vendor;

    /**
     * Host name if applicable
     */
    private String hostName;

    /**
     * Count if applicable
     */
    private int count;

    /**
     * Current usage
     */
    private int usage;

    private static final String[] keywords;
    private static final String[] labels;

    static {
        String[] array = new String[5];
        int idx = 0;
        String encoded = "";
        int len = encoded.length();
        int pos = -1;
        int i = 5;
        int k = 98;
        boolean secondBlock = false;
        // each block after the first is preceded by a char holding its length
        while (true) {
            pos++;
            char[] chars = toObfuscatedChars(encoded.substring(pos, pos + i));
            array[idx++] = decodeStrings(k, chars);

            if ((pos += i) < len) {
                i = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the remaining strings come from a second encoded block with another key
            secondBlock = true;
            encoded = "";
            len = encoded.length();
            i = 3;
            pos = -1;
            k = 210;
        }


        labels = array;

        String[] s = new String[3];
        s[0] = labels[2];
        s[1] = labels[3];
        s[2] = labels[1];

        keywords = s;
    }


    /**
     * Parse this feature line
     *
     * @param lc        the line classifier
     * @param context   the current LM context
     * @param license   the current options to be included in the license
     * @exception  FeatureException   all parsing errors
     */
    public FeatureLine2(LineClassifier lc, LicenseContext context, LicenseOptions license) throws FeatureException {
        Vector tokens = null;
        Hashtable hash = null;

        // setup base class variables
        lineText = lc.getLineText();
        startLine = lc.getStartLine();

        // parse out keyword variables
        lc.setKeywords( keywords );
        tokens = lc.getTokens();
        hash = lc.getKeywordValues();
        featureName = (String)tokens.elementAt(0);
        if ( tokens.size() > 1 ) {
            featureVersion = (String)tokens.elementAt(1);
        }

        if ( tokens.size() > 2 ) {
            vendor = (String)tokens.elementAt(2);
        }
        if ( tokens.size() > 3 ) {
            hostName = (String)tokens.elementAt(3);
        }
        try {
            if ( tokens.size() > 4 ) {
                count = parseCount(lc, (String)tokens.elementAt(4));
            }
        } catch ( FeatureException ex )
        {
            throw ex;
        }

        // keyword values override the positional ones
        if ( hash != null ) {
            String tmp = lookup( hash, labels[2] );
            if ( tmp != null ) {
                hostName = tmp;
            }

            tmp = lookup( hash, labels[3] );
            if ( tmp != null ) {
                hostName = tmp;
            }

            tmp = lookup( hash, labels[1] );
            try {
                if ( tmp != null ) {
                    count = parseCount( lc, tmp );
                }
            } catch ( FeatureException ex )
            {
                throw ex;
            }
        }

        // this line has been parsed completely
        modified = false;
    }

    /**
     * Validate this license
     *
     * @throws LicenseException  if license if bad
     */
    @Override
    public void validate() throws LicenseException {
    }

    /**
     * Determine if the License is valid for this host
     *
     * @return True if the license is valid for this host, false otherwise
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Get the feature name
     *
     * @return Feature name
     */
    @Override
    public String getFeatureName() {
        return featureName;
    }

    /**
     * Get the feature version
     *
     * @return Version number
     */
    @Override
    public String getFeatureVersion() {
        return featureVersion;
    }

    /**
     * Get the vendor name
     *
     * @return Vendor name
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Set the vendor name
     *
     * @param vendor Vendor name
     */
    public void setVendor(String vendor) {
        modified = true;
        this.vendor = vendor;
    }

    /**
     * Get the host name
     * @return The host name
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Get the license count
     *
     * @return Count if applicable
     */
    public int getCount() {
        return count;
    }

    /**
     * Set the count
     * @param count count to set
     */
    public void setCount(int count) {
        modified = true;
        this.count = count;
    }

    /**
     * Parse a license count
     *
     * @param lc     the line classifier
     * @param count  the count string
     * @return  count
     * @exception FeatureException  all parse errors
     */
    private static int parseCount(LineClassifier lc, String count) throws FeatureException {
        int licenseCount = 0;
        try {
            licenseCount = Integer.parseInt(count);
        } catch(NumberFormatException e) {
            throw new FeatureException( -500, 4020,
                lc.getFileName(),
                lc.getLineNumber(),
                lc.getLineText(), null);
        }
        return licenseCount;
    }


    /**
     * Set the current usage
     * @param usage usage to set
     */
    public void setUsage(int usage) {
        this.usage = usage;
    }

    /**
     * Return the current usage
     *
     * @return usage count
     */
    public int getUsage() {
        return usage;
    }

    /**
     * Return a string representation of this line
     *
     * @return  String representation of this line
     */
    @Override
    public String toString() {
        return getFeatureName() + " " + getFeatureVersion() + " " +
            (getVendor() == null ? "" : (getVendor() + " ")) +
            (getHostName() == null ? "" : (labels[4] + getHostName() + " ")) +
            (getCount() == 0 ? "" : (labels[0] + getCount() + " "))
            ;
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 57;
        }
        return chars;
    }

    private static String decodeStrings(int k, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= (char) (k ^ switch (i % 7) {
                case 0 -> 168;
                case 1 -> 86;
                case 2 -> 32;
                case 3 -> 121;
                case 4 -> 29;
                case 5 -> 3;
                default -> 57;
            });
        }
        return new String(chars).intern();
    }
}
