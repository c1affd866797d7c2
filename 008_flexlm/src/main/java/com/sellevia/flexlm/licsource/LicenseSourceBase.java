package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOperation;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.LicenseResult;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.LicenseStatus;
import com.sellevia.flexlm.ConfigException;
import com.sellevia.flexlm.MultiLicenseException;
import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseInfo;
import com.sellevia.flexlm.Feature2;
import com.sellevia.flexlm.VersionInfo;
import com.sellevia.flexlm.feature.Feature;
import com.sellevia.flexlm.feature.LicenseContext;
import com.sellevia.flexlm.feature.LicenseParser;
import com.sellevia.flexlm.feature.Version;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * License source combining locally read features with server sources
 */
public class LicenseSourceBase extends LicenseSource implements Describable {
    private static final String[] strings;

    static {
        // Two packed blocks; each entry is its length char followed by the
        // encoded chars (the first entry of a block has a fixed length)
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int index = -1;
        int key = 80;
        boolean secondBlock = false;
        while (true) {
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            decoded[count++] = decodeString(key, toXorChars5(chunk));
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 18;
            index = -1;
            key = 169;
            secondBlock = true;
        }
        strings = decoded;
    }

    /** Source name */
    private String sourceName;

    /** Information decoding key provider */
    KeyProvider keyProvider;

    /** Information parser */
    LicenseParser parser;

    /** Server sources */
    ServerLicenseSource[] sources;

    /** Features read locally by this source */
    Feature[] features;

    /** Parser option failures together with server connection failures */
    LicenseException[] allFeatures;

    /** Failures of unusable features reported by the parser */
    LicenseException[] unusableFeatures;

    /** All parser failures together with server connection failures */
    LicenseException[] pendingFeatures;

    /** List of failures for the latest feature listing request */
    LicenseException[] lastFailures;

    protected boolean expiryCheckEnabled = false;
    protected long lastCheckTime = 0L;

    /** Paths checked for recent changes when a root has an empty path */
    protected String[] searchPaths = new String[] { "", strings[4], strings[6],
            strings[1], "" };
    /** One day in milliseconds */
    protected static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;
    /** Re-check interval in milliseconds */
    protected static final long RECHECK_INTERVAL_MILLIS = 20L * 1000L;

    /**
     * Create a source without features
     */
    public LicenseSourceBase() {
    }

    /**
     * Initialize service with generic context
     * @param context New license context
     */
    public LicenseSourceBase(String sourceName, KeyProvider keyProvider,
            LicenseOptions context) throws LicenseException {
        this.sourceName = sourceName;
        this.keyProvider = keyProvider;

        super.setContext(context);
        parser = new LicenseParser(sourceName, keyProvider, true);
        loadFeatures();
    }

    /**
     * Initialize the object's interior.
     */
    void loadFeatures() throws LicenseException {
        // Check for self-fulfilled features
        features = removeDuplicates(parser.getFeatures());

        String[] servers = parser.getServers();
        LinkedList failures = new LinkedList();

        if (servers != null && servers.length > 0) {
            LinkedList serverList = new LinkedList();

            // Now let's try connecting to a licensing server
            for (int i = 0; i < servers.length; i++) {
                // See if reading feature from this server is possible
                try {
                    serverList.add(new ServerLicenseSource(servers[i],
                            keyProvider, context));
                }
                catch (LicenseException ex) {
                    failures.add(ex);
                }
            }

            if (serverList.size() > 0) {
                sources = (ServerLicenseSource[]) serverList.toArray(new ServerLicenseSource[serverList
                        .size()]);
            }
        }
        LinkedList unusable = parser.getUnusableFailures();

        // Wrap-up
        LinkedList optionFailures = parser.getOptionFailures();
        LinkedList fullFailures = parser.getFailures();
        if (failures.size() > 0) {
            optionFailures.addAll(failures);
            fullFailures.addAll(failures);
        }
        if (unusable.size() > 0) {
            unusableFeatures = (LicenseException[]) unusable
                    .toArray(new LicenseException[unusable.size()]);
        }
        if (optionFailures.size() > 0) {
            allFeatures = (LicenseException[]) optionFailures
                    .toArray(new LicenseException[optionFailures.size()]);
        }
        if (fullFailures.size() > 0) {
            pendingFeatures = (LicenseException[]) fullFailures
                    .toArray(new LicenseException[fullFailures.size()]);
        }

        if (features == null && sources == null) {
            throw new MultiLicenseException(-513, 3038,
                    pendingFeatures);
        }

    }

