package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.Environment;
import com.sellevia.flexlm.FeatureCheckout;
import com.sellevia.flexlm.FeatureInfo;
import com.sellevia.flexlm.FeatureList;
import com.sellevia.flexlm.FeatureRequest;
import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.LicenseStatus;
import com.sellevia.flexlm.MultiFlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.ServerException;
import com.sellevia.flexlm.SourcedFeature;
import com.sellevia.flexlm.feature.Feature2;
import com.sellevia.flexlm.feature.LicenseFile;
import com.sellevia.flexlm.feature.Upgrade;
import com.sellevia.flexlm.feature.Version;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * A license source backed by a local file.
 * 
 */
public class LicenseFileSource extends LicenseSource implements Sendable {
    
    /**
     * A source that reads license lines from a local file. It serves uncounted features itself and
     * passes other requests to the server entries listed in the file.
     */
    private String filePath;
    HostSecurity hostInfo;
    LicenseFile reader;
    LicenseServer[] subSources;
    Feature2[] features2;
    FlexLmException[] parseErrors;
    FlexLmException[] skippedEntries;
    FlexLmException[] errors;
    FlexLmException[] lookupErrors;
    
    /**
     * When set, local checkouts are refused if system files carry modification times in the future
     */
    protected boolean environmentCheck = false;
    
    /**
     * Last check time in ms
     */
    protected long lastCheckTime = 0;
    
    /**
     * directories probed on systems with a "/" root
     */
    protected String[] probeRoots = { "/", "/tmp", "/var", "/etc", "\\" };
    
    /**
     * One hour
     */
    protected final static long MAX_FILE_AGE_MS = (1000 * 60 * 60);
    
    /**
     * Minimum interval between two environment checks
     */
    protected final static long CHECK_THROTTLE_MS = (20 * 1000);
    
    /**
     * empty constructor
     */
    public LicenseFileSource(){}
    
    /**
     * main constructor
     * @param filePath file path
     * @param hostInfo host information
     * @param env environment
     * @throws FlexLmException Exception
     */
    public LicenseFileSource(String filePath, HostSecurity hostInfo, Environment env) throws FlexLmException {
        this.filePath = filePath;
        this.hostInfo = hostInfo;
        super.setEnv(env);
        
        reader = new LicenseFile(filePath, hostInfo, true);
        loadLicenses();
    }
 
    /**
     * Load the license file
     * @throws FlexLmException Load exception
     */
    void loadLicenses() throws FlexLmException {
        
        // Only features with a count of zero are served locally; null means there are none.
        features2 = dedupeFeatures(reader.getErrors());
        
        String[] servers = reader.getServers();
        LinkedList sourceErrors = new LinkedList();
        if ((servers != null) && (servers.length > 0)) {
            LinkedList subSourceList = new LinkedList();
            for (int i=0;i<servers.length;i++) {
                try {
                    // A server entry that fails to construct is recorded and does not stop the
                    // others from loading.
                    subSourceList.add(new LicenseServer(servers[i], hostInfo, env));
                } catch (FlexLmException ex) {
                    sourceErrors.add(ex);
                }
            }
            
            if (subSourceList.size() > 0) {
                subSources = (LicenseServer[])subSourceList.toArray(new LicenseServer[subSourceList.size()]);
            }
        }
        
        LinkedList skipList = reader.getActiveFeatures();
        LinkedList errList = reader.getFeatures();
        LinkedList allErrs = reader.getVendors();
        
        // Server construction errors are added to both the parse-error list and the full error
        // list.
        if (sourceErrors.size() > 0) {
            errList.addAll(sourceErrors);
            allErrs.addAll(sourceErrors);
        }
        
        // Each error array stays null when its list is empty, so callers must check for null
        // rather than a zero length.
        if (skipList.size() > 0) {
            skippedEntries = (FlexLmException[])skipList.toArray(new FlexLmException[skipList.size()]);
        }
        if (errList.size() > 0) {
            parseErrors = (FlexLmException[])errList.toArray(new FlexLmException[errList.size()]);
        }
        if (allErrs.size() > 0) {
            errors = (FlexLmException[])allErrs.toArray(new FlexLmException[allErrs.size()]);
        }
        
        // Fails only when the file yields neither local features nor a usable server.
        if ((features2 == null) && (subSources == null)) {
            throw new MultiFlexLmException(-513, 3038, errors);
        }
    }

