package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * LicenseElement represents one entry from one FLEXlm license file.  
 *<p>
 *
 * A particular FLEXlm environment may use several license files, and therefore generate several objects of type LicenseCertificate.
 * One FLEXlm license file
 * may have several FEATURE, INCREMENT, and/or PACKAGE lines, which are represented in an object of type LicenseCertificate as several objects of type LicenseElement.  In
 * the case of a PACKAGE line, the LicenseElement object represents
 * only the package, and not the components which the package contains.
 *</p>
 *
 * SERVER and VENDOR lines are referenced by LicenseElement objects, but FLEXlm treats those lines 
 * as part of the license certificate.  These APIs model that usage.
 *
 */
public abstract class LicenseElement implements FlexlmConstants, FlexlmInternalConstants, java.lang.Comparable {

    
    private static String vendorKeyPatternString = "(\\w+)=\\(([^()]*)\\)";
    private static String vendorKeyListPatternString = "((\\w|\\.)+)=((\\w+)|\".*\")";
    

    private static Pattern vendorKeyPattern = Pattern.compile(vendorKeyPatternString);
    private static Pattern vendorKeyListPattern = Pattern.compile(vendorKeyListPatternString);
    private static final String[] vendorSignatureNames = {
        "LK", "SIGN", "SIGN2", "V7.1_LK", "V7.1_SIGN", "V7.1", "V8.0_LK", "V8.0_SIGN", "V8.0", "V8.1_LK",
        "V8.1_SIGN", "V8.1_SIGN2", "V8.1", "V8.4_LK", "V8.4_SIGN", "V8.4_SIGN2", "V8.4", "V10.1_LK", "V10.1_SIGN",
        "V10.1_SIGN2", "V10.1", "V10.8_LK", "V10.8_SIGN", "V10.8_SIGN2", "V10.8" };

    private static URL[] urlList = null;
    private static boolean loadfromURL = true;

    /**
     * true if this line is authentic.
     */
    boolean authentic;
    /**
     * true if the authentication attempt has already been made.
     */
    boolean authenticationAttempted;
    LicenseCertificate certificate;
    TokenizedLicenseLine licenseLine;
    VendorInfo vInfo;
    String lineText, rawLineText;

    boolean isDirty;
    int lineNumber;
    String filename;
    Vector tokens;
    int type;
    
    ///////////////////////////////////////////////////////
    // signature1 is from the "SIGN=" keyword.
    // signature2 is from the "SIGN2=" keyword.
    // code is the license key positional parameter.
    // cvdAuth is from the "AUTH=" keyword.
    //
    // name is the FEATURE/PACKAGE/INCREMENT name
    // vendor is the vendor name
    // version is the version in the FEATURE/PACKAGE/INCREMENT line
    /**
     * The name of the feature or package.
     */
    protected String name;
    /**
     * The vendor daemon name for the feature or package.
     */
    protected String vendor;
    /**
     * The version associated with the feature or package.
     */
    protected FlexlmVersion version;
    /**
     * The LicenseKey associated with the feature or package.
     */
    protected String code;
    /**
     * The first VendorSignature associated with the feature.
     */
    protected String signature1;
    /**
     * The second VendorSignature associated with the feature.
     */
    protected String signature2;
    protected String cvdAuth;
    protected Map cvdSignatureMap = new HashMap();
    /**
     * The expiration date for this feature or package.
     */
    protected FlexlmDate expirationDate;

    /**
     * The quantity of this feature or package.  A value of 0 indicates uncounted.
     */
    protected int count;
    /**
     * The hostid of this feature or package.
     */
    protected HostId hostid;
    protected boolean isFeature;

    /**
     * The VENDOR_STRING for this feature or package.
     */
    protected String vendorString;
    /**
     * The NOTICE string for this feature or package.
     */
    protected String notice;
    /**
     * The serial number of this feature or package.
     */
    protected String serial;
    /**
     * The ISSUER string for this feature or package.
     */
    protected String issuer;
    /**
     * The date when this feature or package is active.
     */
    protected FlexlmDate startDate;
    /**
     * The date when this feature or package was issued.
     */
    protected FlexlmDate issuedDate;
    /**
     * The DUP_GROUP string for this feature or package.
     */
    protected DupGroup dupGroup;
    /**
     * The SUITE_DUP_GROUP string for this feature or package.
     */
    protected DupGroup suiteDupGroup;
    /**
     * true if a SUPERSEDE keyword is present.
     */
    protected boolean supersedePresent;
    /**
     * The list of names from the SUPERSEDE keyword.
     * This is null if no SUPERSEDE is present
     * or if the SUPERSEDE keyword has no list.
     */
    protected String[] namesSuperseded;
    protected boolean hostBasedPresent, userBasedPresent;
    /**
     * The number of concurrent users of this feature
     * for HOST_BASED.
     */
    protected int hostBased;
    /**
     * The number of concurrent users of this feature
     * for USER_BASED.
     */
    protected int userBased;
    protected boolean terminalServerOK, oneTerminalServerOK;
    protected boolean borrowPresent;
    /**
     * The maximum number of hours that this feature or package
     * may be borrowed.
     */
    protected int borrow;
    protected boolean capacity;
    protected boolean floatOKPresent;
    protected HostId floatOKHostid;
    protected int minimum;
    protected int overdraft;
    protected String[] platforms;
     protected String assetInfo, distInfo, userInfo, vendorInfo;
    protected int checksum;
    protected int sort;
    protected int strength;
    protected String[] timeZones;
    protected String vm_platforms;
    protected PackageComponent[] components;
    protected String componentString;

    protected String options;

    //These members used during processing
    protected FlexlmVersion fromVersion;
    protected LicenseElement supersededBy;
    protected UpgradeLine upgradedBy; 
    protected PackageLine expandedFrom;
  
    protected String wrapBinary;
    protected int wrapQueue;
    protected String wrapArgv;
    protected int wrapTermSignal;
    protected int wrapLicLoss;
    
    public abstract boolean isAuthentic();
    
    public abstract void authenticate() throws FlexlmException;

    /**
     * Every element compares equal, so sorting by this order leaves the list order unchanged.
     */
    public int compareTo(Object obj) { return 0; }

    /**
     * Two elements match here when they would produce identical signed data, even if their text
     * differs.
     */
    protected boolean cryptEquals(LicenseElement le) {
        byte[] data1 = buildCryptBuffer();
        byte[] data2 = le.buildCryptBuffer();
        return Arrays.equals(data1, data2);
    }

    /**
     * A negative value selects the vendor's default strength; vInfo must already be set.
     */
    public void setStrength(int i) {
        if (i < 0) {
            strength = vInfo.getDefaultStrength();
        }
        else {
            strength = i;
        }
    }

    /**
     * @return true if this feature or package is superseded by the use of a
     * SUPERSEDE keyword in an FEATURE/INCREMENT/PACKAGE line.
     */
    public boolean isSuperseded() { return supersededBy != null; }