    /**
     * Look for pre-loaded feature, then valid server when a feature cannot be
     * fetched locally.
     * @param info Feature request information
     * @param operation Request reference for seat association
     * @return The feature found
     */
    @Override
    protected Feature2 readFeature(LicenseInfo info, int seatsConsumed,
            int buffer, int flags, byte[] vendorDate, int handle,
            LicenseOperation operation) throws LicenseException {
        Feature2 feature = null;

        LinkedList exceptions = new LinkedList();
        Feature[] possibilities = filterFeatures(info, features);
        if (possibilities != null && possibilities.length > 0) {
            for (int i = 0; i < possibilities.length; i++) {
                try {
                    // Verify feature
                    LicenseSource.validate(possibilities[i], keyProvider,
                            context, operation);
                }
                catch (LicenseException ex) {
                    exceptions.add(ex);
                    continue;
                }

                if (expiryCheckEnabled && hasRecentLicenseChanges()) {
                    exceptions.add(new LicenseException(-88, 3058));
                    continue;
                }

                // Clone combination fulfilled with given options
                feature = possibilities[i].cloneFor(this);
                operation.setSource(this);
                break;
            }
        }

        if (feature == null && sources != null) {
            // Use first available remote server
            for (int i = 0; i < sources.length; i++) {
                try {
                    feature = sources[i].readFeature(info, seatsConsumed,
                            buffer, flags, vendorDate, handle, operation);
                    break;
                }
                catch (LicenseException ex) {
                    exceptions.add(ex);
                }
            }
        }

        // Throw an exception as a fallback
        if (feature != null) {
            return feature;
        }
        else {
            // Add the failures recorded for features of this name
            collectFeaturesByServer(info.getFeatureName(), unusableFeatures,
                    exceptions);

            // Add generic exception if list is empty
            if (exceptions.size() < 1) {
                exceptions.add(new LicenseException(-5, 3037));
            }

            // Throw either a single exception or exception collection
            LicenseException[] failures = (LicenseException[]) exceptions
                    .toArray(new LicenseException[exceptions.size()]);
            if (failures.length == 1) {
                throw failures[0];
            }
            else {
                throw new MultiLicenseException(-513, 3039, failures);
            }
        }
    }

    /**
     * Enable checking license files for recent changes when reading
     * local features
     * @param enabled Whether the check is done
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.expiryCheckEnabled = enabled;
    }

    /**
     * Add the failures recorded for the given feature name
     * @param featureName Feature name
     * @param failures Failures to look through
     * @param list List the matching failures are added to
     */
    protected void collectFeaturesByServer(String featureName,
            LicenseException[] failures, LinkedList list) {
        if (featureName == null || failures == null) {
            return;
        }

        for (int i = 0; i < failures.length; i++) {
            LicenseException ex = failures[i];
            if (ex instanceof ConfigException
                    && featureName.equals(((ConfigException) ex).getFeatureName())) {
                list.add(ex);
            }
        }
    }

    /**
     * Pass the operation on to the source it belongs to, unless that
     * is this source.
     * @param operation Request being sent
     */
    @Override
    public void setListener(LicenseOperation operation)
            throws LicenseException {
        LicenseSource other = operation.getSource();

        if (!this.equals(other)) {
            other.setListener(operation);
        }
    }

    /**
     * Return feature names (search with pre-defined mask)
     * @param mask Feature name mask
     * @return Names of local features and of features found by the servers
     */
    @Override
    public String[] listFeatures(String mask) throws LicenseException {
        HashSet list = new HashSet();

        if (features != null) {
            for (int i = 0; i < features.length; i++) {
                list.add(features[i].getName());
            }
        }

        LinkedList failures = new LinkedList();
        if (sources != null) {
            // Collect names from every remote server
            for (int i = 0; i < sources.length; i++) {
                String[] found = null;
                try {
                    found = sources[i].listFeatures(mask);
                }
                catch (LicenseException ex) {
                    failures.add(ex);
                }

                if (found != null) {
                    for (int j = 0; j < found.length; j++) {
                        list.add(found[j]);
                    }
                }
            }
        }

        // See if we should throw exception
        if (list.size() > 0) {
            return (String[]) list.toArray(new String[list.size()]);
        }
        // Throw an exception as a fallback
        else {
            LicenseException[] results = (LicenseException[]) failures
                    .toArray(new LicenseException[failures.size()]);
            throw new MultiLicenseException(-513, 3043,
                    results);
        }
    }

    /**
     * Lists features using the key provider's vendor name as mask
     * @return Names found
     */
    @Override
    public String[] listServers() throws LicenseException {
        return listFeatures(keyProvider.getVendorName());
    }

