package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Feature
        implements Sendable, Constants, Comparable
{
    protected String name;          /* Name of the feature/package */
    protected String vendor;        /* Name of the vendor */
    protected Version version;      /* Version field */
    protected String key;           /* The license key (Code field), if present */
    protected String sign;          /* SIGN= signature, if present */
    protected String sign2;         /* SIGN2= signature, if present */
    protected String auth;          /* Authorized sections MAY be absent */
    protected Map sections = new HashMap();      /* An unrolled AUTH section */
    protected ExpirationDate expiration; /* Expiration field */
    protected int count;            /* 0 is UNCOUNTED */
    protected HostId hostId;        /* Restrict to a specific host*/
    protected boolean isFeatureLine;  /* Is this a FEATURE line or INCREMENT line? */
    protected String vendorString;
    protected String notice;
    protected String serialNumber;
    protected String issuer;
    protected ExpirationDate startDate;
    protected ExpirationDate issuedDate;
    protected ShareSpec dupGroup;
    protected ShareSpec suiteDupGroup;
    protected boolean supersedes;
    private static String blockRegex = "(\\w+)=\\(([^()]*)\\)";
    private static String pairRegex = "((\\w|\\.)+)=((\\w+)|\".*\")";
    private static Pattern blockPattern = Pattern.compile(blockRegex);
    private static Pattern pairPattern = Pattern.compile(pairRegex);
    private static final String keyNames[] =
    {
        "LK", "SIGN", "SIGN2",
        "V7.1_LK", "V7.1_SIGN", "V7.1", "V8.0_LK", "V8.0_SIGN",
        "V8.0", "V8.1_LK", "V8.1_SIGN", "V8.1_SIGN2", "V8.1",
        "V8.4_LK", "V8.4_SIGN", "V8.4_SIGN2", "V8.4",
        "V10.1_LK", "V10.1_SIGN", "V10.1_SIGN2", "V10.1",
        "V10.8_LK", "V10.8_SIGN", "V10.8_SIGN2", "V10.8"
    };

    protected String[] supersedeIds;
    protected boolean hostBased;
    protected boolean userBased;
    protected int hostBasedLimit;     /* N in HOST_BASED=N, the count if no N there */
    protected int userBasedLimit;     /* M in USER_BASED=M, the count if no M there */
    protected boolean tsOk;
    protected boolean oneTsOk;
    protected boolean borrowable;
    protected int borrowHours;        /* Expression after BORROW= */
    protected boolean capacity;
    protected boolean floatOk;        /* Can be branded as floating */
    protected HostId floatHostId;      /* Host id given in FLOAT_OK= */
    protected int minimum;            /* Minimum number of licenses */
    protected int overdraft;          /* Number of extra licenses allowed */
    protected String[] platforms;     /* PLATFORMS= list */
    protected String assetInfo;       /* asset_info= value */
    protected String distInfo;        /* dist_info= value */
    protected String userInfo;        /* user_info= value */
    protected String vendorInfo;      /* vendor_info= value */
    protected String binary;
    protected int queue;
    protected String argv;
    protected int termSignal;
    protected int licenseLoss;
    protected int checksum;
    protected int sortOrder;          /* sort keywords */
    protected int checkTime;
    protected String [] timezones;
    protected String vmPlatforms;
    protected ServerAddress[] components;
    protected String componentsText;

    protected String options;
    protected Version fromVersion;
    protected Feature dupParent;
    protected Upgrade group;
    protected Package listing;
    boolean verified;
    boolean checked;
    HostSecurity context;
    LicenseFile container;
    OptionsFileLine parsedLine;
    String fileName;
    String sourceKeyword;
    String sourceVersion;
    int lineNumber;
    int lineType;
    boolean modified;
    Vector pendingLines;
    private static URL [] certicomJarUrls = null;
    private static boolean certicomEnabled = true;
    private static final int LINE_WIDTH = 75;
    private static final int CONTINUATION_INDENT = 8;

    public abstract boolean isValid();

    public abstract void verify() throws FlexLmException;

    /**
     * Sets the check time; a negative value takes the one of the HostSecurity.
     */
    public void setCheckTime(int checkTime)
    {
        // A negative argument falls back to the HostSecurity's check time, which requires context
        // to have been set by populate.
        if (checkTime < 0)
        {
            this.checkTime = context.getCheckTime();
        }
        else
        {
            this.checkTime = checkTime;
        }
    }

    /**
     * Returns true if this feature has a duplicate parent.
     */
    public boolean hasDupParent()
    {
        return dupParent != null;
    }

    /**
     * Parse the OptionsFileLine, which MUST be a FEATURE, INCREMENT, or other
     * valid keyword for a Feature
     *
     * @param line the line to be parsed
     * @param file the LicenseFile which contains this line
     * @param hostSecurity the HostSecurity used for host ids and the check time
     *
     * @exception FlexLmException upon error (e.g. the line is unusable)
     */
    protected void populate(OptionsFileLine line,
                            LicenseFile file,
                            HostSecurity hostSecurity,
                            int minFields,
                            ArrayList keys,
                            String[] additionalKeys)
            throws FlexLmException
    {
        String value;
        int i;

        container = file;
        parsedLine = line;
        lineType = parsedLine.getLineType();
        fileName = parsedLine.getFileName();
        lineNumber = parsedLine.getLineNumber();
        sourceKeyword = parsedLine.getSourceKeyword();
        sourceVersion = parsedLine.getSourceVersion();
        context = hostSecurity;
        checkTime = hostSecurity.getCheckTime();

        // Keywords must be set before getValues and getOptions are read, because they control how
        // the line is split into fields and options.
        line.setKeywords(additionalKeys);
        Vector v = parsedLine.getValues();
        // Too few positional fields is fatal even when the later index checks would have tolerated
        // it.
        if (v.size() < minFields)
        { /* 4001: too few fields */
            throw new LicenseException(-505, 4001, fileName,
                    lineNumber, sourceKeyword, name);
        }

        /* Name */
        if ((i = keys.indexOf("Name")) >= 0 && i < v.size())
        {
            name = (String) v.elementAt(i);
        }

        /* Vendor */
        if ((i = keys.indexOf("Vendor")) >= 0 && i < v.size())
        {
            vendor = (String) v.elementAt(i);
        }

        /* Version */
        if ((i = keys.indexOf("Version")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            version = new Version(value);
        }

        /* FromVersion */
        if ((i = keys.indexOf("FromVersion")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            fromVersion = new Version(value);
        }

        /* Expiration */
        if ((i = keys.indexOf("Expiration")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            try
            {
                expiration = new ExpirationDate(value);
            }
            catch (LicenseException t) {
                throw new LicenseException(t.getErrorCode(), t.getSubCode(),
                        fileName, lineNumber, sourceKeyword, name);
            }
        }

        /* Count */
        if ((i = keys.indexOf("Count")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            // "uncounted" is matched case-insensitively and stored as 0. A literal 0 gives the
            // same result, so the two spellings cannot be told apart afterwards.
            if (value.equalsIgnoreCase("uncounted"))
            {
                count = 0;
            }
            else
            {
                try {
                    count = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw new LicenseException(-502, 4002,
                            fileName, lineNumber, sourceKeyword, name);
                }
                // Negative counts are rejected here. An unparsable count is rejected just above
                // with a different sub code.
                if (count < 0)
                { /* 4003: negative count */
                    throw new LicenseException(-502, 4003,
                            fileName, lineNumber, sourceKeyword, name);
                }
            }
        }

        /* Code */
        if ((i = keys.indexOf("Code")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            key = value;
        }

        /* VENDOR_STRING */
        if ((i = keys.indexOf("VENDOR_STRING")) >= 0 && i < v.size())
        {
            vendorString = (String) v.elementAt(i);
        }

        /* HOSTID */
        if ((i = keys.indexOf("HOSTID")) >= 0 && i < v.size())
        {
            value = (String) v.elementAt(i);
            hostId = parseHostId(value, context);
            if (hostId == null)
                throw new LicenseException(-503, 4022,
                        fileName, lineNumber, sourceKeyword, name);
        }
        /* Line type 4 written with the FEATURE keyword */
        if ((lineType == 4) && (((String) v.elementAt(keys.indexOf("Keyword"))).equals("FEATURE")))
        {
            isFeatureLine = true;
        }


        /* Process options, if any */
        Hashtable options = line.getOptions();
        // With no options, every option-derived field keeps its default, such as false, 0 or null.
        if (options == null) return; /* Nothing is left */

        /* Signatures first */
        if((value = (String) options.get("SIGN")) != null && value.length() != 0)
        {
            sign = value;
        }

        if((value = (String) options.get("SIGN2")) != null && value.length() != 0)
        {
            sign2 = value;
        }

        if((value = (String) options.get("AUTH")) != null && value.length() != 0)
        {
            auth = value;
        }
        // This runs after auth is assigned, and it also runs when AUTH is absent, in which case it
        // does nothing.
        parseAuthSections();

        /* Host ID before vendor string */
        if ((value = (String) options.get("HOSTID")) != null && value.length() != 0)
        {
            hostId = parseHostId(value, context);
            if (hostId == null)
            { /* 4023: invalid HOSTID */
                throw new LicenseException(-503, 4023,
                        fileName, lineNumber, sourceKeyword, name);
            }
        }

        if((value = (String) options.get("VENDOR_STRING")) != null && value.length() != 0)
        {
            vendorString = value;
        }

        if ((value = (String) options.get("NOTICE")) != null && value.length() != 0)
        {
            notice = value;
        }

        if((value = (String) options.get("SN")) != null && value.length() != 0)
        {
            serialNumber = value;
        }

        if ((value = (String) options.get("ISSUER")) != null && value.length()!= 0)
        {
            issuer = value;
        }

        if ((value = (String) options.get("START")) != null && value.length()!= 0)
        {
            startDate = new ExpirationDate(value);
        }

        if ((value = (String) options.get("ISSUED")) != null && value.length() != 0)
        {
            issuedDate = new ExpirationDate(value, Boolean.TRUE);
        }

        if ((value = (String) options.get("DUP_GROUP")) != null && value.length() != 0)
        {
            dupGroup = new ShareSpec(value);
        }

        if ((value = (String) options.get("SUITE_DUP_GROUP")) != null && value.length()
                != 0)
        {
            suiteDupGroup = new ShareSpec(value);
        }

        // SUPERSEDE may appear with no list. In that case supersedes is true and supersedeIds
        // stays null, so resolveDuplicates uses this feature's own name.
        if ((value = (String) options.get("SUPERSEDE")) != null)
        {
            supersedes = true;
            if (value.length() != 0)
            {
                supersedeIds = splitTokens(value);
            }
        }

        if ((value = (String) options.get("HOST_BASED")) != null)
        {
            hostBased = true;
            if (value.length() != 0)
            {
                try
                {
                    hostBasedLimit = Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    throw new LicenseException(-501, 4004, fileName, lineNumber,
                            sourceKeyword, name);
                }
            }
            else
            {
                // This relies on count already being parsed above. HOST_BASED with no value takes
                // the full count, so "HOST_BASED" on a line with count 10 gives a limit of 10.
                hostBasedLimit = count;
            }
        }

        if ((value = (String) options.get("USER_BASED")) != null)
        {
            userBased = true;
            if (value.length() != 0)
            {
                try
                {
                    userBasedLimit = Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    throw new LicenseException(-501, 4005, fileName, lineNumber,
                            sourceKeyword, name);
                }
            }
            else
            {
                // As with HOST_BASED, this depends on count being parsed first.
                userBasedLimit = count;
            }
        }

        if ((String) options.get("TS_OK") != null)
        {
            tsOk = true;
        }

        if ((String) options.get("ONE_TS_OK") != null)
        {
            oneTsOk = true;
        }

        if ((value = (String) options.get("BORROW")) != null)
        {
            borrowable = true;
            if (value.length() != 0)
            {
                try
                {
                    borrowHours = Integer.parseInt(value);
                }
                catch (NumberFormatException e)
                {
                    throw new LicenseException(-501, 4006, fileName, lineNumber,
                            sourceKeyword, name);
                }
            }
            else
            {
                // A bare BORROW means 168 hours, which is 7 × 24.
                borrowHours = 168; /* One week */
            }
        }

        if ((String) options.get("CAPACITY") != null)
        {
            capacity = true;
        }

        if ((value = (String) options.get("FLOAT_OK")) != null)
        {
            if(value.length() != 0)
            {
                floatHostId = parseHostId(value, context);
                if (floatHostId == null)
                { /* 4024: invalid FLOAT_OK host id */
                    throw new LicenseException(-503, 4024,
                            fileName, lineNumber, sourceKeyword, name);
                }
            }
            // floatOk is true even when FLOAT_OK has no host id, and floatHostId then stays null.
            floatOk = true;
        }

        if ((value = (String) options.get("MINIMUM")) != null && value.length() != 0)
        {
            try
            {
                minimum = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4008, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }

        if ((value = (String) options.get("OVERDRAFT")) != null && value.length() != 0)
        {
            try
            {
                overdraft = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4009, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }

        if ((value = (String) options.get("PLATFORMS")) != null && value.length() != 0)
        {
            platforms = splitTokens(value);
        }

        if ((value = (String) options.get("TZ")) != null && value.length() != 0)
        {
            timezones = splitTokens(value);
        }

        if ((value = (String) options.get("VM_PLATFORMS")) != null && value.length() != 0)
        {
            vmPlatforms = value;
        }

        if ((value = (String) options.get("OPTIONS")) != null
                && value.length() > 0)
        { /* options= line */
            this.options = value;
        }

        if ((value = (String) options.get("COMPONENTS")) != null
                && value.length() > 0)
        { /* COMPONENTS= line */
            this.componentsText = value;
            String[] compList = splitTokens(value);
            components = new ServerAddress[compList.length];
            for (i = 0; i < compList.length; i++)
            {
                try
                {
                    // One bad entry fails the whole line with error -82, keeping the sub code from
                    // ServerAddress.
                    components[i] = new ServerAddress(compList[i]);
                }
                catch (FlexLmException e)
                {
                    throw new LicenseException(-82, e.getSubCode(),
                            fileName, lineNumber, sourceKeyword, name);
                }
            }
        }

        if ((value = (String) options.get("asset_info")) != null && value.length() != 0)
        {
            assetInfo = value;
        }

        if ((value = (String) options.get("dist_info")) != null && value.length() != 0)
        {
            distInfo = value;
        }

        if ((value = (String) options.get("user_info")) != null && value.length() != 0)
        {
            userInfo = value;
        }

        if ((value = (String) options.get("vendor_info")) != null && value.length() != 0)
        {
            vendorInfo = value;
        }

        if ((value = (String) options.get("ck")) != null && value.length() != 0)
        {
            try
            {
                checksum = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4010, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }

        if ((value = (String) options.get("sort")) != null && value.length() != 0)
        {
            try
            {
                // "first" maps to 1 and "last" to 200. Any other value must be an integer.
                if (value.equalsIgnoreCase("first"))
                {
                    this.sortOrder = 1;
                }
                else if (value.equalsIgnoreCase("last"))
                {
                    this.sortOrder = 200;
                }
                else
                {
                    this.sortOrder = Integer.parseInt(value);
                }
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4025, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }

        if ((value = (String) options.get("w_binary")) != null && value.length() != 0)
        {
            binary = value;
        }

        if ((value = (String) options.get("w_argv")) != null && value.length() != 0)
        {
            argv = value;
        }

        if ((value = (String) options.get("w_queue")) != null && value.length() != 0)
        {
            try
            {
                queue = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4075, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }

        if ((value = (String) options.get("w_term_signal")) != null && value.length() != 0)
        {
            try
            {
                termSignal = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4076, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }
        if ((value = (String) options.get("W_LIC_LOSS")) != null && value.length() != 0)
        {
            try
            {
                licenseLoss = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                throw new LicenseException(-501, 4077, fileName,
                        lineNumber, sourceKeyword, name);
            }
        }
    }

    /**
     * returns the string that names the source keyword
     *
     * @return  the source keyword
     */

    protected String getSourceKeyword() {
        return sourceKeyword;
    }

    /**
     * returns the string that specifies the source keyword version
     *
     * @return  the source keyword version
     */

    protected String getSourceVersion() {
        return sourceVersion;
    }

    /**
     * Verifies the signature of this line.
     *
     * @exception FlexLmException upon error (e.g. unable to verify)
     */
    void verifySignature()
            throws FlexLmException
    {
        boolean result = false;
        byte[] normalizedLine = encodeForSign();
        URL[] jarUrls = null;


        // SIGN2 is tried first, and SIGN is tried only if SIGN2 is absent or fails. Either one
        // verifying is enough.
        boolean hastwo = sign2 != null;
        boolean hasone = sign != null;

        // A line with neither SIGN nor SIGN2 cannot be verified at all and is rejected before any
        // verifier is loaded.
        if(!hastwo && !hasone)
        {
            throw new LicenseException(-516, 4035, fileName, lineNumber, sourceKeyword, name);
        }

        try {
            // The jar location is looked up at most until it is found or the lookup is disabled.
            // Both certicomJarUrls and certicomEnabled are static, so the result is shared by
            // every Feature in the JVM.
            if(certicomJarUrls == null && certicomEnabled == true) {

                Properties props = new Properties();
                InputStream is = ClassLoader.getSystemResourceAsStream("FlexnetPublisher.properties");
                if (is != null) {
                    props.load(is);
                    String path = props.getProperty("CerticomJarPath");
                    if (path != null) {

                        String fullPath = path + "/" + "EccpressoAll.jar";
                        File file = new File(fullPath);
                        jarUrls = new URL[] {file.toURL()};
                        certicomJarUrls = jarUrls;
                    }
                }
            }
        } catch(NullPointerException e2) { } catch (MalformedURLException e) { } catch (IOException e) { }


        if(certicomJarUrls != null)  {

            certicomEnabled = true;

            if(hastwo)
            {
                result = EcdsaVerifier.verifySignature(normalizedLine,
                        hexToBytes(sign2),
                        context,
                        checkTime, certicomJarUrls);
            }

            if(!result && hasone)
            {
                result = EcdsaVerifier.verifySignature(normalizedLine,
                        hexToBytes(sign), context, checkTime, certicomJarUrls);
            }
        }
        else {

            // Once this is false, later calls never re-read the properties file, even if the jar
            // appears afterwards.
            certicomEnabled = false;

            if(hastwo)
            {
                result = SignatureVerifier.verify(normalizedLine,
                        hexToBytes(sign2),
                        context,
                        checkTime);
            }

            if(!result && hasone)
            {
                result = SignatureVerifier.verify(normalizedLine,
                        hexToBytes(sign), context, checkTime);
            }
        }
        // These flags are set before the exception below, so a failed check is still recorded as
        // checked and not verified.
        verified = result;
        checked = true;

        if(!result)
        { /* 4048: signature did not verify */
            throw new LicenseException(-8, 4048, fileName, lineNumber, sourceKeyword, name);
        }
    }

    /**
     * Encodes this Feature line into the bytes that its signature covers.
     * This method reads the fields necessary to recreate
     * what was originally signed, and stuffs this data into an array
     * of bytes, which may or may not be human readable.
     *
     * @return the byte[] that represents the plain text of this string
     */
    private byte[] encodeForSign()
    {
        /* Assume a reasonable maximum size */
        int length = 0, i;
        // Everything encoded must fit in these 4096 bytes. A longer line throws
        // ArrayIndexOutOfBoundsException inside the write helpers.
        byte[] buf = new byte [4096];


        /* HOSTID first */
        length = writeHostId(buf, length, hostId);
        if ((lineType == 4) && !isFeatureLine)
        { /* An INCREMENT line: magic number */
            // The signature covers the exact byte sequence built here, so the order and presence
            // of every write below must match what the signer produced. Reordering, adding or
            // dropping a field makes every existing signature fail.
            length = writeInt(buf, length, -805230353);
        }
        else if (lineType == 3)
        { /* magic number for line type 3 */
            length = writeInt(buf, length, 59629293);
        }
        else if (lineType == 5)
        { /* magic number, then major and revision of the from version */
            length = writeInt(buf, length, 285552499);
            length = writeInt(buf, length, fromVersion.getMajor());
            length = writeInt(buf, length, fromVersion.getRevision());
        }
        length = writeInt(buf, length, count);

        /* Counted licenses also cover the server host ids, sorted */
        if (count > 0)
        {
            LinkedList l = container.getServers();
            if (l.size() > 0)
            {
                ListIterator i2 = l.listIterator(0);
                // The array is sized for every server, but servers without a host id leave null
                // slots at the end. Only the first j entries are sorted, so Arrays.sort never
                // compares a null. writeHostId then skips the trailing nulls in the loop below.
                HostId[] items = new HostId[l.size()];
                int j = 0;
                Server s;
                while (i2.hasNext())
                {
                    s = (Server) (i2.next());
                    HostId h2 = s.getHostId();
                    if (h2 != null)
                        items[j++] = h2;
                }
                if (j > 0)
                    Arrays.sort(items, 0, j);
                for (i = 0; i < items.length; i++)
                {
                    length = writeHostId(buf, length, items[i]);
                }
            }
        }

        /* Name */
        length = writeString(buf, length, null, name);

        /* Version */
        length = writeInt(buf, length, version.getMajor());
        length = writeInt(buf, length, version.getRevision());

        length = writeString(buf, length, null, vendorString);

        length = writeString(buf, length, null, componentsText);
        /* Fixed marker value */
        length = writeInt(buf, length, 1943061895);

        length = writeDate(buf, length, expiration);

        if (dupGroup != null)
            length = writeNamedInt(buf, length, "DUP_GROUP", dupGroup.getFlags());
        if (suiteDupGroup != null)
            length = writeNamedInt(buf, length, "SUITE_DUP_GROUP", suiteDupGroup.getFlags());


        if (overdraft != 0)
            length = writeNamedInt(buf, length, "OVERDRAFT", overdraft);
        // TYPE and the sub-fields guarded by this block are only written when at least one type
        // flag is set. Adding a flag to computeTypeFlags without also encoding it here, or the
        // reverse, changes which lines verify.
        int type = computeTypeFlags();
        if (type != 0)
        {
            length = writeNamedInt(buf, length, "TYPE", type);

            if (userBased)
                length = writeNamedInt(buf, length, "USER_BASED", userBasedLimit);
            if (hostBased)
                length = writeNamedInt(buf, length, "HOST_BASED", hostBasedLimit);
            if (minimum != 0)
                length = writeNamedInt(buf, length, "MINIMUM", minimum);
            if (platforms != null)
            {
                for (i = 0; i < platforms.length; i++)
                    length = writeString(buf, length, "PLATFORMS", platforms[i]);
            }
            if (vmPlatforms != null)
            {
                length = writeString(buf, length, "VM_PLATFORMS", vmPlatforms);
            }
            if (timezones != null)
            {
                for (i = 0; i < timezones.length; i++)
                    length = writeString(buf, length, "TIMEZONES", timezones[i]);
            }
            if (borrowable)
                length = writeNamedInt(buf, length, "BORROW", borrowHours);
        }

        int pkgopt = computePkgOpt();
        // The SUPERSEDE list is only encoded when some package option bit is set. Since SUPERSEDE
        // itself sets bit 0x02, a supersede list is always covered by the signature.
        if (pkgopt != 0)
        {
            length = writeNamedInt(buf, length, "PKGOPT", pkgopt);
            if (supersedeIds != null)
            {
                for (i = 0; i < supersedeIds.length; i++)
                    length = writeString(buf, length, "SUPERSEDE", supersedeIds[i]);
            }
        }

        length = writeString(buf, length, "ISSUER", issuer);
        length = writeDate(buf, length, issuedDate);
        length = writeString(buf, length, "NOTICE", notice);
        length = writeString(buf, length, "SN", serialNumber);
        // START is written as a bare word followed by the date. It goes through writeString, so it
        // is subject to the same upper-casing.
        if (startDate != null)
        {
            length = writeString(buf, length, null, "START");
            length = writeDate(buf, length, startDate);
        }

        byte[] ret = new byte [length];
        System.arraycopy(buf, 0, ret, 0, ret.length);
        return ret;
    }

    private int computeTypeFlags()
    {
        int lcltype = 0;

        if (capacity)
            lcltype |= 0x01; /* CAPACITY */
        if (hostBased)
            lcltype |= 0x04; /* HOST_BASED */
        if (userBased)
            lcltype |= 0x08; /* USER_BASED */
        if (minimum != 0)
            lcltype |= 0x10; /* MINIMUM */
        if (platforms != null)
            lcltype |= 0x20; /* platforms specified */
        if (borrowable)
            lcltype |= 0x100;    /* BORROW */
        if (floatOk)
            lcltype |= 0x40;
        if (tsOk)
            lcltype |= 0x80;
        if (oneTsOk)
            lcltype |= 0x200;
        if (timezones != null)
            lcltype |= 0x800;
        if(vmPlatforms != null)
            lcltype |= 0x1000;

        return lcltype;
    }

    private int computePkgOpt()
    {
        int pkgopt = 0;
        if (options != null)
        {
            if (options.equals("SUITE"))
                pkgopt |= 0x01;
            else if (options.equals("SUITE_RESERVED"))
                pkgopt |= 0x10;
        }
        if (supersedes)
            pkgopt |= 0x02;
        return pkgopt;
    }

    private static HostId parseHostId(String value, HostSecurity context)
    {
        return HostId.parse(value, context);
    }

    /**
     * Parse the AUTH string into a Map of sections.
     * This takes the text between the outer braces and
     * then will match inner sections, such as USER=(abc cde).
     */
    private void parseAuthSections()
    {
        if(auth != null)
        {
            int startIndex = auth.indexOf("{");
            int endIndex = auth.lastIndexOf("}");
            // AUTH must contain both "{" and a later "}", otherwise substring throws. The opening
            // brace stays in trimmedAuth, which does not matter to the block pattern.
            String trimmedAuth = auth.substring(startIndex, endIndex);
            Matcher sectionMatcher = blockPattern.matcher(trimmedAuth);
            Matcher pairMatcher;

            // For example, "{ USER=(LK=ABC SIGN=\"12 34\") }" gives section "USER" mapped to
            // {LK=ABC, SIGN=12 34}. A repeated section name replaces the earlier one.
            while(sectionMatcher.find())
            {
                String name = sectionMatcher.group(1);
                String sectionText = sectionMatcher.group(2);

                Map sectionValues = new HashMap();
                pairMatcher = pairPattern.matcher(sectionText);
                while(pairMatcher.find())
                {
                    sectionValues.put(pairMatcher.group(1), // key
                            /* quotes are stripped */
                            pairMatcher.group(3).replaceAll("\"",""));       // value
                }
                sections.put(name, sectionValues);
            }
        }
    }

    /**
     * Gets the Name, which names the feature/package.
     *
     * @return  Name to which this pertains
     */
    public String getName() {
        return convertEncoding(name);
    }

    /** Set the feature name */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * If true, this line was written with the FEATURE keyword.
     *
     * @return  whether this is a feature
     */
    public boolean isFeature()
    {
        return isFeatureLine;
    }

    /**
     * The opposite of {@link #isFeature}.
     *
     * @return whether this is a package
     */
    public boolean isPackage()
    {
        return !isFeature();
    }

    /**
     * Gets the Vendor of this feature.
     *
     * @return  Vendor string
     */
    public String getVendor() {
        return convertEncoding(vendor);
    }

    /**
     * Gets the <B>from</B> version, for upgrades, as a <B>String</B>.
     *
     * @return  From version, if present, or "" if not an upgrade
     */
    public String getFromVersionString() {
        return fromVersion == null? "" : convertEncoding(fromVersion.toString());
    }

    /**
     * Gets the <B>from</B> version, for upgrades, as a <B>Version</B> object.
     *
     * @return  From version, if present, or null
     */
    public Version getFromVersion() {
        return fromVersion;
    }

    /**
     * Gets the Version part as a <B>String</B> of this feature /package.
     *
     * @return  Version
     */
    public String getVersionString() {
        return version == null? "" : convertEncoding(version.toString());
    }

    /**
     * Gets the Version part as a Version object of this feature /package.
     *
     * @return  Version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Gets the expiration date as string.
     *
     * @return Expiration date
     */
    public String getExpirationString() {
        return convertEncoding(expiration.toString());
    }

    /**
     * Gets the expiration date as an ExpirationDate object.
     *
     * @return the expiration date
     */
    public ExpirationDate getExpiration()
    {
        return expiration;
    }

    /**
     * Gets the count, as a <B>number</B>.
     *
     * @return  number of licenses - 0 for UNCOUNTED
     * */
    public int getCount() {
        return count;
    }

    /**
     * Gets the count, as a <B>String</B>.
     *
     * @return  a String representation of the number of licenses -
     * the String "uncounted" for UNCOUNTED  Features
     */
    public String getCountString() {
        if (count == 0)
        {
            return "uncounted";
        }
        return Integer.toString(count);
    }

    /**
     * Gets the Key string, if one is present in the Feature line.
     *
     * @return the Key string that was present on the Feature line,
     * or null if none present
     */
    public String getKey() {
        return convertEncoding(key);
    }

    /**
     * Gets the code signature from the SIGN=value field, if one
     * was present on the Feature line.
     *
     * @return   the SIGN string that was present, or null if SIGN is not present.
     * */
    public String getSign() {
        return convertEncoding(sign);
    }

    /**
     * Gets the code signature for the SIGN2=value, if one
     * was present on the Feature line.
     *
     * @return   the SIGN2 string that was present, or null if SIGN2 is not present.
     * */
    public String getSign2() {
        return convertEncoding(sign2);
    }

    /**
     * Gets the auth string, if present.
     * See also {@link #getSection(String) getSection()}.
     *
     * @return the auth string that was present on the Feature line, or null
     * if none present
     */
    public String getAuth() {
        return convertEncoding(auth);
    }

    /**
     * Gets the signatures that were present on the line, whether
     * merged into our AUTH section, or still in the key/SIGN/SIGN2
     * fields.
     *
     * @return   The signature array, which may have 0 elements (if no signatures
     * were on this line)
     */
    public String[] getSignatures()
    {
        // The result lists LK, SIGN and SIGN2 first, then every value of every AUTH section in
        // HashMap order, so that part has no fixed order.
        List List = new ArrayList();

        if(key != null)
            List.add(getKey());
        if(sign != null)
            List.add(getSign());
        if(sign2 != null)
            List.add(getSign2());

        if(auth != null)
        {
            /* These are relative to AUTH, not the FEATURE line as a whole */
            Map sectionValues;
            for (Iterator i = sections.entrySet().iterator(); i.hasNext();)
            {
                sectionValues = (Map)((Map.Entry)i.next()).getValue();
                for(Iterator j = sectionValues.entrySet().iterator(); j.hasNext();)
                {
                    List.add(convertEncoding((String)((Map.Entry)j.next()).getValue()));
                }
            }
        }
        return (String[])(String[])List.toArray(new String[] {});
    }

    /**
     * Gets an "authorized section" as a Map mapping attribute names to
     * attribute values.
     * The names in the Map are, for example, "LK", "SIGN", or similar.
     *
     * @param   mapName the name of the Map to return
     * @return  a Map that contains all of the attributes in the section
     * asked for.  If it is not present, this returns the
     * Keyword section (i.e. LK, SIGN, SIGN2) as if they were in the
     * AUTH section.
     */
    public Map getSection(String mapName)
    {
        Map curSection = (Map)sections.get(mapName);
        // When the section is absent, a fresh map is built on every call from LK, SIGN and SIGN2.
        // Changes to the returned map are never kept.
        if (curSection == null)
        {
            /* Map SIGN etc. as if they were in an AUTH section */
            curSection = new HashMap();

            if(key != null)
                curSection.put("LK", getKey());
            if(sign != null)
                curSection.put("SIGN", getSign());
            if(sign2 != null)
                curSection.put("SIGN2", getSign2());
        }
        return curSection;
    }

    /**
     * Gets the first known key found in the named section.
     *
     * @param mapName the name of the section to look under
     * @return the key, or null if none was found
     */
    public String getSectionKey(String mapName)
    {
        Map section = getSection(mapName);
        // The order of keyNames sets priority: the first name present in the section is returned,
        // so "LK" wins over "SIGN".
        for(int i = 0; i < keyNames.length; i++)
        {
            if(section.get(keyNames[i]) != null)
            {
                return (String)section.get(keyNames[i]);
            }
        }
        return null;
    }

    /** Gets the license key prefix.
     * This is the
     * first 20 characters of the key, sign, or sign2.
     */
    public String getKeyPrefix()
    {
        String s = null;
        if(key != null)
            s = key;
        else if(sign != null)
            s = sign;
        else if(sign2 != null)
            s = sign2;
        String ret = "";
        // At most 20 characters are kept, so a 30-character key returns its first 20 characters.
        // The key is preferred over SIGN and SIGN2. With none of them, the result is "".
        if(s != null)
            ret = s.substring(0, s.length() < 20 ? s.length() : 20);
        return convertEncoding(ret);
    }

    /** Returns information stored in the HOSTID specification. */
    public HostId getHostId() {
        return hostId;
    }
    /** Returns the HOSTID= specification, as a String */
    public String getHostIdString() {
        return hostId == null ? null : convertEncoding(hostId.toString());
    }
    /** Returns the VENDOR STRING */
    public String getVendorString() {
        return convertEncoding(vendorString);
    }
    public String getNotice()
    {
        return convertEncoding(notice);
    }
    public String getIssuer() {
            return convertEncoding(issuer);
    }
    public String getSerialNumber() {
            return convertEncoding(serialNumber);
    }
    public String getStartString() {
        return startDate == null ? null :
                convertEncoding(startDate.toString());
    }

    /**
     *  Get the start date for this Feature, if present. **/
    public ExpirationDate getStartDate()
    {
        return startDate;
    }
    /**
     * Always returns null.
     *
     * @return null
     */
    public String getReserved() {
        return null;
    }
    public String getIssuedString() {
        return issuedDate == null ? null :
                convertEncoding(issuedDate.toString());
    }
    public ExpirationDate getIssued() {
        return issuedDate;
    }
    public String getDupGroupString() {
        return dupGroup == null ? null :
                convertEncoding(dupGroup.toString());
    }
    public int getDupGroupId() {
        // When no DUP_GROUP is present, this fixed value is returned instead of flags.
        return dupGroup == null ? 0x08000000 :
                dupGroup.getFlags();
    }
    public String getSuiteDupGroupString() {
        return suiteDupGroup == null ? null :
                convertEncoding(suiteDupGroup.toString());
    }
    public int getSuiteDupGroupId() {
        return suiteDupGroup == null ? 0x08000000 :
                suiteDupGroup.getFlags();
    }
    public boolean isSupersedes() {
        return supersedes;
    }

    /**
     * Gets the list of features that are superseded by this one.
     * @return   this feature's SUPERSEDE= list
     */
    public String[] getSupersedeIds() {
        return supersedeIds;
    }
    /**
     * Gets the list of features that are superseded by this one,
     * as a quoted space-separated string.
     * @return   this feature's SUPERSEDE= list
     */
    public String getSupersedeString() {
        String[] s = getSupersedeIds();
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            // Entries are joined with single spaces, trimmed and wrapped in quotes. For example,
            // {"a","b"} gives "\"a b\"".
            sb.append(s[i] + " ");
        }
        return convertEncoding("\"" + new String(sb).trim() + "\"");
    }

    /**
     * Returns the array of Platforms this is licensed for.
     *
     * @return  Platforms, or null if none given
     */
    public String [] getPlatforms() {
        return platforms;
    }

    /**
     * Returns the <b>space-separated</b> list of
     * Platforms this is licensed for.
     *
     * @return  Platforms
     */
    public String getPlatformsString() {
        if (platforms == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < platforms.length; i++) {
            sb.append(platforms[i] + " ");
        }
        return convertEncoding(new String(sb).trim());
    }

    /**
     * Returns ok for timeshare options
     *
     * @return true/false
     */
    public boolean isTsOk() {
        return tsOk;
    }

    /**
     * Returns ok for one timeshare options
     *
     * @return true/false
     */
    public boolean isOneTsOk() {
        return oneTsOk;
    }

    /**
     * Returns borrowable status
     *
     * @return true/false
     */
    public boolean isBorrowable() {
        return borrowable;
    }

    /**
     * Returns borrowable hours
     *
     * @return borrow hours
     */
    public int getBorrowHours() {
        return borrowHours;
    }
    /**
     * Get the capacity status of this Feature
     *
     * @return capacity flag
     */
    public boolean isCapacity() {
        return capacity;
    }
    /**
     * Returns minimum count
     *
     * @return Minimum
     */
    public int getMinimum() {
        return this.minimum;
    }

    /**
     * Returns overdraft count
     *
     * @return Overdraft
     */
    public int getOverdraft() {
        return this.overdraft;
    }

    /**
     * Returns float status
     *
     * @return true/false
     */
    public boolean isFloatOk() {
        return floatOk;
    }
    /**
     * Returns floating HOSTID= restriction, if present.
     * @return  the HostId given in FLOAT_OK=, or null if none
     */
    public HostId getFloatHostId() {
        return floatHostId;
    }
    /** Returns floating HOSTID= string. */
    public String getFloatHostIdString() {
        return floatHostId == null ? null : convertEncoding(floatHostId.toString());
    }

    /**
     * Returns host based Status
     *
     * @return host based
     */
    public boolean isHostBased() {
        return this.hostBased;
    }

    /**
     * Return maximum locks for one host
     */
    public int getHostBasedLimit() {
        return hostBasedLimit;
    }
    /**
     * Returns user based Status
     *
     * @return user based
     */
    public boolean isUserBased() {
        return this.userBased;
    }
    /**
     * Return maximum locks for one user
     */
    public int getUserBasedLimit() {
        return userBasedLimit;
    }
    /**
     * Returns the asset_info value
     *
     * @return asset info
     */
    public String getAssetInfo() {
        return convertEncoding(assetInfo);
    }

    /**
     * Sets assetinfo
     */
    public void setAssetInfo(String assetInfo)
    {
        // Only the four info setters mark the feature modified. setChecksum and setName do not.
        modified = true;
        this.assetInfo = assetInfo;
    }
    /**
     * Returns the dist_info value
     *
     * @return dist info
     */
    public String getDistInfo() {
        return convertEncoding(distInfo);
    }

    /**
     * Sets distinfo
     */
    public void setDistInfo(String distInfo)
    {
        modified = true;
        this.distInfo = distInfo;
    }
    /**
     * Returns the user_info value
     *
     * @return user info
     */
    public String getUserInfo() {
        return convertEncoding(userInfo);
    }

    /**
     * Sets userinfo
     */
    public void setUserInfo(String userInfo)
    {
        modified = true;
        this.userInfo = userInfo;
    }
    /**
     * Returns the vendor_info value
     *
     * @return vendor info
     */
    public String getVendorInfo() {
        return convertEncoding(vendorInfo);
    }

    /**
     * Sets vendorinfo
     */
    public void setVendorInfo(String vendorInfo)
    {
        modified = true;
        this.vendorInfo = vendorInfo;
    }

    /**
     * Returns checksum
     *
     * @return checksum
     */
    public int getChecksum() {
        return checksum;
    }

    /**
     * Set checksum
     */
    public void setChecksum(int checksum)
    {
        this.checksum = checksum;
    }

    /**
     * Returns the array of
     * time zones this is licensed for.
     *
     * @return  time zones
     */
    public String [] getTimezones() {
        return timezones;
    }

    /**
     * Returns the <b>space-separated</b> list of
     * time zones this is licensed for.
     *
     * @return  time zones
     */
    public String getTimezonesString()
    {
        if (timezones == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < timezones.length; i++) {
            sb.append(timezones[i] + " ");
        }
        return convertEncoding(new String(sb).trim());
    }
    /**
     * A <B>space-separated</B> string of vm platforms.
     *
     * @return  the VM_PLATFORMS= value.  Returns null if no
     * vm platforms are restricted to.
     */
    public String getVmPlatforms() {
        return convertEncoding(vmPlatforms);
    }

    /** Given a String of something like
     * "foo bar baz", converts to a String array containing
     * "foo", "bar", "baz".  Returns null for null or blank input.
     */
    public static String [] splitTokens(String str)
    {
        if (str == null)
            return null;
        StringTokenizer stt = new StringTokenizer(str);
        int tokens = stt.countTokens();
        // A blank string has no tokens and returns null rather than an empty array.
        if (tokens < 1)
            return null;
        String [] f = new String [tokens];
        for(int i = 0; i < tokens; i++)
            f[i] = stt.nextToken();
        return f;
    }

    /* Write things into a buffer in "XOR=" format, i.e. type method. */
    protected int writeInt(byte[] outbuf,int outp,int i) {
        // Values are XORed into the buffer rather than stored. Since encodeForSign starts from a
        // fresh zeroed array, each XOR behaves as a plain write there.
        outbuf[outp++] ^= (byte) (i & 255);
        // The width varies with magnitude. For example, 300 writes two bytes, 0x2C then 0x01,
        // while -1 writes the single byte 0xFF. Only values beyond ±16000000 take all four bytes.
        if (i>255 || i<-256)
            outbuf[outp++] ^= (byte) (i >> 8 & 255);
        if (i>32000 || i<-32000)
            outbuf[outp++] ^= (byte) (i >> 16 & 255);
        if (i>16000000 || i<-16000000)
            outbuf[outp++] ^= (byte) (i >> 24 & 255);
        return outp;
    } /* writeInt() */

    /**
     * Writes a HOSTID: its flags, then its value, which can be a string,
     * an integer, bytes, integers or nested host ids.
     */
    protected int writeHostId(byte[] outbuf,int outp,HostId h) {
    if (h == null)
        return outp;
    int flags = h.getFlags();
    if (flags != 0) {
           int type = h.getType();
           // For types of 1000 and above, the type is folded into the flags with XOR before
           // writing. Smaller types write the flags alone. Nothing is written when the flags are
           // 0.
           outp = writeInt(outbuf,outp, type < 1000 ? flags : flags ^ type);
    }
    Object v = h.getValue();
    if (v != null) {
        // A value may be a String, Integer, byte[], int[] or nested HostId[]. Arrays are written
        // element by element, and nested ids recurse. Any other value type stops encoding with a
        // RuntimeException.
        if (v instanceof String)
            outp = writeString(outbuf, outp, null, (String) v);
        else if (v instanceof Integer)
            outp = writeInt(outbuf, outp, ((Integer) v).intValue());
        else if (v instanceof byte[])
            outp = writeBytes(outbuf, outp, (byte[]) v);
        else if (v instanceof int[]) {
            int[] ints = (int[])v;
            for(int i = 0; i < ints.length;i++)
                outp = writeInt(outbuf, outp, ints[i]);
        }
        else if (v instanceof HostId[]) {
            HostId[] ids = (HostId[])v;
            for(int i = 0; i < ids.length; i++)
                outp = writeHostId(outbuf, outp, ids[i]);
        }
        else
            throw new RuntimeException("unknown type returned from HostId.getValue() (HostId ="+h.toString()+")");
    }
    return outp;
    } /* writeHostId() */

    /**
     *  Writes string in xor= form.
     */
    public int writeString(byte[] outbuf,int outp,String label,String s) {
        if(s == null) return outp;
        // With a label, the written text is "LABEL=value". All whitespace is then removed and the
        // text upper-cased, so "SN=ab c" is encoded as "SN=ABC". Whitespace and case changes on
        // the line therefore never affect the signature.
        String buf = label != null ? label + "=" + s : s;
        buf = normalizeWhitespace(buf, false);
        byte []buf2 = null;
        try {
            // ISO-8859-1 maps each char to one byte, and this is what the upper-casing table below
            // expects.
            buf2 = buf.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException on ISO-8859-1");
        }

        return writeBytes(outbuf,outp, toLatinUpper(buf2));
    } /* writeString() */

    /** Upper-cases Latin-1 bytes. Bytes above 0x7f use a fixed mapping,
     * that's why we're not using Java String::toUpperCase() here. */
    private static byte[] toLatinUpper(byte[] b)
    {
        byte[] b2 = null;
        if (b != null && b.length > 0)
        {
            b2 = new byte[b.length];
            for (int i = 0; i < b2.length; i++)
            {
                // ASCII bytes go through Character.toUpperCase. Bytes with the high bit set use
                // only the fixed table below, and any byte not listed passes through unchanged.
                // Null or empty input returns null.
                if ((b[i] & 0x80) == 0)
                {
                    b2[i] = (byte) Character.toUpperCase((char) b[i]);
                }
                else
                {
                    byte r = b[i];
                    switch (b[i])
                    {
                        case (byte) 0xff:
                            r = (byte) 0x9f;
                            break;
                        case (byte) 0xfe:
                            r = (byte) 0xde;
                            break;
                        case (byte) 0xfd:
                            r = (byte) 0xdd;
                            break;
                        case (byte) 0xfc:
                            r = (byte) 0xdc;
                            break;
                        case (byte) 0xfb:
                            r = (byte) 0xdb;
                            break;
                        case (byte) 0xfa:
                            r = (byte) 0xda;
                            break;
                        case (byte) 0xf9:
                            r = (byte) 0xd9;
                            break;
                        case (byte) 0xf8:
                            r = (byte) 0xd8;
                            break;
                        case (byte) 0xf6:
                            r = (byte) 0xd6;
                            break;
                        case (byte) 0xf5:
                            r = (byte) 0xd5;
                            break;
                        case (byte) 0xf4:
                            r = (byte) 0xd4;
                            break;
                        case (byte) 0xf3:
                            r = (byte) 0xd3;
                            break;
                        case (byte) 0xf2:
                            r = (byte) 0xd2;
                            break;
                        case (byte) 0xf1:
                            r = (byte) 0xd1;
                            break;
                        case (byte) 0xf0:
                            r = (byte) 0xd0;
                            break;
                        case (byte) 0xef:
                            r = (byte) 0xcf;
                            break;
                        case (byte) 0xee:
                            r = (byte) 0xce;
                            break;
                        case (byte) 0xed:
                            r = (byte) 0xcd;
                            break;
                        case (byte) 0xec:
                            r = (byte) 0xcc;
                            break;
                        case (byte) 0xeb:
                            r = (byte) 0xcb;
                            break;
                        case (byte) 0xea:
                            r = (byte) 0xca;
                            break;
                        case (byte) 0xe9:
                            r = (byte) 0xc9;
                            break;
                        case (byte) 0xe8:
                            r = (byte) 0xc8;
                            break;
                        case (byte) 0xe7:
                            r = (byte) 0xc7;
                            break;
                        case (byte) 0xe6:
                            r = (byte) 0xc6;
                            break;
                        case (byte) 0xe5:
                            r = (byte) 0xc5;
                            break;
                        case (byte) 0xe4:
                            r = (byte) 0xc4;
                            break;
                        case (byte) 0xe3:
                            r = (byte) 0xc3;
                            break;
                        case (byte) 0xe2:
                            r = (byte) 0xc2;
                            break;
                        case (byte) 0xe1:
                            r = (byte) 0xc1;
                            break;
                        case (byte) 0xe0:
                            r = (byte) 0xc0;
                            break;
                        case (byte) 0xdf:
                            r = (byte) 0xdf;
                            break;
                        case (byte) 0x9e:
                            r = (byte) 0x8e;
                            break;
                        case (byte) 0x9c:
                            r = (byte) 0x8c;
                            break;
                        case (byte) 0x9a:
                            r = (byte) 0x8a;
                            break;
                        case (byte) 0x83:
                            r = (byte) 0x83;
                            break;
                        default:
                            break;
                    }
                    b2[i] = r;
                }
            }//for
        }//if
        return b2;
    }

    /** Writes bytes into an outbuf in xor= format. */
    public int writeBytes(byte[] outbuf,int outp,byte[] s) {
    for(int i = 0; i < s.length; i++)
        outbuf[outp++] = s[i];

    return outp;
    } /* writeBytes() */

    /** Writes a date into an outbuf in xor= format. */
    public int writeDate(byte[] outbuf,int outp, ExpirationDate ed) {
    if(ed == null) return outp;
    outp = writeInt(outbuf, outp, ed.getDay());
    int year = ed.getYear();
    // Years after 1900 are written as an offset, so 2025 is encoded as 125. A year of 1900 or less
    // is written as is.
    if(year > 1900)
        year = year - 1900;
    outp = writeInt(outbuf, outp, year);
    // A named month writes its name bytes, while a numeric month writes the whole toCString() form
    // instead.
    if(!ed.numericMonth)
        outp = writeBytes(outbuf, outp, ed.getMonth().getBytes());
    else if(ed.numericMonth)
            outp = writeBytes(outbuf, outp, ed.toCString().getBytes());
    return outp;
    } /* writeDate() */

    public int writeNamedInt(byte[] outbuf,int outp,String label,int i)
    {
    // Unlike writeString, this text is neither upper-cased nor stripped of whitespace, and it uses
    // the platform default charset. For example, label "OVERDRAFT" with 5 writes the bytes of
    // "OVERDRAFT=5".
    return writeBytes(outbuf, outp, new String(label+"="+i).getBytes());
    } /* writeNamedInt() */

    /**
     * Strip out whitespace.  If mbcs is true, each run of whitespace
     * is replaced by a single space instead.
     */
    public static String normalizeWhitespace(String s, boolean mbcs)
    {
        if(s == null || s.length() < 1)
            return s;
        char[] cIn = s.toCharArray();
        char[] cOut = new char[cIn.length];
        int outp = 0;
        boolean lastwasspace = false;
        for(int inp = 0; inp < cIn.length; inp++)
        {
            if(Character.isWhitespace(cIn[inp]))
            {
                // With mbcs false, whitespace is removed entirely, so "a  b" becomes "ab". With
                // mbcs true, each run of whitespace becomes one space, so "a  b" becomes "a b".
                if(!mbcs || lastwasspace) { }
                else
                {
                    cOut[outp++] = ' ';
                    lastwasspace = true;
                }
            }
            else
            {
                cOut[outp++] = cIn[inp];
                lastwasspace = false;
            }
        }//for i
        return new String(cOut).substring(0, outp);
    }

    /**
     * Converts the SIGN= hex field to a byte array,
     * skipping blanks and quotes.
     */
     protected static byte[] hexToBytes(String hexstr)
     {
         // Spaces and quotes are skipped, and the remaining characters are read in pairs. For
         // example, "\"AB 12\"" gives {0xAB, 0x12}. A trailing odd character is dropped, and a
         // non-hex pair throws NumberFormatException.
         byte[] tmp = new byte[2];
         byte[] ret = new byte[hexstr.length() / 2 + 1];
         int j = 0, k = 0;
         for(int i = 0; i < hexstr.length(); i++)
         {
             char c = hexstr.charAt(i);
             if(c == ' ' || c == '"') continue; /* No whitespace or quotes */
             tmp[j++] = (byte)c;
             if(j == 2)
             {
                 j = 0;
                 int x = Integer.parseInt(new String(tmp), 16);
                 ret[k++] = (byte)x;
             }
         }//for i
         // The array was sized for the worst case of length/2+1 bytes. It is trimmed to the k
         // bytes actually decoded so the verifier sees no padding.
         if (k < ret.length)
         {
             byte [] ret2 = new byte[k];
             System.arraycopy(ret, 0, ret2, 0, k);
             ret = ret2;
         }
         return ret;
     }

     /**
      * Marks the features superseded by others in the list.  This
      * sets the duplicate parent as appropriate and, if asked,
      * removes the superseded features from the list.
      *
      * @param list list that is being populated
      * @param removeDups true if superseded features are to be removed
      */
    public static void resolveDuplicates(LinkedList list, boolean removeDups)
    {
        if(list == null || list.size() < 1)
            return;
        // Candidates are searched in a copy so that iterating the list is independent of the
        // removals made at the end.
        LinkedList cachedList = (LinkedList)list.clone();
        ListIterator i = list.listIterator();
        LinkedList toDelete = new LinkedList();
        Feature we, they;
        while(i.hasNext())
        {
            we = (Feature)i.next();
            // A feature that is already superseded cannot supersede others. Which feature wins
            // therefore depends on list order.
            if(we.dupParent == null && we.supersedes)
            {
                String [] candidates = we.supersedeIds == null ?
                                  new String [] {we.name} : we.supersedeIds;
                /* Loop through all of our names.  Look in original list
                   for matching features that we supersede. */
                for(int j = 0; j < candidates.length; j++)
                {
                    ListIterator k = cachedList.listIterator();
                    while(k.hasNext())
                    {
                        they = (Feature)k.next();
                        // A feature never supersedes itself, nor one that already has a parent, so
                        // each feature gets at most one parent.
                        if(candidates[j].equals(they.name) &&
                           we.equals(they) == false &&
                           they.dupParent == null)
                        {
                            if(overlaps(we, they))
                            {
                                they.dupParent = we;

                                if(removeDups)
                                {
                                    toDelete.add(they);
                                }
                            }
                        }
                    }//while there's features
                }//while there's supersedeIds
            }
        }//while there's features in original list

        // Removal is deferred until after iteration, which keeps the list iterator valid while the
        // loop runs.
        if(toDelete.size() > 0)
        {
            ListIterator j = toDelete.listIterator();
            while(j.hasNext())
            {
                list.remove(j.next());
            }
        }
    } /* resolveDuplicates() */

    /**
     * Returns true if the two (potential) duplicates overlap.
     * We look at the Issued date, else the start date, if present.
     * If the first one is after the second one, they overlap.
     * @param we potential duplicate
     * @param they potential duplicate
     */
    static boolean overlaps(Feature we, Feature they)
    {
        ExpirationDate weIssued = we.issuedDate != null ? we.issuedDate :
                         we.startDate;
        ExpirationDate theyIssued = they.issuedDate != null ? they.issuedDate :
                         they.startDate;
        // A candidate with neither an issued nor a start date is always overlapped. If only the
        // superseding feature lacks both dates, it does not overlap.
        if(theyIssued == null)
            return true;
        if(weIssued == null)
            return false;
        return weIssued.isAfter(theyIssued);
    }//overlaps

    void setDupParent(Feature dupParent)
    {
        this.dupParent = dupParent;
    }
    void setGroup(Upgrade group)
    {
        this.group = group;
    }
    void setListing(Package listing)
    {
        this.listing = listing;
    }
    /**
     * Returns the parent of this feature, if this is a
     * duplicate to some other feature.  This is set by the
     * resolveDuplicates() method.
     * @return Returns the duplicate parent.
     */
    public Feature getDupParent()
    {
        return dupParent;
    }
    /**
     * Returns the group, if any, set for this feature.
     */
    public Upgrade getGroup()
    {
        return group;
    }

    /** Always returns 0. */
    public int compareTo(Object o)
    {
    // Every feature compares equal, so a stable sort leaves features in their original order.
    return 0;
    }//compareTo

    /**
     * Returns true if the signed data is the same for this Feature and that
     * passed in.
     */
    protected boolean hasSameKey(Feature they)
    {
    // This encodes both lines in full, so it can throw just as encodeForSign does, for example on
    // an oversized line.
    return
        Arrays.equals(this.encodeForSign(), they.encodeForSign());
    }

    /**
     * The package membership is returned here, if this is available.
     */
    public Package getListing()
    {
        return listing;
    }//getListing

    /**
     * Returns the line number that is the beginning of this <B>Feature</B> in the
     * file it was read in from.
     *
     * @return the line number where this Feature line began
     */

    public int getLineNumber() {
        return lineNumber;
    }
    /**
     * Returns the file name from whence this <B>Feature</B> came.
     *
     * @return    File name that this came from
     */
    public String getFileName() {
        return convertEncoding(fileName);
    }

    /**
     * Returns the type of line this feature was read in from.
     * @return    Name of whence this came - e.g. "FEATURE", "UPGRADE", etc.
     */
    public String getSourceName() {
        return sourceKeyword;
    }

    /**
     * Chops a buffer into tokens and wraps it into lines shorter than
     * LINE_WIDTH columns, continuing with a backslash and a tab.
     */
    public static String wrapLines(String s)
    {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(s);
        int curlength = 0;
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            int tlength = token.length();
            // A token is placed on the current line only if the line stays under 75 columns,
            // counting the trailing space.
            if(curlength + tlength + 1 < LINE_WIDTH)
            {
                sb.append(token + " ");
                curlength += tlength + 1;
            }
            else
            {
                sb.append("\\\n\t" + token + " ");
                // After a break, the tab is counted as 8 columns. For example, a 10-character
                // token starts the new line at a length of 19.
                curlength = CONTINUATION_INDENT + tlength + 1;
            }
        } /* while token */
        return new String(sb);
    } /* wrapLines() */

    /**
     *  Returns string value, given case-insensitive HOSTID=, PLATFORMS= name. */
    public static String getIgnoreCase(Hashtable h, String keyword)
    {
        // Only the all-upper and all-lower spellings are found. A mixed-case key such as "HostId"
        // returns null.
        String val = (String)h.get(keyword.toUpperCase());
        if(val == null)
            val = (String) h.get(keyword.toLowerCase());
        return val;
    }
    /**
     * Returns true if one of the info fields of this feature has been set
     *
     * @return true if this feature has been modified
     */
    public boolean isModified() { return modified; }

    /**
     * Converts a byte sequence to string using UTF-8 encoding,
     * it is intended to convert ISO-8859-1 into UTF-8.
     *
     * @param s  byte sequence converted to string using ISO-8859-1 encoding
     * @return   byte sequence converted to string using UTF-8 encoding
     */
    protected String convertEncoding(String s) {
        if(s == null)
            return null;
        try {
            // This reinterprets the Latin-1 bytes as UTF-8. For example, the chars "Ã©" (bytes C3
            // A9) become "é". Plain ASCII is unchanged.
            return new String(s.getBytes("ISO-8859-1"), "UTF-8");
        }
        catch(java.io.UnsupportedEncodingException uee) {
            throw new RuntimeException("convertEncoding: UnsupportedEncodingException.");
        }
    }
}