    /**
     * Fills fields from one tokenized line. A positional value is taken from the position its name
     * holds in "legal", and only when the line supplied that many positionals. Fewer than
     * nrequired positionals is an error. Optional trailing positionals that are absent keep their
     * defaults.
     */
    protected void assignTokensToFields(TokenizedLicenseLine licenseLine,
        LicenseCertificate certificate, VendorInfo v, int nrequired,  
                ArrayList legal, String[] positionals) throws FlexlmException
    {
        this.certificate = certificate;
        this.licenseLine = licenseLine;
        this.type = licenseLine.getType();
        this.filename = licenseLine.getFilename();
        this.lineNumber = licenseLine.getLineNumber();
        this.lineText = licenseLine.getLineText();
        this.rawLineText = licenseLine.getRawLineText();
        this.vInfo = v;

        // Default strength comes from the vendor info until setStrength overrides it.
        this.strength = v.getDefaultStrength();

        int i;
        licenseLine.findPositionalsAndKeywordValues(positionals);
        Vector v1 = licenseLine.getPositionalParameters();
        if (v1.size() < nrequired) {
            // name is still null at this point, so the exception carries no feature name.
            throw new FlexlmLicenseElementException(-505, 4001, filename, lineNumber, lineText, name);
        }
        
        i = legal.indexOf("Name");
        if (i>=0 && i< v1.size()) name = (String) v1.elementAt(i);
        i = legal.indexOf("Vendor");
        if (i>=0 && i< v1.size()) vendor = (String) v1.elementAt(i);
        i = legal.indexOf("Version");
        if (i>=0 && i< v1.size()) version = new FlexlmVersion((String) v1.elementAt(i));
        i = legal.indexOf("FromVersion");
        if (i>=0 && i< v1.size()) fromVersion = new FlexlmVersion((String) v1.elementAt(i));
        i = legal.indexOf("Expiration");
        if (i>=0 && i< v1.size()) {
        try {
                expirationDate = new FlexlmDate((String) v1.elementAt(i));
            }
            catch (FlexlmLicenseElementException e) {
                // if parsing the date fails, rethrow with the line details.
                throw new FlexlmLicenseElementException(e.getMajor(), e.getMinor(), 
                    filename, lineNumber, lineText, name);
            }
        }
        i = legal.indexOf("Count");
        if (i>=0 && i< v1.size()) {
            String s1 = (String) v1.elementAt(i);
            // "uncounted" (any case) maps to 0, which the rest of the class treats as uncounted.
            // Negative or non-numeric counts are rejected.
            if (s1.equalsIgnoreCase("uncounted")) count = 0;
            else {
                try {
                    count = Integer.parseInt(s1);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-502, 4002, filename, lineNumber, lineText, name);
                }
                if (count < 0) {
                    throw new FlexlmLicenseElementException(-502, 4003, filename, lineNumber, lineText, name);
                }
            }
        }
        i = legal.indexOf("Code");
        if (i>=0 && i< v1.size()) code = (String) v1.elementAt(i);
        i = legal.indexOf("VENDOR_STRING");
        if (i>=0 && i< v1.size()) vendorString = (String) v1.elementAt(i);
        i = legal.indexOf("HOSTID");
        if (i>=0 && i< v1.size()) {
            hostid = doHostid((String) v1.elementAt(i), vInfo);
            if (hostid == null) {
                throw new FlexlmLicenseElementException(-503,
                        4022, filename, lineNumber, lineText, name);
            }

        }

        // For type 4 the "Keyword" positional must be in legal and present. A missing entry makes
        // indexOf return -1 and elementAt throw.
        if (type == 4) {
            i = legal.indexOf("Keyword");
            String s1 = (String) v1.elementAt(i);
            if (s1.equals("FEATURE")) {
                isFeature = true;
            }
        }

        // parse the keyword line
        Hashtable h = licenseLine.getKeywordParameters();