    /**
     * @param request Feature Requests
     * @param checkoutTimeOutInterval Checkout timeout interval
     * @param checkoutCommFailFlag Checkout communication failure flag
     * @param checkoutServerPort Checkout server port
     * @param checkoutPrivateKey Checkout private key
     * @param checkoutPrivateKeyLength Checkout private key length
     * @param result result
     * @return Sourced Feature
     * @throws FlexLmException checkout failure
     */
    @Override
    protected SourcedFeature checkoutLicense(FeatureRequest request, int checkoutTimeOutInterval, int checkoutCommFailFlag, int checkoutServerPort, byte[] checkoutPrivateKey
    		              , int checkoutPrivateKeyLength, FeatureCheckout result) throws FlexLmException {
    	// Local features are tried first, then each server in order; the first success wins.
    	SourcedFeature checkout = null;
        LinkedList errors = new LinkedList();
        
        Feature2[] matchingLicenses = filterFeatures(request, features2);
        if ((matchingLicenses != null) && (matchingLicenses.length > 0)) {
            for (int i=0;i<matchingLicenses.length;i++) {
                try {
                    validateFeature(matchingLicenses[i], hostInfo, env);
                } catch (FlexLmException e) {
                    errors.add(e);
                    continue;
                }
                // With the environment check on, a future-dated system file blocks each local
                // candidate. The check's 20-second throttle can let a later candidate through.
                if (environmentCheck && isSystemModifiedRecently()) {
                	errors.add(new FlexLmException(-88, 3058));
                    continue;
                }
                checkout = matchingLicenses[i].copyFor(this);
                // Marks this source as the owner, so release does nothing for local checkouts.
                result.setSpareSource(this);
                break;
            }
        }
        
        if ((checkout == null) && (subSources != null)) {
            for (int i=0;i<subSources.length;i++) {
                try {
                    checkout = subSources[i].checkout(request, checkoutTimeOutInterval, checkoutCommFailFlag, checkoutServerPort, checkoutPrivateKey, checkoutPrivateKeyLength, result);
                    break;
                } catch (FlexLmException e) {
                    errors.add(e);
                }
            }
        }

        if (checkout == null) {
            // When nothing succeeded, skipped entries whose server name equals the requested
            // feature name are added to the error list.
            collectMatchingErrors(request.getName(), skippedEntries, errors);
            if (errors.size() < 1) {
                errors.add(new FlexLmException(-5, 3037));
            }
            
            FlexLmException[] errArray = (FlexLmException[])errors.toArray(new FlexLmException[errors.size()]);
            // A single error is rethrown unchanged; several are wrapped together.
            if (errArray.length == 1) {
                throw errArray[0];
            } else {
                throw new MultiFlexLmException(-513, 3039, errArray);
            }
        }
        return checkout;
    }

    @Override
    public void setEnvironmentCheck(boolean environmentCheck) {
        this.environmentCheck = environmentCheck;
    }
    
    /**
     * collect the matching errors
     * @param serverName server name
     * @param exceptions Flexlm exceptions
     * @param errors LinkedList of Exceptions
     */
    protected void collectMatchingErrors(String serverName, FlexLmException[] exceptions, LinkedList errors) {
        // Null input adds nothing. Only ServerException entries can match serverName.
        if ((serverName == null) || (exceptions == null)) {
            return;
        }
        
        for (int i=0;i<exceptions.length;i++) {
            if (exceptions[i] instanceof ServerException) {
                ServerException se = (ServerException)exceptions[i];
                if (serverName.equals(se.getServerName())) {
                    errors.add(se);
                }
            }
        }
    }
    
    /**
     * Release a Feature Checkout
     * @param source checkout to release
     * @throws FlexLmException exception
     */
    @Override
    public void release(FeatureCheckout source) throws FlexLmException {
        // A local checkout has this source as its owner and needs no release. Any other owner is
        // called, so a null owner fails here.
        LicenseSource spare = source.getSpareSource();
        if (this.equals(spare)) {
            return;
        }
        spare.release(source);
    }
    
