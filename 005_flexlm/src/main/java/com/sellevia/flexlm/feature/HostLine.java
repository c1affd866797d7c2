package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A host line: vendor, host id and an optional port or version field.
 */
public class HostLine extends BaseLicense implements LicenseConstants {

    /**
     * Name of the vendor daemon.
     */
    private String vendor;

    /**
     * Port number
     */
    private int port;

    /**
     * Version
     */
    private String version;

    /**
     * Type keyword read in front of the port or version value
     */
    private String lineType;

    /**
     * Host name
     */
    private String hostName;

    private static final String[] labels;

    static {
        String[] strings = new String[3];
        int idx = 0;
        String encoded = "";
        int len = encoded.length();
        int pos = -1;
        int blockLength = 3;

        // each block after the first is preceded by a char holding its length
        do {
            pos++;
            String s = encoded.substring(pos, pos + blockLength);
            char[] chars = toObfuscatedChars(s);
            String decoded = decodeStrings(39, chars);
            strings[idx++] = decoded;

            if ((pos += blockLength) < len) {
                blockLength = encoded.charAt(pos);
            }
        } while (pos < len);

        labels = strings;
    }


    /**
     * Constructor
     *
     * @param lc       line classifier
     * @param context  License context (not used)
     * @param license  License options
     * @exception  FeatureException  all parsing errors
     */
    public HostLine(LineClassifier lc, LicenseContext context,
            LicenseOptions license) throws FeatureException {
        Vector tokens = null;

        // setup base class variables
        lineText = lc.getLineText();
        startLine = lc.getStartLine();

        // this line has no keywords
        lc.setKeywords( null );
        tokens = lc.getTokens();
        if ( tokens.size() < 3 ) {
            throw new FeatureException( -508, 4019,
                    lc.getFileName(),
                    lc.getLineNumber(),
                    lc.getLineText(), null );
        }
        vendor = (String)tokens.elementAt(1);
        hostName = (String)tokens.elementAt(2);
        hostId = HostId.parse( hostName, license );

        if ( tokens.size() > 3 ) {
            // Either a bare port, or a type keyword followed by its value
            String nextTokens = (String)tokens.elementAt(3);
            StringTokenizer st = new StringTokenizer(nextTokens, "");

            switch(st.countTokens()) {
            case 1:
                port = parsePort(st.nextToken(), lc);
                break;

            case 2:
                lineType = st.nextToken();
                if (lineType.equalsIgnoreCase(labels[0])) {
                    port = parsePort(st.nextToken(), lc);
                }else if (lineType.equalsIgnoreCase(labels[1])) {
                    version = st.nextToken();
                } else {
                    throw new FeatureException( -500, 4060,
                            lc.getFileName(),
                            lc.getLineNumber(),
                            lc.getLineText(), null);
                }
                break;

            default:
                throw new FeatureException( -500, 4059,
                        lc.getFileName(),
                        lc.getLineNumber(),
                        lc.getLineText(), null);
            }
        }

        modified = false;
    }

    /**
     * Parse a port
     * @param s The string representation.
     * @param lc The class that contains line context information.
     * @return The port number.
     */
    private static int parsePort(String s, LineClassifier lc) throws FeatureException {
        int port = 0;
        try {
            port = Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            throw new FeatureException( -500, 4018,
                    lc.getFileName(),
                    lc.getLineNumber(),
                    lc.getLineText(), null);
        }
        return port;
    }

    /**
     * Validate this license
     *
     * @throws LicenseException  if license if bad
     */
    @Override
    public void validate() throws LicenseException {}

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
     * Get the host ID object
     * @return The host ID object
     */
    @Override
    public HostId getHostId() {
        return hostId;
    }

    /**
     * Get the host ID string
     * @return The host ID string
     */
    @Override
    public String getHostIdString() {
        if (hostId == null) {
            return formatHostId(hostName);
        }

        return formatHostId(hostId.toString());
    }

    /**
     * Get the line type
     * @return The line type
     */
    public String getLineType() {
        return lineType;
    }

    /**
     * Sets the line type.
     * @param type The new line type.
     */
    public void setLineType(String type){
        lineType = type;
    }

    /**
     * Get the port number
     * @return The port number.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port number.
     * @param port The new port number.
     */
    public void setPort(int port) {
        modified = true;
        this.port = port;
    }

    /**
     * Get the version
     * @return The version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version number.
     * @param version The new version number.
     */
    public void setVersion(String version){
        this.version = version;
    }

    @Override
    public String toString() {
        String port = "";
        if(lineType==null) {
            if ( this.port > 0 )
                port = Integer.toString(this.port);
        } else if(lineType.equalsIgnoreCase(labels[0])){
            port = lineType+""+Integer.toString(this.port);
        } else{
            port = lineType+""+ version;
        }
        String hostname = getHostId() == null
            ? hostName
            : getHostId().toString();
        return labels[2] + getVendor() + " " + hostname + " " + port;
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 184;
        }
        return chars;
    }

    private static String decodeStrings(int k, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= (char) (k ^ switch (i % 7) {
                case 0 -> 15;
                case 1 -> 179;
                case 2 -> 78;
                case 3 -> 114;
                case 4 -> 37;
                case 5 -> 134;
                default -> 184;
            });
        }
        return new String(chars).intern();
    }
}