    /**
     * Get the validated feature lines of given name from local features
     * and from all servers.
     * @param featureName Name of the feature search
     * @return Feature lines, or null if none were found and no server failed
     */
    @Override
    public Feature2[] getFeatureLines(String featureName) throws LicenseException {
        // Prepare list of feature lines
        LinkedList list = new LinkedList();
        LinkedList failures = new LinkedList();
        if (features != null) {
            for (int i = 0; i < features.length; i++) {
                boolean match = featureName.equals(features[i].getName());

                // Add cloned feature along with other counts
                if (match) {
                    list.add(features[i].cloneFor(this));
                }
            }
        }
        if (sources != null) {
            // Collect feature lines from every remote server
            for (int i = 0; i < sources.length; i++) {
                try {
                    addAllToList(list, sources[i]
                            .getFeatureLines(featureName));
                }
                catch (LicenseException ex) {
                    failures.add(ex);
                }
            }
        }

        // Validate the collected feature lines
        LicenseSource.validateAll(list, keyProvider, context);

        // See if we should throw exception
        Feature2[] result = null;
        if (list.size() > 0) {
            result = (Feature2[]) list.toArray(new Feature2[list.size()]);
        }
        else if (failures.size() > 0) {
            lastFailures = (LicenseException[]) failures
                    .toArray(new LicenseException[failures.size()]);

            throw new MultiLicenseException(-513, 3042,
                    lastFailures);
        }
        return result;
    }

    /**
     * Obtain a license from the first server source.
     * @param info Feature description
     * @param password Value passed on to the server source
     * @return Operation result
     */
    @Override
    public LicenseResult getLicense(LicenseInfo info, String password)
            throws LicenseException {
        if (sources != null) {
            return sources[0].getLicense(info, password);
        }
        else {
            throw new LicenseException(-3, 3052);
        }
    }

    /**
     * Obtain a license from the first server source, passing the key
     * provider's vendor name.
     *
     * @param info Feature description for lookup
     * @return Operation result
     */
    @Override
    public LicenseResult getLicenseFor(LicenseInfo info) throws LicenseException {
        return getLicense(info, keyProvider.getVendorName());
    }

    /**
     * Returns the status of the first server source.
     * @return Status of the first server source
     */
    @Override
    public LicenseStatus getStatus() throws LicenseException {
        if (sources != null) {
            return sources[0].getStatus();
        }
        else {
            throw new LicenseException(-3, 3059);
        }
    }

    /**
     * Get recorded license information from the first server source
     * @return Returned information
     */
    @Override
    public VersionInfo getVersionInfo(String features, String list)
            throws LicenseException {
        if (sources != null) {
            return sources[0].getVersionInfo(features, list);
        }
        else {
            throw new LicenseException(-3, 3062);
        }
    }

    /**
     * Update licensing information through the first server source.
     */
    @Override
    public void updateLicense(String action, String instance, String required,
            String data) throws LicenseException {
        if (sources != null) {
            sources[0].updateLicense(action, instance, required, data);
        }
        else {
            throw new LicenseException(-3, 3072);
        }
    }

    /**
     * Set the appropriate license option value
     * @param name Name of the setting
     * @param value New value for this setting
     */
    @Override
    public void setProperty(String name, int value) throws LicenseException {
        if (sources != null) {
            sources[0].setProperty(name, value);
        }
        else {
            throw new LicenseException(-3, 3073);
        }
    }

    /**
     * Shut down the first server source.
     */
    @Override
    public void shutdown() throws LicenseException {
        if (sources != null) {
            sources[0].shutdown();
        }
        else {
            throw new LicenseException(-3, 3077);
        }
    }

    /**
     * Return present source name.
     * @return Source name
     */
    @Override
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Always false for this source.
     */
    @Override
    public boolean isLoaded (LicenseInfo info) throws LicenseException {
        return false;
    }

    /**
     * @return Daemon entries read by the parser
     */
    public LicenseContext[] getDaemonEntries() {
        return parser.getDaemonEntries();
    }

    /**
     * Return all server-based repositories
     */
    public ServerLicenseSource[] getSources() {
        return sources;
    }

    /* ************* UTILITY METHODS ************* */
    /**
     * Add all items to the first parameter
     * @param target Collection the objects will be added to
     * @param source The items who will be added
     */
    private static void addAllToList(LinkedList target, Object[] source) {
        if (source != null && target != null) {
            for (int i = 0; i < source.length; i++) {
                target.add(source[i]);
            }
        }
    }