    /**
     * List the features
     * @param hostSpec string host specification
     * @return array of Strings
     * @throws FlexLmException feature listing exception
     */
    @Override
    public String[] listFeatures(String hostSpec) throws FlexLmException {
        // A set, so names found both locally and on servers appear only once.
        HashSet featureList = new HashSet();
        
        if (features2 != null) {
            for (int i=0;i<features2.length;i++) {
              featureList.add(features2[i].getName());
            }
        }
        
        LinkedList subListErrors = new LinkedList();
        if (subSources != null) {
            for (int i=0;i<subSources.length;i++) {
                String[] subListNames = null;
                try {
                    subListNames = subSources[i].listFeaturesFor(hostSpec);
                } catch (FlexLmException ex) {
                    subListErrors.add(ex);
                }
                
                if (subListNames != null)  {
                    for (int j=0;j<subListNames.length;j++) {
                        featureList.add(subListNames[j]);
                    }
                }
            }
        }
        
        FlexLmException[] errs = null;
        // A partial result hides any server errors; the call throws only when no names were found
        // at all.
        if (featureList.size() > 0) {
            return (String[])featureList.toArray(new String[featureList.size()]);
        } else {
            errs = (FlexLmException[])subListErrors.toArray(new FlexLmException[subListErrors.size()]);
            throw new MultiFlexLmException(-513, 3043, errs);
        }
    }
    
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.LicenseSource#listHostFeatures()
     */
    @Override
    public String[] listHostFeatures() throws FlexLmException {
        return listFeatures(hostInfo.getHostName());
    }
    
    /**
     * Find the licenses
     * @param licenseName Name of licenses to find
     * @return SourcedFeature array
     * @throws FlexLmException Failure if unable to find
     */
    @Override
    public SourcedFeature[] findLicenses(String licenseName) throws FlexLmException {
        // Collects local matches by exact name, then every server's matches.
        LinkedList errors = new LinkedList();
        LinkedList validFeatures = new LinkedList();
        
        if (features2 != null) {
            for (int i=0;i<features2.length;i++) {
                if (licenseName.equals(features2[i].getName())) {
                	validFeatures.add(features2[i].copyFor(this));
                }
            }
        }
        
        if (subSources != null) {
            for (int i=0;i<subSources.length;i++) {
                try {
                	appendAll(validFeatures, subSources[i].findLicenses(licenseName));
                } catch (FlexLmException fe) {
                    errors.add(fe);
                }
            }
        }
        
        // Validation runs over local and server results together.
        validateAll(validFeatures, hostInfo, env);
        SourcedFeature[] featureArray = null;
        if (validFeatures.size() > 0) {
        	featureArray = (SourcedFeature[])validFeatures.toArray(new SourcedFeature[validFeatures.size()]);
        }
        // An empty result with no errors returns null rather than throwing.
        if ((featureArray == null) && (errors.size() > 0)) {
            lookupErrors = (FlexLmException[])errors.toArray(new FlexLmException[errors.size()]);
            throw new MultiFlexLmException(-513, 3042, lookupErrors);
        }
        return featureArray;
    }
    
    /**
     * Get the feature information for the specified feature
     * @param request Feature Request
     * @param serverName Server Name
     * @return FeatureInfo
     * @throws FlexLmException Failure if feature information missing
     */
    @Override
    public FeatureInfo fetchLicense(FeatureRequest request, String serverName) throws FlexLmException{
    	if(subSources != null) {
    		// Only the first server is ever asked here, and the same holds for the server methods
    		// below.
    		LicenseServer lic2 = subSources[0];
    		return lic2.getFeatureStatus(request, serverName);
    	} else {
    		throw new FlexLmException(-3, 3052);
    	}    	    
    }
    
    /**
     * fetch the default license
     * @param request Feature request
     * @return Feature information
     * @throws FlexLmException Feature retrieval error
     */
    @Override
    public FeatureInfo fetchDefaultLicense(FeatureRequest request) throws FlexLmException{
    	return fetchLicense(request, hostInfo.getHostName());
    }
    