        // Keyword values are applied after positionals, so a non-empty VENDOR_STRING= or HOSTID=
        // keyword overrides the positional one. Empty values are ignored for most keywords.
        if (h != null) {
            String s;
            s = (String) h.get("SIGN");
            if (s != null && s.length() != 0) signature1 = s;
            s = (String) h.get("SIGN2");
            if (s != null && s.length() != 0) signature2 = s;
            s = (String) h.get("AUTH");
            if (s != null && s.length() != 0) cvdAuth = s;
            // Runs on every line but does nothing unless AUTH was present.
            parseCvdAuth();
            s = (String) h.get("HOSTID");
            if (s != null && s.length() != 0) {
                hostid = doHostid(s, vInfo);
                if (hostid == null) {
                    throw new FlexlmLicenseElementException
                        (-503, 4023, filename, lineNumber, lineText, name);
                }
            }

            s = (String) h.get("VENDOR_STRING");
            if (s != null && s.length() != 0) vendorString = s;
            s = (String) h.get("NOTICE");
            if (s != null && s.length() != 0) notice = s;
            s = (String) h.get("SN");
            if (s != null && s.length() != 0) serial = s;
            s = (String) h.get("ISSUER");
            if (s != null && s.length() != 0) issuer = s;
            s = (String) h.get("START");
            if (s != null && s.length() != 0) startDate = new FlexlmDate(s);
            s = (String) h.get("ISSUED");
            if (s != null && s.length() != 0) issuedDate = new FlexlmDate(s, true);
            s = (String) h.get("DUP_GROUP");
            if (s != null && s.length() != 0) dupGroup = new DupGroup(s);
            s = (String) h.get("SUITE_DUP_GROUP");
            if (s != null && s.length() != 0) suiteDupGroup = new DupGroup(s);
            // An empty SUPERSEDE still counts as present. namesSuperseded then stays null, which
            // applySupersede treats as superseding lines of this element's own name.
            s = (String) h.get("SUPERSEDE");
            if (s != null) {
                supersedePresent = true;
                if (s.length() != 0) namesSuperseded = toStringArray(s);
            }
            // An empty HOST_BASED or USER_BASED value takes the line's count. That relies on count
            // having been parsed above, so this block must stay after the positional parsing.
            s = (String) h.get("HOST_BASED");
            if (s != null) {
                hostBasedPresent = true;
                if (s.length() != 0) {
                    try { hostBased = Integer.parseInt(s); }
                    catch (NumberFormatException e) {
                        throw new FlexlmLicenseElementException(-501,
                            4004, filename, lineNumber, lineText, name);
                    }
                }
                else hostBased = count;
            }
            s = (String) h.get("USER_BASED");
            if (s != null) {
                userBasedPresent = true;
                if (s.length() != 0) {
                    try { userBased = Integer.parseInt(s); }
                    catch (NumberFormatException e) {
                        throw new FlexlmLicenseElementException(-501,
                            4005, filename, lineNumber, lineText, name);
                    }
                }
                else userBased = count;
            }

            s = (String) h.get("TS_OK");
            if (s != null) {
                terminalServerOK = true;
            }

            s = (String) h.get("ONE_TS_OK");
            if (s != null) {
                oneTerminalServerOK = true;
            }

            // An empty BORROW value means a maximum of 168 hours.
            s = (String) h.get("BORROW");
            if (s != null) {
                borrowPresent = true;
                if (s.length() != 0) {
                    try {
                        borrow = Integer.parseInt(s);
                    }
                    catch (NumberFormatException e) {
                        throw new FlexlmLicenseElementException(-501,
                            4006, filename, lineNumber, lineText, name);
                    }
                }
                else borrow = 168;
            }
            // CAPACITY, TS_OK and ONE_TS_OK are flags; any value given is ignored.
            s = (String) h.get("CAPACITY");
            if (s != null) capacity = true;

            s = (String) h.get("FLOAT_OK");
            if (s != null) {
                if (s.length() != 0) {
                    floatOKHostid = doHostid(s, vInfo);
                    if (hostid == null) {
                        throw new FlexlmLicenseElementException
                            (-503, 4024,
                            filename, lineNumber, lineText, name);
                    }
                }
                floatOKPresent = true;
            }

            s = (String) h.get("MINIMUM");
            if (s != null && s.length() != 0) {
                try {
                    minimum = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4008, filename, lineNumber, lineText, name);
                }
            }
            s = (String) h.get("OVERDRAFT");
            if (s != null && s.length() != 0) {
                try {
                    overdraft = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4009, filename, lineNumber, lineText, name);
                }
            }

            s = (String) h.get("PLATFORMS");
            if (s != null && s.length() != 0) {
                platforms = toStringArray(s);
            }
            s = (String) h.get("TZ");
            if (s != null && s.length() != 0) {
                timeZones = toStringArray(s);
            }
            s = (String) h.get("VM_PLATFORMS");
            if (s != null && s.length() != 0) {
                vm_platforms = s;
            }
            s = (String) h.get("OPTIONS");
            if (s != null && s.length() > 0) {
                options = s;
            }

            s = (String) h.get("COMPONENTS");
            if (s != null && s.length() > 0) {
                componentString = s;
                String[] parts = toStringArray(s);
                components = new PackageComponent[parts.length];
                for (int jj = 0; jj < parts.length; jj++) {
                    try {
                        components[jj] = new PackageComponent(parts[jj]);
                    }
                    catch (FlexlmException e) {
                        throw new FlexlmLicenseElementException(-82, 
                            e.getMinor(), filename, lineNumber, lineText, name);
                    }
                }
            }
 
            s = (String) h.get("asset_info");
            if (s != null && s.length() != 0) assetInfo = s;
            s = (String) h.get("dist_info");
            if (s != null && s.length() != 0) distInfo = s;
            s = (String) h.get("user_info");
            if (s != null && s.length() != 0) userInfo = s;
            s = (String) h.get("vendor_info");
            if (s != null && s.length() != 0) vendorInfo = s;
            s = (String) h.get("ck");
            if (s != null && s.length() != 0) {
                try {
                    checksum = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4010, filename, lineNumber, lineText, name);
                }
            }

            // "first" and "last" (any case) map to 1 and 200; anything else must be an integer.
            s = (String) h.get("sort");
            if (s != null && s.length() != 0) {
                try {
                    if (s.equalsIgnoreCase("first")) sort = 1;
                    else if (s.equalsIgnoreCase("last")) sort = 200;
                    else sort = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4025, filename, lineNumber, lineText, name);
                }
            }

            s = (String) h.get("w_binary");
            if (s != null && s.length() != 0) {
                wrapBinary = s;
            }
            s = (String) h.get("w_argv");
            if (s != null && s.length() != 0) {
                wrapArgv = s;
            }
            s = (String) h.get("w_queue");
            if (s != null && s.length() != 0) {
                try {
                    wrapQueue = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4075, filename, lineNumber, lineText, name);
                }
            }
            s = (String) h.get("w_term_signal");
            if (s != null && s.length() != 0) {
                try {
                    wrapTermSignal = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4076, filename, lineNumber, lineText, name);
                }
            }
            s = (String) h.get("W_LIC_LOSS");
            if (s != null && s.length() != 0) {
                try {
                    wrapLicLoss = Integer.parseInt(s);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmLicenseElementException(-501,
                        4077, filename, lineNumber, lineText, name);
                }
            }
        }
    }

    protected String getLineText() {
        return lineText;
    }

    protected String getRawLineText() {
        return rawLineText;
    }

    /**
     * Verifies SIGN2 first, then falls back to SIGN only if SIGN2 is absent or fails. At least one
     * of the two must be present, otherwise this throws before any verification. On failure this
     * records the attempt and then throws, so callers never see a false result.
     */
    void doAuthenticate() throws FlexlmException {
        byte[] data = buildCryptBuffer();
        boolean authentic = false;
        Properties p = null;
        boolean trySign1 = signature1 != null;
        boolean trySign2 = signature2 != null;

        if (!(trySign1 || trySign2)) {
            throw new FlexlmLicenseElementException(-516,
               4035, filename, lineNumber, lineText, name);
        }

        try {
            // The properties file is read at most once per class. After one lookup that finds no
            // jar path, loadfromURL becomes false and later calls go straight to the built-in
            // verifier.
            if (urlList == null && loadfromURL) {
                p = new Properties();
                InputStream is = ClassLoader.getSystemResourceAsStream("FlexnetPublisher.properties");
                if (is != null) {
                    p.load(is);
                    String PathToCerticomJar =  p.getProperty("CerticomJarPath");
                    if (PathToCerticomJar != null) {
                        PathToCerticomJar += "/EccpressoAll.jar";
                        urlList = new URL[] { new File(PathToCerticomJar).toURL() };
                    }
                }
            }
        }
        catch (NullPointerException npe) {
        }
        catch (MalformedURLException mnue) {
        }
        catch (IOException ioe) {
        }

        if (urlList != null) {
            loadfromURL = true;
            if (trySign2) {
                byte[] sign2 = hexToBinBytes(signature2);
                authentic = PriKeyURL.pubkeyVerify(data, sign2, vInfo, strength, urlList);
            }

            if (authentic == false && trySign1) {
                byte[] sign1 = hexToBinBytes(signature1);
                authentic = PriKeyURL.pubkeyVerify(data, sign1, vInfo, strength, urlList);
            }
        }
        else {
            loadfromURL = false;
            if (trySign2) {
                byte[] sign2 = hexToBinBytes(signature2);
                authentic = PriKey.pubkeyVerify(data, sign2, vInfo, strength);
            }

            if (authentic == false && trySign1) {
                byte[] sign1 = hexToBinBytes(signature1);
                authentic = PriKey.pubkeyVerify(data, sign1, vInfo, strength);
            }
        }

        // Both flags are set before the throw, so a failed element reports authenticationAttempted
        // = true and authentic = false.
        this.authentic = authentic;
        authenticationAttempted = true;
        if (!authentic) {
            throw new FlexlmLicenseElementException(
            -8, 
               4048, filename, lineNumber, lineText, name);
        }
    }

    /**
     * Builds the byte sequence that SIGN/SIGN2 are verified against. Every field, its order, its
     * keyword text and its encoding is part of the signed data, so any change here makes existing
     * signatures fail to verify. Output is limited to the fixed 5200-byte buffer; content past
     * that ends in ArrayIndexOutOfBoundsException. The result is trimmed to exactly the bytes
     * written.
     */
    private byte[] buildCryptBuffer() {
        byte[] buf = new byte[5200];
        int index = 0;
        index = addHostId(buf, index, this.hostid);

        // A distinct leading constant separates the line kinds in the signed data. Type 5 also
        // adds the from-version, so fromVersion must be non-null for that type.
        if (type == 4 && !isFeature) {
            index = addInt(buf, index, -805230353);
        }
        else if (type == 3) {
            index = addInt(buf, index, 59629293);
        }
        else if (type == 5) {
            index = addInt(buf, index, 285552499);
            index = addInt(buf, index, fromVersion.getWhole());
            index = addInt(buf, index, fromVersion.getCryptFraction());
        }
        index = addInt(buf, index, count);

        // Server hostids are signed only for counted lines. Uncounted lines (count 0) never
        // include SERVER data.
        if (count > 0) {
            LinkedList servers = certificate.getServers();
            if (servers.size() > 0) {
                ListIterator li = servers.listIterator(0);
// write servers in sorted order
            HostId[] hz  = new HostId[servers.size()];
            HostId[] hzz = new HostId[servers.size()];
            int servcnt = 0;
            int servcnt2 = 0;
            HostId hid;
                while (li.hasNext()) {
                    ServerLine sl = (ServerLine) li.next();
                    if ((hid = sl.getHostId()) != null) {
// if this is a VDH keyword, then write it after the other servers
                        if (hid.getKeyword() != null &&
                            hid.getKeyword().equals("VDH")) {
                            hzz[servcnt2++] = hid;
                        }
                        else {
                        hz[servcnt++] = hid;
                        }
                    }
                }

            // VDH hostids are appended after the ordinary ones. The ordinary ones are sorted
            // below; the VDH ones keep their file order.
            for (int j = 0; j < servcnt2; j++) {
                hz[servcnt + j] = hzz[j];
            }
            // Only the non-VDH prefix [0, servcnt) is sorted, so the result does not depend on
            // SERVER line order in the file.
            if (servcnt > 1) {
                java.util.Arrays.sort(hz, 0, servcnt);
            }
            for (int j = 0; j < hz.length; j++) {
                index = addHostId(buf, index, hz[j]);
            }
            }
        }

        // Now we need to encode the name, version, and vendor_string
        // (without fixup)
        index = addString(buf, index, (String) null, name);
        index = addInt(buf, index, version.getWhole());
        index = addInt(buf, index, version.getCryptFraction());
        index = addString(buf, index, (String) null, vendorString);
        index = addString(buf, index, (String) null, componentString);
        // the expiration date goes here in the crypt order
        index = addDate(buf, index, expirationDate);
        // Fixed separator between the positional part and the keyword part of the signed data.
        index = addInt(buf, index, 1943061895);

            if (dupGroup != null) {
                index = addKeywordInt(buf, index, "DUP_GROUP", dupGroup.getDupMask());
            }
            if (suiteDupGroup != null) {
                index = addKeywordInt(buf, index, "SUITE_DUP_GROUP", suiteDupGroup.getDupMask());
            }
            if (overdraft != 0) {
                index = addKeywordInt(buf, index, "OVERDRAFT", overdraft);
            }
            
            // The TYPE mask gates every keyword in this block. USER_BASED, HOST_BASED, MINIMUM,
            // PLATFORMS, VM_PLATFORMS, TZ and BORROW are signed only when the mask is non-zero,
            // which their own presence already ensures. FLOAT_OK, TS_OK, ONE_TS_OK and CAPACITY
            // are signed only through their mask bits.
            int tmask = getTypeMask();
            if (tmask != 0) {
                index = addKeywordInt(buf, index, "TYPE", tmask);
                if (userBasedPresent)
                    index = addKeywordInt(buf, index, "USER_BASED", userBased);
                if (hostBasedPresent)
                    index = addKeywordInt(buf, index, "HOST_BASED", hostBased);
                if (minimum != 0) index = addKeywordInt(buf, index, "MINIMUM", minimum);
                if (platforms != null) {
                    for (int q=0; q < platforms.length; q++) {
                        index = addString(buf, index, "PLATFORMS", platforms[q]);
                    }
                }

                if (vm_platforms != null) {
                    index = addString(buf, index, "VM_PLATFORMS", vm_platforms);
                }

                if (timeZones != null) {
                    for (int q=0; q<timeZones.length; q++) {
                        index = addString(buf, index, "TIMEZONES", timeZones[q]);
                    }
                }

                if (borrowPresent) {
                    index = addKeywordInt(buf, index, "BORROW", borrow);
                }
            }

            // SUPERSEDE names are signed only when the options mask is non-zero. A present
            // SUPERSEDE always sets bit 0x2, so a SUPERSEDE with names always reaches this loop.
            int optmask = getOptionsMask();
            if (optmask != 0) {
                index = addKeywordInt(buf, index, "PKGOPT", optmask);
                if (namesSuperseded != null) {
                    for (int i=0; i < namesSuperseded.length; i++) {
                        index = addString(buf, index, "SUPERSEDE", namesSuperseded[i]);
                    }
                }
            }
            // Crypt in alphabetical order...

            index = addString(buf, index, "ISSUER", issuer);
            index = addDate(buf, index, issuedDate);
            index = addString(buf, index, "NOTICE", notice);
            index = addString(buf, index, "SN", serial);
            if (startDate != null) {
                index = addString(buf, index, (String) null, "START");
                index = addDate(buf, index, startDate);
            }
            ////////////////////////////////////////////////////////
            // Note: have to get Noxer keywords here
            ////////////////////////////////////////////////////////

            Hashtable keys = licenseLine.getnoXerKeywordParameters();
        // Remaining keywords are signed in sorted key order, so their order in the file does not
        // matter.
        ArrayList keyNames = Collections.list(keys.keys());
            Collections.sort(keyNames);
        Iterator it = keyNames.iterator();
            while (it.hasNext()) {
            String key = (String) it.next();
            String v = (String) keys.get(key);

            // Keys starting with LICA_ (any case) or SIGN (case-sensitive) are left out of the
            // signed data. Keyword-only entries are signed by name alone. The exception is a 12-
            // or 20-character all-hex name, which is left out.
            if (key.toUpperCase().startsWith("LICA_") || key.startsWith("SIGN")) {
                // don't include SIGN keywords in vendor key crypt
            }
            else if (v == "") {
                // keywords without a value are encoded by name,
                // unless they are 12 or 20 hex digits
                if (key.length() == 12 || key.length() == 20) {
                    boolean allHex = key.matches("^[0-9a-fA-F]+$");
                    if (!allHex) {
                        index = addString(buf, index, (String) null, key);
                    }
                }
            }
            else {
                index = addString(buf, index, key, v);
            }
        }

        byte[] b = new byte[index];
        System.arraycopy(buf, 0, b, 0, b.length);
        return b;
    }

    private int getTypeMask() {
        int mask = 0;
        if (capacity) {
            mask = mask | 0x1;
        }
        if (hostBasedPresent) {
            mask = mask | 0x4;
        }
        if (userBasedPresent) {
            mask = mask | 0x8;
        }
        if (minimum != 0) {
            mask = mask | 0x10;
        }
        if (platforms != null) {
            mask = mask | 0x20;
        }
        if (borrowPresent) {
            mask = mask | 0x100;
        }
        if (floatOKPresent) {
            mask = mask | 0x40;
        }
        if (terminalServerOK) {
            mask = mask | 0x80;
        }
        if (oneTerminalServerOK) {
            mask = mask | 0x200;
        }
        if (timeZones != null) {
            mask = mask | 0x800;
        }

        if (vm_platforms != null) {
            mask = mask | 0x1000;
        }

        return mask;
    }

    private int getOptionsMask() {
        int mask = 0;

        if (options != null) {
            if (options.equals("SUITE")) {
                mask |= 0x1;
            }
            else if (options.equals("SUITE_RESERVED")) {
                mask |= 0x10;
            }
        }

        if (supersedePresent) {
            mask |= 0x2;
        }

        return mask;
    }

    private static HostId doHostid(String s, VendorInfo vInfo) {
        HostId id = HostId.parseHostId(s, vInfo);
        return id;
    }

    /**
     * Fills cvdSignatureMap from AUTH. The text from the first '{' up to (not including) the last
     * '}' holds entries of the form vendor=( key=value ... ). Example: AUTH={ v1=(SIGN="AB CD"
     * LK=12) } gives v1 -> {SIGN="AB CD", LK="12"} with the quotes stripped. AUTH without both
     * braces makes substring throw. A repeated vendor name replaces the earlier map.
     */
    private void parseCvdAuth() {
        // The vendor entries lie between the first '{' and the last '}'.
        if (cvdAuth != null) {
            String authStr = cvdAuth.substring(cvdAuth.indexOf("{"),
                                     cvdAuth.lastIndexOf("}"));
                
            Matcher vendorMatcher = vendorKeyPattern.matcher(authStr);
            while (vendorMatcher.find()) {
                String vendor = vendorMatcher.group(1);
                String vendorKeyString = vendorMatcher.group(2);
                        
                HashMap signature = new HashMap();
                Matcher keyVal = vendorKeyListPattern.matcher(vendorKeyString);
                while (keyVal.find()) {
                    String key = keyVal.group(1);
                    String val = keyVal.group(3).replaceAll("\"", "");

                    signature.put(key, val);
                }
                        
                // this yields a map with vendor string,
                // and a different 'signature' map for each vendor
                cvdSignatureMap.put(vendor, signature);

            }
        }
    }

    /**
     * @return The name of the feature or package.
     */
    public String getName() { return convertEncoding (name); }

    public void setName(String s) { name = s; }

    public boolean isAFeature() { return isFeature; }

    public boolean isAnIncrement() { return isAFeature() == false; }

    /**
     * @return The name of the vendor daemon for this feature or package.
     */
    public String getVendorName() { return convertEncoding(vendor); }

    /**
     * @return The "from" version, or "" if none is present.
     */
    public String getFromVersion() {
        return fromVersion == null ? "" : convertEncoding(fromVersion.toString());
    }

    public FlexlmVersion getFromVersionObject() { return fromVersion; }

    /**
     * @return The version of the feature or package.
     */
    public String getVersion() {
        return version == null ? "" : convertEncoding(version.toString());
    }

    public FlexlmVersion getVersionObject() { return version; }

    /**
     * @return The expiration date.
     */
    public String getExpirationDate() {
        return convertEncoding(expirationDate.toString());
    }

    public FlexlmDate getExpirationDateObject() { return expirationDate; }

    public int getIntCount() { return count; }

    /**
     * @return The count of the feature or package, or "uncounted".
     */
    public String getCount() {
        // Count 0 is reported as "uncounted", mirroring the parsing of that word.
        return (count == 0) ? "uncounted" : Integer.toString(count);
    }

    /**
     * @return The vendor code for the feature or package.
     */
    public String getCode() { return convertEncoding(code); }

    /**
     * @return The SIGN vendor signature for the feature or package.
     */
    public String getSignature() { return convertEncoding(signature1); }

    /**
     * @return The SIGN2 vendor signature for the feature or package. 
     */
    public String getSignature2() { return convertEncoding(signature2); }

    public String getCvdAuth() { return convertEncoding(cvdAuth); }

    /**
     * Collects LK, SIGN and SIGN2, then every value from every AUTH vendor map. The order of AUTH
     * values follows HashMap iteration and is not fixed.
     */
    public String[] getSignatures()
    {
        // return all of the signatures for a line
        ArrayList list = new ArrayList();

        if(code != null)
            list.add(getCode());

        if(signature1 != null)
            list.add(getSignature());

        if(signature2 != null)
            list.add(getSignature2());

        if(cvdAuth != null) {
            Iterator it = cvdSignatureMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // entry.getKey is the vendor name
                // entry.getValue is the Map for this vendor
                Map m = (Map) entry.getValue();
                Iterator keyValIt = m.entrySet().iterator();
                while (keyValIt.hasNext()) {
                    Map.Entry keyValEntry = (Map.Entry) keyValIt.next();
                    String value = (String) keyValEntry.getValue();
                    list.add(convertEncoding(value));
                }
            }

        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns the AUTH map for the vendor when one exists. Otherwise it builds a fresh map from
     * LK/SIGN/SIGN2 with only the non-null entries. The AUTH map is the stored one, not a copy.
     */
    public Map getVendorSignatures(String vendorName) {
        Map m = (Map) cvdSignatureMap.get(vendorName);
        if (m == null) {
            m = new HashMap();
            if (code != null) m.put("LK", getCode());
            if (signature1 != null) m.put("SIGN", getSignature());
            if (signature2 != null) m.put("SIGN2", getSignature2());
        }
        
        return m;
    }

    /**
     * The first name in vendorSignatureNames that has a value wins, so that array's order is the
     * precedence. Returns null if none match.
     */
    public String getVendorSignature(String vendorName) {
        Map m = getVendorSignatures(vendorName);
        for (int i=0; i < vendorSignatureNames.length; i++) {
            if (m.get(vendorSignatureNames[i]) != null)
                return (String) m.get(vendorSignatureNames[i]);
        }

        return null;
    }

    /**
     * @return The first 20 characters of the vendor code, or else of the
     * first or second vendor signature, or "" if none is present.
     */

    public String getFeatureIdentifier() {
        // limit the feature identifier length to 20
        String s = null;
        // Precedence is license key, then SIGN, then SIGN2, cut to at most 20 characters. Example:
        // a 40-character SIGN with no key gives its first 20 characters.
        int FeatIdLength = 20;

            if (code != null) s = code;
            else if (signature1 != null) s = signature1;
            else if (signature2 != null) s = signature2;
            if (s != null)  s = s.substring(0,(s.length()<FeatIdLength )?s.length():FeatIdLength);
                // no code at all!
            else s = "";
        return convertEncoding(s);
    }

    /**
     * getHostId returns the HostId as an object of type HostId.
     * @return The HostId object representing the HOSTID of this feature or package.
     */
    public HostId getHostId() { return hostid; }

    /**
     * @return The HOSTID of this feature or package represented as a String, or null.
     */
    public String getHostIdString() { return hostid == null? null :
         convertEncoding(hostid.toString()); }

    /**
     * @return The VENDOR_STRING for this feature or package.
     */
    public String getVendorString() { return convertEncoding(vendorString); }

    /**
     * @return The notice for this feature or package.
     */
    public String getNotice() { return convertEncoding(notice); }

    /**
     * @return The issuer for this feature or package.
     */
    public String getIssuer() { return convertEncoding(issuer); }

    /**
     * @return The serial number for this feature or package.
     */
    public String getSerialNumber() { return convertEncoding(serial); }

    /**
     * @return The start date for this feature or package, or null if
     * no start date is present.
     */

    public String getStartDate() {
        return startDate == null? null :
            convertEncoding(startDate.toString());
    }

    public FlexlmDate getStartDateObject() {return startDate; }

    public String getEncodedStartDate() {
        return null;
    }
    public String getIssuedDate() {
        return issuedDate == null? null :
            convertEncoding(issuedDate.toString());
    }

    public FlexlmDate getIssuedDateObject() { return issuedDate; }

    public String getDupGroup() {
        return dupGroup == null? null :
            convertEncoding(dupGroup.toString());
    }

    public int getDupMask() {
        // With no group a fixed default mask is returned, not 0.
        return dupGroup == null? 134217728 :
                                 dupGroup.getDupMask();
    }

    public String getSuiteDupGroup() {
        return suiteDupGroup == null? null :
            convertEncoding(suiteDupGroup.toString());
    }

    public int getSuiteDupMask() {
        return suiteDupGroup == null? 134217728 :
                                      suiteDupGroup.getDupMask();
    }


    /**
     * Method supersedePresent
     *
     *
     * @return true if the SUPERSEDE option is present.
     *
     */
    public boolean supersedePresent() { return supersedePresent; }

    /**
     * Method getSupersedeList
     *
     * @return The list of names from the SUPERSEDE keyword.
     * An array of java.lang.String objects.
     *
     */
    public String[] getSupersedeList() { return namesSuperseded; }

    /**
     * Method getSupersedeListString returns the list of names from the
     * SUPERSEDE keyword as one String with leading and following
     * quotes as in the license file.
     *
     * @return The list of names from the SUPERSEDE keyword.
     *
     */
    public String getSupersedeListString() {
        String[] sa = getSupersedeList();
        if (sa == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < sa.length; i++) {
            sb.append(sa[i] + " ");
        }
        // The SUPERSEDE names are joined with single spaces and wrapped in double quotes. Example:
        // {"a","b"} gives "\"a b\"".
        return convertEncoding("\"" + (new String(sb)).trim() + "\"");
    }

    /**
     * Method getPlatformsArray returns the list of platforms in a platforms
     * parameter.
     *
     * @return The list of platforms, or null if no platforms is present.
     * An array of java.lang.String objects.
     *
     */
    public String[] getPlatformsArray() { return platforms; }

    /**
     * Method getPlatforms returns the list of platforms as one
     * space-separated String.
     *
     * @return The list of platforms, or null if no platforms is present.
     *
     */
    public String getPlatforms() {
        String s1 = null;
        if (platforms != null) {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < platforms.length; i++) {
                sb.append(platforms[i] + " ");
            }
            s1 = new String(sb);
            s1 = s1.trim();
        }
        return convertEncoding(s1);
    }
    public boolean getTerminalServerOK() { return terminalServerOK; }
    public boolean getOneTerminalServerOK() { return oneTerminalServerOK; }



    /**
     * @return true if BORROW is present in this line.
     */
    public boolean getBorrowPresent() { return borrowPresent; }

    /**
     * @return the maximum number of hours that this feature can be borrowed on this
     * line.
     */
    public int getBorrowCount() { return borrow; }

    public boolean getCapacityPresent() { return capacity; }
    public int getMinimum() { return minimum; }
    public int getOverdraft() { return overdraft; }

    /**
     * @return true if a FLOAT_OK keyword is present.
     */
    public boolean floatOkPresent() { return floatOKPresent; }
    /**
     * @return The HostId object for the FLOAT_OK keyword.  Null if none or "".
     */
    public HostId getFloatOkHostid() { return floatOKHostid; }

    /** @return The HostId for the FLOAT_OK keyword as a String.
     */
    public String getFloatOkHostidString() {
        return floatOKHostid == null? null : 
            convertEncoding(floatOKHostid.toString()); }

    /**
     * @return true if this feature is HOST_BASED.
     */
    public boolean isHostBased() { return hostBasedPresent; }
    /**
     * @return the HOST_BASED count.
     */
    public int getHostBasedCount() { return hostBased; }
    /**
     * @return true if this feature is USER_BASED.
     */
    public boolean isUserBased() { return userBasedPresent; }
    /**
     * @return the USER_BASED count.
     */
    public int getUserBasedCount() { return userBased; }

    /** getAssetInfo
     *
     * @return The asset information string, or null.
     */
    public String getAssetInfo() { return convertEncoding(assetInfo); }

    /**
     * The info setters mark the element dirty; setChecksum does not.
     */
    public void setAssetInfo(String s) {
        isDirty = true;
        assetInfo = s;
    }

    /** getDistInfo
     *
     * @return The distributor information string, or null.
     */
    public String getDistInfo() { return convertEncoding(distInfo); }

    public void setDistInfo(String s) {
        isDirty = true;
        distInfo = s;
    }
    /** getUserInfo
     *
     * @return The user information string, or null.
     */
    public String getUserInfo() { return convertEncoding(userInfo); }

    public void setUserInfo(String s) {
        isDirty = true;
        userInfo = s;
    }

    /** getVendorInfo
     *
     * @return The vendor information string, or null.
     */
    public String getVendorInfo() { return convertEncoding(vendorInfo); }
    public void setVendorInfo(String s) {
        isDirty = true;
        vendorInfo = s;
    }
    /** getChecksum
     *
     * @return The checksum provided for this feature or package.
     */
    public int getChecksum() { return checksum; }
    public void setChecksum(int ck) {
        checksum = ck;
    }

    /**
     * Method getTimeZonesArray returns the list of timezones in a timezones parameter.
     * @return The list of timezones, or null if no timezones is present.
     *
     * An array of java.lang.String objects.
     *
     */
    public String[] getTimeZonesArray() { return timeZones; }
  
    /**
     * Method getTimeZones returns the list of timezones as one
     * space-separated String.
     *
     * @return The list of timezones, or null if no timezones is present.
     *
     */
     
    public String getTimeZones() {
        String s1 = null;
        if (timeZones != null) {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < timeZones.length; i++) {
                sb.append(timeZones[i] + " ");
            }
            s1 = new String(sb);
            s1 = s1.trim();
        }
        return convertEncoding(s1);
    }
        
    /**
     * @return The vm_platforms specified by the VM_PLATFORMS keyword.
     */

    public String getVm_platforms() {
        return convertEncoding(vm_platforms);
    }

    /**
     * Splits on whitespace. Both null and whitespace-only input give null, never an empty array.
     */
    public static String[] toStringArray(String s) {
        if (s == null) return null;
        StringTokenizer st = new StringTokenizer(s);
        int nValues = st.countTokens();
        if (nValues < 1) return null;
        String[] sa = new String[nValues];
        for (int i = 0; i < nValues; i++) {
            sa[i] = st.nextToken();
        }
        return sa;
    }
    
    /**
     * Appends an int in a variable-length form of one to four bytes, low byte first, each XORed
     * into the buffer. The buffer starts zeroed, so on fresh space this is a plain write. A value
     * gets a second byte only above 0xff or below -0x100, a third only beyond ±0x7d00, and a
     * fourth only beyond ±0xf42400. Example: 5 gives one byte, 0x05. 4660 (0x1234) gives two
     * bytes, 0x34 then 0x12, and stops because 4660 is not above 0x7d00. -1 gives one byte, 0xff.
     */
    protected int addInt(byte[] b, int index, int value) {
        b[index++] ^= (byte) (value & 0x0ff);
        if (value > 0x00ff || value < -0x100) {
            b[index++] ^= (byte) ((value >> 8) & 0x0ff);
        }
        if (value > 0x7d00 || value < -0x7d00) {
            b[index++] ^= (byte) ((value >> 16) & 0x0ff);
        }
        if (value > 0xf42400 || value < -0xf42400) {
            b[index++] ^= (byte) ((value >> 24) & 0x0ff);
        }
        return index;
    }

    // Hostid types of 1000 and above combine the crypt code with the type.
    // HostId arrays are encoded recursively.
    protected int addHostId(byte[] b, int index, HostId hid) {
        // A null hostid adds nothing. A crypt code of 0 adds no code prefix, only the value.
        if (hid == null) return index;
        int code = hid.getCryptCode();
        int hidType = hid.getType();

        if (code == 0) ;
        else {
            // Types at or above 1000 fold the type into the code before it is written.
            if (hidType >= 1000) code = code ^ hidType;
            
            index = addInt(b, index, code);
        }
        Object ret = hid.getValue();
        String s = hid.getKeyword();

        if (ret == null) ;
        else {
            if (ret instanceof String) {
                // For these string types the keyword is prefixed, joined by "-" for types 51/52
                // and by "=" for 502/503/301, so the keyword form is signed along with the value.
                if (hidType == 52
                      || hidType == 51) {
                    ret = s + "-" + ret;
                }
                else if (hidType == 502
                   || hidType == 503
                   || hidType == 301) {
                    ret = s + "=" + ret;
                }
                index = addString(b, index, (String) null, (String) ret);
            }
            else if (ret instanceof Integer) {
                index = addInt(b, index, ((Integer) ret).intValue());
            }
            else if (ret instanceof byte[]) {
                index = addBytes(b, index, (byte[]) ret);        
            }
            else if (ret instanceof int[]) {
                int[] xx = (int[]) ret;
                for (int i = 0; i < xx.length; i++) {
                    index = addInt(b, index, xx[i]);
                }
            }
            else if (ret instanceof HostId[]) {
                HostId[] xx = (HostId[]) ret;
                for (int i = 0; i < xx.length; i++) {
                    index = addHostId(b, index, xx[i]);
                }
            }
            else {
                throw new RuntimeException(
              "unknown type returned from HostId.getValue() (HostId ="
                            +  hid.toString() + ")");
            }
        }

        return index;
    }

    /**
     * Strings are signed as keyword=value with all whitespace removed, encoded as ISO-8859-1 and
     * then uppercased. Example: keyword "SN" with value "ab 12" is written as the bytes of
     * "SN=AB12". A null value writes nothing, even the keyword.
     */
    public int addString(byte[] b, int index, String keyword, String s) {
        if (s== null) return index;
        String item;
        if (keyword != null) {
            // the separator is "=" for SIGN=xx and same for other keywords
            item = keyword + "=" + s;
        }
        else item = s;
        // All whitespace is removed from strings before they are encoded.
        item = normalizeWhitespace(item, false);

        byte[] itemb = null;
        try {
            itemb = item.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("UnsupportedEncodingException on ISO-8859-1");
        }

        byte[] itemib = toFlexUpper(itemb);

        index = addBytes(b, index, itemib);
        return index;
    }

    /**
     * 7-bit bytes are uppercased with Character.toUpperCase. High bytes go through the fixed table
     * below, and bytes not in the table are left unchanged. Empty or null input returns null.
     */
    private static byte[] toFlexUpper(byte[] b) {
        byte[] out = null;
        if (b != null && b.length > 0) {
            out = new byte[b.length];
            for (int i=0; i < out.length; i++) {
                if ((b[i] & 0x80) == 0) {       // 7-bit ASCII
                    char c = (char) b[i];
                    c = Character.toUpperCase(c);
                    out[i] = (byte) c;
                }
                else {
                    byte bb = b[i];     // ISO-8859-1 upper case mapping
                    switch (bb) {
                        case (byte) 154 :
                            bb = (byte)     138; break;
                        case (byte) 156 :
                            bb = (byte) 140; break;
                        case (byte) 158 :
                            bb = (byte) 142; break;

                        case (byte) 131 :   bb = (byte) 131; break;

                        case (byte) 223 :   bb = (byte) 223; break;

                        case (byte) 224
                                :       bb = (byte) 192; break;
                        case (byte) 225
                                :       bb = (byte) 193; break;
                        case (byte) 226
                                :       bb = (byte) 194; break;
                        case (byte) 227
                                :       bb = (byte) 195; break;
                        case (byte) 228
                                :       bb = (byte) 196; break;
                        case (byte) 229
                                :       bb = (byte) 197; break;
                        case (byte) 230
                                :       bb = (byte) 198; break;
                        case (byte) 231
                                :       bb = (byte) 199; break;
                        case (byte) 232
                                :       bb = (byte) 200; break;
                        case (byte) 233
                                :       bb = (byte) 201; break;
                        case (byte) 234
                                :       bb = (byte) 202; break;
                        case (byte) 235
                                :       bb = (byte) 203; break;
                        case (byte) 236
                                :       bb = (byte) 204; break;
                        case (byte) 237
                                :       bb = (byte) 205; break;
                        case (byte) 238
                                :       bb = (byte) 206; break;
                        case (byte) 239
                                :       bb = (byte) 207; break;
                        case (byte) 240
                                :       bb = (byte) 208; break;
                        case (byte) 241
                                :       bb = (byte) 209; break;
                        case (byte) 242
                                :       bb = (byte) 210; break;
                        case (byte) 243
                                :       bb = (byte) 211; break;
                        case (byte) 244
                                :       bb = (byte) 212; break;
                        case (byte) 245
                                :       bb = (byte) 213; break;
                        case (byte) 246
                                :       bb = (byte) 214; break;

                        case (byte) 248
                                :       bb = (byte) 216; break;
                        case (byte) 249
                                :       bb = (byte) 217; break;
                        case (byte) 250
                                :       bb = (byte) 218; break;
                        case (byte) 251
                                :       bb = (byte) 219; break;
                        case (byte) 252
                                :       bb = (byte) 220; break;
                        case (byte) 253
                                :       bb = (byte) 221; break;
                        case (byte) 254
                                :       bb = (byte) 222; break;
                        case (byte) 255:        bb = (byte) 159; break;
                                }
                                out[i] = bb;
                        }
                }
        }
        return out;
    }
    public int addBytes(byte[] b, int index, byte[] b2) {
        for (int i = 0; i < b2.length; i++) {
            b[index++] = b2[i];
        }
        return index;
    }
    
    /**
     * Signs the day, the year (years above 1900 are reduced by 1900, so 2025 becomes 125), then
     * the month text in whichever form the date was written. A null date adds nothing.
     */
    public int addDate(byte[] b, int index, FlexlmDate date) {
        if (date == null) return index;
        index = addInt(b, index, date.getDay());
        int year = date.getYear();
        if (year > 1900) year -= 1900;

        index = addInt(b,index, year);

        if (!date.isMonthInDigits) {
            byte[] mbytes = date.getMonth().getBytes();
            index = addBytes(b, index, mbytes);
        }
        else if (date.isMonthInDigits) {
            byte[] mbytes = date.getMonthInDigitsToString().getBytes();
            index = addBytes(b, index, mbytes); 
        }
        return index;
    }
    /**
     * Unlike addInt, the value is written as decimal text in the platform default charset.
     * Example: "OVERDRAFT=5" adds 11 bytes.
     */
    public int addKeywordInt(byte[] b, int index, String keyword, int value) {
        String value2 = keyword + "=" + value;
        value2 = new String(value2);
        index = addBytes(b, index, value2.getBytes());
        return index;
    }


    // With collapse set, each run of whitespace becomes a single space;
    // otherwise all whitespace is removed.
    public static String normalizeWhitespace(String s, boolean collapse) {
        if (s == null || s.length() < 1) {
            return s;
        }
        char[] ca = s.toCharArray();
        char[] ca2 = new char[ca.length];
        int i2 = 0;     // index into ca2
        boolean lastWasWhitespace = false;
        for (int i1 = 0; i1 < ca.length; i1++) {
            if (Character.isWhitespace(ca[i1])) {
                if (collapse && !lastWasWhitespace) {
                    ca2[i2++] = ' ';
                    lastWasWhitespace = true;
                }
            }
            else {
                ca2[i2++] = ca[i1];
                lastWasWhitespace = false;
            }
        }
        String s2 = new String(ca2);
        s2 = s2.substring(0, i2);
        return s2;
    }

    // Converts a hex string to bytes; spaces and double quotes are skipped.
    protected static byte[] hexToBinBytes(String hex) {
        byte[] b2 = new byte[2];
        byte[] b = new byte[hex.length()/2 + 1];
        int b2index = 0;
        int bindex = 0;
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            if (c == ' ' || c == '"') ;
            else {
                b2[b2index++] = (byte) c;
                if (b2index == 2) {
                    b2index = 0;
                    int b3 = Integer.parseInt(new String(b2), 16);
                    b[bindex++] = (byte) b3;
                }
            }
        }
        if (bindex < b.length) {
            byte[] b4 = new byte[bindex];
            System.arraycopy(b, 0, b4, 0, bindex);
            b = b4;
        }
        return b;
    }

    /**
     * Marks every element whose name is listed in another element's SUPERSEDE, when the
     * superseding element dates after it. An element already superseded cannot supersede others,
     * and a target keeps the first element that claimed it. The inner scan walks a clone, and
     * deletions are collected and applied at the end so neither iterator is disturbed. Marking
     * happens even when delete is false.
     */
    public static void applySupersede(LinkedList list, boolean delete) {
        if (list == null || list.size() < 1) return;
        LinkedList list2 = (LinkedList) list.clone();
                ListIterator li= list.listIterator();
        java.util.List deleteList = new LinkedList();
        while (li.hasNext()) {
            LicenseElement fip1 = (LicenseElement) li.next();
            if (fip1.supersededBy == null && fip1.supersedePresent) {
                String[] a1 = (fip1.namesSuperseded == null ?
                    new String[] { fip1.name } :
                    fip1.namesSuperseded );
                for (int i=0; i< a1.length; i++) {
                ListIterator li2= list2.listIterator();
                while (li2.hasNext()) {
                    LicenseElement fip2 = (LicenseElement) li2.next();
                    if (a1[i].equals(fip2.name)
                        && !fip1.equals(fip2)
                        && fip2.supersededBy == null
                        && startsAfter(fip1, fip2) ) {
                        fip2.supersededBy = fip1;
                        if (delete) deleteList.add(fip2);
                    }
                }
                }
            }
        }
        if (deleteList.size() > 0) {
            li = deleteList.listIterator();
            while (li.hasNext()) {
                list.remove(li.next());
            }
        }
    }

    /**
     * The issued date is preferred over the start date. A target with neither date is always
     * superseded. A superseding line with no date never supersedes a dated one. Equal dates do not
     * count as after.
     */
    static boolean startsAfter(LicenseElement l1, LicenseElement l2) {
        FlexlmDate d1, d2;
        d1 = (l1.issuedDate != null ? l1.issuedDate : l1.startDate);
        d2 = (l2.issuedDate != null ? l2.issuedDate : l2.startDate);
        if (d2 == null) return true;
        if (d1 == null) return false;
        return d1.after(d2);
    }


    void setSupersededBy(LicenseElement fip) {
        this.supersededBy = fip;
    }

    void setUpgradedBy(UpgradeLine upg) {
        this.upgradedBy = upg;
    }

        void setExpandedFrom(PackageLine pkg) {
            this.expandedFrom = pkg;
        }

    /** getSupersededBy
     *
     * @return The license line which supersedes this one, or null if none supersedes.
     */
    public LicenseElement getSupersededBy() { return supersededBy; }

    /** getUpgradedBy
     *
     * @return The UpgradeLine which upgrades this LicenseElement, or null.
     */
    public UpgradeLine getUpgradedBy() { return upgradedBy; }

    /**
     * @return The PackageLine which is expanded to this LicenseElement
     */
    public PackageLine getExpandedFrom() { return expandedFrom; }

    /** getLineNumber
     *
     * @return The line number in the file where this line occurs.
     */
    public int getLineNumber() { return lineNumber; }

    /** getFilename
     *
     * @return The name of the license file this line occurs in.
     */

    public String getFilename() { return convertEncoding(filename); }

    private static final int LINE_LENGTH_LIMIT = 75;
    private static final int TAB_LENGTH = 8;
    /**
     * @return The license line text.
     */
    public String getUnparsedLine() {
        return lineText;
    }

    /**
     * Wraps at 75 columns with a backslash-newline-tab continuation, counting the tab as 8
     * columns. Tokens are separated by single spaces, and the output keeps a trailing space.
     */
    public static String printableString(String s) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(s);
        int currentLength = 0;
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            int tokLength = tok.length();
            if (currentLength + tokLength + 1 < LINE_LENGTH_LIMIT) {
                sb.append(tok + " ");
                currentLength += tokLength + 1;
            }
            else {
                sb.append("\\\n\t" + tok + " ");
                currentLength = TAB_LENGTH + tokLength + 1;
            }
        }
        return new String(sb);
    }

    /**
     * Only the all-upper and then all-lower forms of the key are tried; mixed-case keys are not
     * found.
     */
    public static String getWithCaseInsensitiveKey(Hashtable h, String key) {
        String s = (String) h.get(key.toUpperCase());
        if (s == null) s = (String) h.get(key.toLowerCase());
        return s;
    }

    public boolean isDirty() { return isDirty; }

    /**
     * Reinterprets the stored characters as ISO-8859-1 bytes and decodes them as UTF-8. Example:
     * the two chars 0xC3 0xA9 become "é". Input that is not valid UTF-8 yields replacement
     * characters.
     */
    protected String convertEncoding(String s)
    {
        if(s == null)
            return null;
        try {                       
            return new String(s.getBytes("ISO-8859-1"), "UTF-8");
        }
        catch(UnsupportedEncodingException uee) {
            throw new RuntimeException("convertEncoding: UnsupportedEncodingException.");
        }
    }
}