    /**
     * Extract the features matching the request
     * @param feature Feature request used as a key
     * @param features List of features to be looked through
     * @return A list of features matching filter if something is found
     */
    private static Feature[] filterFeatures(LicenseInfo feature,
            Feature[] features) {

        Feature[] result = null;
        if (feature != null && features != null) {
            String featureVendor = feature.getVendor();
            LinkedList accepted = new LinkedList();
            Version requestedVersion;

            for (int i = 0; i < features.length; i++) {
                Feature parsed = features[i];
                // When a vendor is requested, take the first feature of that vendor
                if (featureVendor != null) {
                    if (featureVendor.equals(parsed.getVendor())) {
                        accepted.add(parsed);
                        break;
                    }
                }

                // Let's check whether we can use this one
                else if (feature.getFeatureName().equalsIgnoreCase(
                        parsed.getName())) {
                    try {
                        requestedVersion = new Version(feature.getVersion());
                    }
                    catch (LicenseException ex) {
                        throw new RuntimeException(strings[5]);
                    }

                    int diff = requestedVersion.compareTo(parsed.getVersion());
                    if (diff < 1) {
                        accepted.add(parsed);
                    }
                }
            }

            if (accepted != null && accepted.size() > 0) {
                result = (Feature[]) accepted.toArray(new Feature[accepted
                        .size()]);
            }
        }

        return result;
    }

    /**
     * Collect the features whose flags are zero, dropping duplicates
     * @param features Features to look through
     * @return The collected features, or null if there are none
     */
    private static Feature[] removeDuplicates(Feature[] features) {
        Feature[] result = null;
        int count;

        if (features != null) {
            HashSet cache = new HashSet();

            for (int i = 0; i < features.length; i++) {
                count = features[i].getFlags();

                // Keep only features whose flags are zero
                if (count == 0) {
                    cache.add(features[i]);
                }
            }

            // See if lookup evaluates to anything
            count = cache.size();
            if (count > 0) {
                result = (Feature[]) cache.toArray(new Feature[cache.size()]);
            }
        }
        return result;
    }

    /**
     * Look through the license files of interest and see whether any
     * file in them was modified more than a day after the current time.
     * @return Whether such a file was found
     */
    protected boolean hasRecentLicenseChanges() {
        Date now = new Date();
        long timeMark = now.getTime();

        // Make sure we hit no more than once in 20 seconds
        if (lastCheckTime != 0
                && ((timeMark - lastCheckTime) < RECHECK_INTERVAL_MILLIS)) {
            return false;
        }
        else {
            lastCheckTime = timeMark;
        }

        File[] lookupPaths = File.listRoots();

        for (int i = 0; i < lookupPaths.length; i++) {
            String root = lookupPaths[i].getAbsolutePath();

            // This root is skipped
            if (root.equalsIgnoreCase(strings[2])) {
                continue;
            }

            if (root.equals("")) {
                // Check the search paths instead
                for (int j = 0; j < searchPaths.length; j++) {
                    if (!hasFilesModifiedAfter(new File(searchPaths[j]), timeMark)) {
                        return true;
                    }
                }
                return false;
            }

            // Make a list of files and subdirectories in the lookup path
            File lookupDir = new File(root);
            File[] lookupFiles = lookupDir.listFiles();
            if (lookupFiles != null) {
                // Check for date changes in all files of interest
                for (int j = 0; j < lookupFiles.length; j++) {
                    File current = lookupFiles[j];
                    String fileName = current.getName();
                    boolean isLicFile = false;

                    // Verify whether it is a regular license file
                    if (fileName.equalsIgnoreCase(strings[0])) {
                        isLicFile = true;
                    }
                    else if (fileName.equalsIgnoreCase(strings[3])) {
                        isLicFile = true;
                    }

                    if (isLicFile) {
                        // Run the date check on the entries inside
                        if (!hasFilesModifiedAfter(current, timeMark)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check the files directly inside the given directory against
     * a time in milliseconds since Jan. 1, 1970.
     *
     * @param directory Directory to look into
     * @param date A time tick number in milliseconds; zero disables the check
     * @return false if some file (non-recursive search only!) was modified
     *         more than a day after the given time, true otherwise
     */
    private static boolean hasFilesModifiedAfter(File directory, long date) {
        File[] files = directory.listFiles();
        boolean changed = true;

        if (files != null) {
            for (int k = 0; k < files.length; k++) {
                // Find out the date
                File currentFile = files[k];
                long fileDate = currentFile.lastModified();

                if (date != 0) {
                    // Date has been supplied
                    if (fileDate - date > ONE_DAY_MILLIS) {
                        // Don't check the rest of the files, just get back
                        changed = false;
                        break;
                    }
                }
            }
        }
        return changed;
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    /** Unmask a single-char string; longer strings are returned as is */
    private static char[] toXorChars5(final String encodedString) {
        final char[] chars; final int size;
        chars = encodedString.toCharArray();
        size = chars.length;
        if (size < 2)
            chars[0] ^= 0x0F;
        return chars;
    }

    /** XOR each char with the offset and a rotating seven-value key */
    private static String decodeString(final int xorOffset, final char[] chars) {
        for (int index = 0; index < chars.length; index++){
            chars[index] = (char)(chars[index] ^ (xorOffset ^ (new int[]{5, 136, 124, 72, 93, 126, 15}[index % 7])));
        }
        return new String(chars).intern();
    }
}