    /**
     * Get the current License Status
     * @return Licensestatus
     * @throws FlexLmException Fetch Failure
     */
    @Override
    public LicenseStatus getOptions() throws FlexLmException {    	
    	if(subSources != null) {
    		LicenseServer lic2 = subSources[0];
    		return lic2.getServerStatus();
    	} else {
    		throw new FlexLmException(-3, 3059);
    	}    	    
    }
    
    /**
     * retrieve the feature configuration list
     * @param serverName Server Name
     * @param serverPort Server Port
     * @return Feature list
     * @throws FlexLmException Fetch failure
     */
    @Override
    public FeatureList fetchConfig(String serverName, String serverPort) throws FlexLmException {    	
    	if(subSources != null) {
    		LicenseServer lic2 = subSources[0];
    		return lic2.getUsage(serverName, serverPort);
    	} else {
    		throw new FlexLmException(-3, 3062);
    	}    	    
    }
    
    /**
     * add a new license to a server location
     * @param disableCache disable Cache
     * @param keyword Keyword
     * @param port server port
     * @param hostName server hostname
     * @throws FlexLmException add license failure
     */
    @Override
    public void addLicense(String disableCache, String keyword, String port, String hostName) throws FlexLmException {    	
    	if(subSources != null) {
    		LicenseServer lic2 = subSources[0];
    		lic2.addLicense(disableCache, keyword, port, hostName);
    	} else {
    		throw new FlexLmException(-3, 3072);
    	}    	    
    }
    
    /**
     * update a features settings
     * @param licenseName Name of license
     * @param flexConfirm force Flex to confirm the update to prevent unintentional change
     * @throws FlexLmException update failure
     */
    @Override
    public void updateFeature(String licenseName, int flexConfirm ) throws FlexLmException {    	
    	if(subSources != null) {
    		LicenseServer lic2 = subSources[0];
    		lic2.updateFeature(licenseName, flexConfirm);
    	} else {
    		throw new FlexLmException(-3, 3073);
    	}    	    
    }
    
    /**
     * reset the server capacity and options files
     * @throws FlexLmException Failure to refresh
     */
    @Override
    public void refresh() throws FlexLmException {    	
    	if(subSources != null) {
    		subSources[0].refresh();
    	} else {
    		throw new FlexLmException(-3, 3077);
    	}    	    
    }
    
    /**
     * Get the file path
     * @return file path
     */
    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * Whether a license is available for the request; this source always answers false
     * @param request feature request
     * @return always false
     * @throws FlexLmException license check failure
     */
    @Override
    public boolean isAvailable(FeatureRequest request) throws FlexLmException {
        // Always false, whatever the request.
        return false;
    }

    /**
     * Get the lines of the license file
     * @return license file lines
     */
    public Upgrade[] getLines() {
        return reader.getUpgrades();
    }

    /**
     * get the sub sources
     * @return license servers
     */
    public LicenseServer[] getSubSources() {
        return subSources;
    }

    /**
     * Append all objects to a list
     * @param list the list to append on to
     * @param objects objects to append to list
     */
    private static void appendAll(LinkedList list, Object[] objects) {
        // A null argument is ignored.
        if ((objects==null) || (list == null)) {
            return;
        }
        for (int i=0;i<objects.length;i++) {
            list.add(objects[i]);
        }
    }

    /**
     * Filter the feature set to the requested
     * @param req Feature Request
     * @param feature2s Visible Features
     * @return filtered features
     */
    private static Feature2[] filterFeatures(FeatureRequest req, Feature2[] feature2s) {
        Feature2[] result = null;
        LinkedList matches = null;
        
        if ((req == null) || (feature2s == null)) {
            return result;
        }
        
        String kp = req.getKeyPrefix();
        
        matches = new LinkedList();
        for (int i=0;i<feature2s.length;i++) {
            Feature2 feature = feature2s[i];
            // With a key prefix, only the first feature carrying that prefix is kept, whatever its
            // name or version.
            if (kp != null) {
                if (kp.equals(feature.getKeyPrefix())) {
                    matches.add(feature);
                    break;
                }
            } else {
                if (req.getName().equalsIgnoreCase(feature.getName())) {
                    Version reqVer = null;
                    try {
                        reqVer = new Version(req.getVersion());
                    } catch (FlexLmException fe) {
                        // A bad request version fails as an unchecked exception rather than a
                        // FlexLmException.
                        throw new RuntimeException("bad version string");
                    }
                    // Keeps the feature when the requested version is at most the feature's
                    // version; compareTo below 1 means less than or equal.
                    if (reqVer.compareTo(feature.getVersion()) < 1) {
                        matches.add(feature);
                    }
                }
            }
        }
        
        if ((matches != null) && (matches.size() > 0)) {
            result = (Feature2[])matches.toArray(new Feature2[matches.size()]);
        }
        return result;
    }
    
    /**
     * Keep only the features with a count of zero, without duplicates
     * @param feature2s array of Feature2s
     * @return filtered array
     */
    private static Feature2[] dedupeFeatures(Feature2[] feature2s) {
        Feature2[] result = null;
        if (feature2s != null) {
            // Duplicates are removed using Feature2 equality, and the result order is not defined.
            HashSet filter = new HashSet();
            for (int i=0;i<feature2s.length;i++) {
                if (feature2s[i].getCount() == 0) {
                    filter.add(feature2s[i]);
                }
            }
            if (filter.size() > 0) {
                result = (Feature2[])filter.toArray(new Feature2[filter.size()]);
            }
        }
        return result;
    }
    
    /*
     * Environment check: returns true if a system directory holds a file whose
     * modification time lies more than an hour after the current time. On a
     * root of "/" the probe directories are checked; on other roots the
     * "winnt" and "windows" folders are checked. Checks run at most once every
     * 20 seconds; a throttled call returns false.
     */
    protected boolean isSystemModifiedRecently() {
    	
    	long timeNow = new Date().getTime();
    	// A lastCheckTime of 0 means no check has run yet, so the first call is never throttled.
    	if (lastCheckTime != 0) {
    		if ((timeNow - lastCheckTime) < CHECK_THROTTLE_MS) {
    			//too soon since last check, always return false
    			return false;
    		}
    	}
    
    	// The time is stored before scanning, so a throttled call also starts the next 20-second
    	// window.
    	lastCheckTime = timeNow;
    
    	File[] roots = File.listRoots();
    	String currentRoot = null;
    	for ( int i = 0; i < roots.length; i++ ) {
    		currentRoot = roots[i].getAbsolutePath();

            //ignore anything that mightbe a floppy drive
            if (currentRoot.equalsIgnoreCase("A:\\")) {
            	continue;
            }
    	
            // On a "/" root, the scan decides the result at once and no later root is looked at.
            if (currentRoot.equals("/")) {
                for (int j=0;j<probeRoots.length;j++) {
                	// isDirectoryStale returns false when a future-dated file is found, which is
                	// reported here as a recent modification.
                	if (!isDirectoryStale(new File(probeRoots[j]), timeNow)) {
                		return true;
                	}
                }
	    		return false;
            } else {
                // root drive, see if it looks like Windows
                File[] children = new File(currentRoot).listFiles();
                // listFiles returns null for an empty or unreadable drive, and that drive is
                // skipped.
                if (children == null) {
                	//odd, but possible theres a disc with no children
                	continue;
                }
    		
                for (int j=0;j<children.length;j++) {
    	    		String childName = children[j].getName();
        
                    if (childName.equalsIgnoreCase("winnt") || childName.equalsIgnoreCase("windows")) {
                    	if (!isDirectoryStale(children[j],timeNow)) {
                    		return true;
                    	}
                    }
    	    	}
    	    }
        }
    	return false;
    }


    /**
     * check that no file in the directory is dated more than an hour after the given time
     * @param dir directory
     * @param asOfWhen check as of time
     * @return false if a file is dated more than an hour after asOfWhen
     */
    private static boolean isDirectoryStale(File dir, long asOfWhen) {
    	long lastModified = 0;
    	File[] list = dir.listFiles();
    	if ( list != null ) {
	    	for ( int i = 0; i < list.length; i++) {
	    		lastModified = list[i].lastModified();
	    		// A time of 0 disables the check. Files more than one hour (3,600,000 ms) in the
	    		// future count as suspicious; older files never do.
	    		if (asOfWhen != 0 && ( lastModified - asOfWhen) > MAX_FILE_AGE_MS) {
	    			return false;
	    		}
	    	}
    	}
    	return true;
    }
}
