package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.FlexlmListException;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmVersion;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 
 * A LicenseFile is a LicenseSource that is created given a license file name
 * 
 */
public class LicenseFile extends LicenseSource implements FlexlmConstants {
    private String lfName;
    VendorInfo vInfo;
    LicenseGroup licenseGroup;
    LicenseServer[] licenseServers;
    FeatureLine[] features;
    FlexlmException[] generalExceptions;
    FlexlmException[] elementExceptions;
    FlexlmException[] allExceptions;
    FlexlmException[] featureListExceptions;
    /** 
     * set to true to turn on date set-back detection
     */
    protected boolean checkDateSetback = false; 
    /**
     * if Date set-back detection is enabled, record the timestamp of the last check so we
     * can know when we need to recheck
     */
    protected long lastDateCheck = 0;  // last check time
    /**
     * Directories scanned for date set-back when a "/" root is found. Only their direct entries
     * are examined.
     */
    protected String[] unixDirs = {"/", "/tmp", "/var", "/etc", "\\"};
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    protected final static long GRACE = 3600000; // allow one hour of fudge
    /**
     * 20 seconds. A check requested sooner than this after the last one is skipped and reports no
     * set-back.
     */
    protected final static long MIN_INTERVAL = 20000; // 20 seconds
    
    public LicenseFile() {
    }
    public LicenseFile(final String lfName, final VendorInfo vInfo, final ConnectionData connData) throws FlexlmException {
        this.lfName = lfName;
        this.vInfo = vInfo;
        this.setConnData(connData);
        this.licenseGroup = new LicenseGroup(lfName, vInfo, true);
        this.createLists();
    }
    /**
     * Only uncounted lines (count 0) are kept locally; everything else must come through a server.
     * A server that fails to construct is recorded as a general error, not an element error. Empty
     * lists leave the arrays null rather than empty. Throws when there is neither a local line nor
     * a usable server.
     */
    void createLists() throws FlexlmException {
        this.features = getUncounted(this.licenseGroup.getFeaturesAvailable());
        final String[] servers = this.licenseGroup.getServers();
        LinkedList exceptionsList = new LinkedList();
        if (servers != null && servers.length > 0) {
            final LinkedList servList = new LinkedList();
            for (int i = 0; i < servers.length; ++i) {
                try {
                    servList.add(new LicenseServer(servers[i], this.vInfo, this.connectionData));
                }
                catch (FlexlmException exc) {
                    exceptionsList.add(exc);
                }
            }
            if (servList.size() > 0) {
                this.licenseServers = (LicenseServer[])(Object)servList.toArray(new LicenseServer[servList.size()]);
            }
        }
        final LinkedList elems = this.licenseGroup.getElementExceptions();
        final LinkedList genex = this.licenseGroup.getGeneralExceptions();
        final LinkedList allex = this.licenseGroup.getAllExceptions();
        if (exceptionsList.size() > 0) {
            genex.addAll(exceptionsList);
            allex.addAll(exceptionsList);
        }
        if (elems.size() > 0) {
            this.elementExceptions = (FlexlmException[])(Object)elems.toArray(new FlexlmException[elems.size()]);
        }
        if (genex.size() > 0) {
            this.generalExceptions = (FlexlmException[])(Object)genex.toArray(new FlexlmException[genex.size()]);
        }
        if (allex.size() > 0) {
            this.allExceptions = (FlexlmException[])(Object)allex.toArray(new FlexlmException[allex.size()]);
        }
        // Both arrays are null exactly when their lists were empty.
        if (this.features == null && this.licenseServers == null) {
            throw new FlexlmListException(-513, 3038, this.allExceptions);
        }
    }
    
    /**
     * Local uncounted lines are tried first, in findFeature order. The first line that passes the
     * environment check and the set-back check wins. Otherwise servers are tried in order until
     * one succeeds. Every failure is collected. A single error is rethrown as is, and several are
     * wrapped in one FlexlmListException.
     */
    protected Feature checkout(final FeatureSpecifier featspec, final int nCS, final int checkVersion, final int numLic, final byte[] sshag, final int sshaglen, final License license) throws FlexlmException {
        Feature feature = null;
        final LinkedList exceptions = new LinkedList();
        final FeatureLine[] features = findFeature(featspec, this.features);
        if (features != null && features.length > 0) {
        	for (int i = 0; i < features.length; ++i) {
                try {
                    // check env.vars
                    LicenseSource.checkFeatureEnvironmentals(features[i], this.vInfo, this.connectionData);
                }
                catch (FlexlmException exc0) {
                    exceptions.add(exc0);
                    continue;
                }
                // A line refused here gets error -88 and the next line is tried. A repeat call
                // within MIN_INTERVAL reports no set-back without rescanning.
                if (this.checkDateSetback && this.dateIsSetBack()) {
                    exceptions.add(new FlexlmException(-88, 3058));     
                }
                else {
                    feature = features[i].createFeature(this);
                    // Recording this object lets checkin tell local grants from server grants.
                    license.setEffectiveLicenseSource(this);
                    break;
                }
            }
        }
        // check all my servers, until found
        if (feature == null) {
            if (this.licenseServers != null) {
                for (int i = 0; i < this.licenseServers.length; ++i) {
                    try {
                        feature = this.licenseServers[i].checkout(featspec, nCS, checkVersion, numLic, sshag, sshaglen, license);
                        // The loop is left only on success; an exception moves on to the next
                        // server.
                        break;
                    }
                    catch (FlexlmException e) {
                        exceptions.add(e);
                    }
                }
            }
        }
        if (feature == null) {
            // add the element exceptions recorded for this feature
            this.addFeatureExceptionsTo(featspec.getName(), this.elementExceptions, exceptions);
            if (exceptions.size() < 1) { // none collected? add a generic one
                exceptions.add(new FlexlmException(-5, 3037));
            }
            
            final FlexlmException[] exceptionArray = (FlexlmException[])(Object)exceptions.toArray(new FlexlmException[exceptions.size()]);
            
            if (exceptionArray.length == 1) {
                throw exceptionArray[0];
            }
            throw new FlexlmListException(-513, 3039, exceptionArray);
        }
        return feature;
    }
    
    public void enableDateSetbackDetection(final boolean enable) {
        this.checkDateSetback = enable;
    }
    /**
     * Copies only element exceptions whose feature name matches exactly (case-sensitive). A null
     * name or a null array adds nothing.
     */
    protected void addFeatureExceptionsTo(final String feature, final FlexlmException[] exceptions, final LinkedList mylist) {
        if (feature != null && exceptions != null) {
            for (int i = 0; i < exceptions.length; ++i) {
                final FlexlmException exc = exceptions[i];
                if (exc instanceof FlexlmLicenseElementException) {
                    final FlexlmLicenseElementException e = (FlexlmLicenseElementException)exc;
                    if (feature.equals(e.getFeatureName())) {
                        mylist.add(e);
                    }
                }
            }
        }
    }
    /**
     * Local uncounted grants name this object as their source, so nothing is returned for them.
     * Any other source is asked to check the license in.
     */
    public void checkin(final License license) throws FlexlmException {
        final LicenseSource licSrc = license.getEffectiveLicenseSource();
        if (!this.equals(licSrc)) {
            licSrc.checkin(license);
        }
    }
    /**
     * The union of local names and server names, with duplicates removed; the order is
     * unspecified. Local lines are not filtered by vendorName. Server errors are thrown only when
     * no name at all was found; otherwise they are dropped.
     */
    public String[] getFeatureList(final String vendorName) throws FlexlmException {
        final HashSet features = new HashSet();
        if (this.features != null) {
            for (int i = 0; i < this.features.length; ++i) {
                features.add(this.features[i].getName());
            }
        }
        final LinkedList mylist = new LinkedList();
        if (this.licenseServers != null) {
            for (int i = 0; i < this.licenseServers.length; ++i) {
                String[] s = null;
                try {
                    s = this.licenseServers[i].getFeatureList(vendorName);
                }
                catch (FlexlmException e) {
                	mylist.add(e);
                }
                if (s != null) {
                    for (int j = 0; j < s.length; ++j) {
                    	features.add(s[j]);
                    }
                }
            }
        }
        String[] s2 = null;
        if (features.size() > 0) {
            s2 = (String[])(Object)features.toArray(new String[features.size()]);
        }
        else {
            final FlexlmException[] exceptionArray = (FlexlmException[])(Object)mylist.toArray(new FlexlmException[mylist.size()]);
            throw new FlexlmListException(-513, 3043, exceptionArray);
        }
        return s2;
    }
    public String[] getFeatureList() throws FlexlmException {
        return this.getFeatureList(this.vInfo.getVendorName());
    }
    /**
     * Local lines match on the exact name. Results are pruned by environment before counting.
     * Returns null when nothing matches and no server failed. Server errors are kept in
     * featureListExceptions when they cause the throw.
     */
    public Feature[] getFeatureDetails(final String feature) throws FlexlmException {
        final LinkedList mylist = new LinkedList();
        final LinkedList llist = new LinkedList();
        if (this.features != null) {
            for (int i = 0; i < this.features.length; ++i) {
                if (feature.equals(this.features[i].getName())) {
                    llist.add(this.features[i].createFeature(this));
                }
            }
        }
        if (this.licenseServers != null) {
            for (int i = 0; i < this.licenseServers.length; ++i) {
                try {
                    addArrayToList(llist, this.licenseServers[i].getFeatureDetails(feature));
                }
                catch (FlexlmException e) {
                	mylist.add(e);
                }
            }
        }
        LicenseSource.pruneListByEnvironment(llist, this.vInfo, this.connectionData);
        Feature[] s = null;
        if (llist.size() > 0) {
            s = (Feature[])(Object)llist.toArray(new Feature[llist.size()]);
        }
        else if (mylist.size() > 0) {
            this.featureListExceptions = (FlexlmException[])(Object)mylist.toArray(new FlexlmException[mylist.size()]);
            throw new FlexlmListException(-513, 3042, this.featureListExceptions);
        }
        return s;
    }
    
    /**
     * Only the first server is consulted. With no servers, error -3 is thrown.
     */
    public FeatureUsage getFeatureUsage(final FeatureSpecifier fspec, final String vendor) throws FlexlmException {
     // do the first named server..
        if (this.licenseServers != null) {
            return this.licenseServers[0].getFeatureUsage(fspec, vendor);
        }
        throw new FlexlmException(-3, 3052);
    }
    public FeatureUsage getFeatureUsage(final FeatureSpecifier fspec) throws FlexlmException {
        return this.getFeatureUsage(fspec, this.vInfo.getVendorName());
    }
    public ServerInfo getServerInfo() throws FlexlmException {
        // do the first named server..
        if (this.licenseServers != null) {
            return this.licenseServers[0].getServerInfo();
        }
        throw new FlexlmException(-3, 3059);
    }
    public Userlist getUserlist(final String vendor, final String feature) throws FlexlmException {
        // do the first named server..
        if (this.licenseServers != null) {
            return this.licenseServers[0].getUserlist(vendor, feature);
        }
        throw new FlexlmException(-3, 3062);
    }
    public void forceCheckin(final String vendor, final String user, final String host, final String display) throws FlexlmException {
        // do the first named server..
        if (this.licenseServers != null) {
            this.licenseServers[0].forceCheckin(vendor, user, host, display);
            return;
        }
        throw new FlexlmException(-3, 3072);
    }
    public void forceCheckin(final String vendor, final int handle) throws FlexlmException {
        // do the first named server..
        if (this.licenseServers != null) {
            this.licenseServers[0].forceCheckin(vendor, handle);
            return;
        }
        throw new FlexlmException(-3, 3073);
    }
    public void shutdownServer() throws FlexlmException {
        // do the first named server..
        if (this.licenseServers != null) {
            this.licenseServers[0].shutdownServer();
            return;
        }
        throw new FlexlmException(-3, 3077);
    }
    
    public String getName() {
        return this.lfName;
    }
    /**
     * Always false.
     */
    public boolean checkoutQueued(final FeatureSpecifier feature) throws FlexlmException {
        return false; // not supported in this class
    }
    /**
     * Get the set of licenses that was defined by the license files in this group.
     * 
     * @return a list of LicenseCertificate s or null
     * 
     */
    public LicenseCertificate[] getLicenseCertificates() {
        LicenseCertificate[] lcs = null;
        lcs = this.licenseGroup.getLicenseCertificates();
        return lcs;
    }
    
    /**
     * Get the list of LicenseServer objects represented by this group.
     * 
     * @return a list of LicenseServer s or null
     * 
     */
    public LicenseServer[] getLicenseServers() {
        return this.licenseServers;
    }
    /**
     * A null list or a null array is ignored.
     */
    private static void addArrayToList(final LinkedList l, final Object[] s) {
        if (s == null || l == null) {
            return;
        }
        for (int i = 0; i < s.length; ++i) {
            l.add(s[i]);
        }
    }
    
    /**
     * Returns an array of FeatureLine s for a FeatureSpecifier, or null if none match
     */
    private static FeatureLine[] findFeature(final FeatureSpecifier specifier, final FeatureLine[] featureLines) {
        // With an identifier, the search stops at the first exact match, so at most one line is
        // returned. Without one, it collects every line whose name matches case-insensitively and
        // whose version is not lower than the requested one. For example, a request for 2.0 takes
        // lines 2.0 and 3.1 but not 1.5. An unparsable requested version throws RuntimeException,
        // but only once a name matches.
        FeatureLine[] lines = null;
        LinkedList mylist = null;
        if (specifier == null || featureLines == null) {
            return lines;
        }
        final String identifier = specifier.getFeatureIdentifier();
        mylist = new LinkedList();
        boolean found = false;
        int i_search = 0;
        while (!found && i_search < featureLines.length) {
            final FeatureLine item = featureLines[i_search];
            if (identifier != null) {
                if (identifier.equals(item.getFeatureIdentifier())) {
                    mylist.add(item);
                    found = true;
                }
            }
            else if (specifier.getName().equalsIgnoreCase(item.getName())) {
                FlexlmVersion v = null;
                try {
                    v = new FlexlmVersion(specifier.getVersion());
                }
                catch (FlexlmException e1) {
                    throw new RuntimeException("bad version string");
                }
                if (v.compareTo(item.getVersionObject()) < 1) {
                    mylist.add(item);
                }
            }
            ++i_search;
        }
        if (mylist != null) {
            if (mylist.size() > 0) {
                lines = (FeatureLine[])(Object)mylist.toArray(new FeatureLine[mylist.size()]);
            }
        }
        return lines;
    }
    
    /**
     * Keeps lines with count 0. The HashSet drops lines that are equal under FeatureLine.equals,
     * and the result is not in file order, which in turn sets the order checkout tries them.
     */
    private static FeatureLine[] getUncounted(final FeatureLine[] features) {
        FeatureLine[] uncounteds = null;
        if (features == null) {
            return uncounteds;
        }
        final HashSet ucounted = new HashSet();
        for (int i = 0; i < features.length; ++i) {
            if (features[i].getIntCount() == 0) {
                ucounted.add(features[i]);
            }
        }
        if (ucounted.size() > 0) {
            uncounteds = (FeatureLine[])(Object)ucounted.toArray(new FeatureLine[ucounted.size()]);
        }
        return uncounteds;
    }
    
    /**
     * Reports a set-back if any checked file was modified more than GRACE after now. With a "/"
     * root, only unixDirs are scanned and later roots are skipped. Otherwise, Winnt or Windows
     * folders directly under each root are scanned. Once the result is true, it stays true for the
     * rest of the scan.
     */
    protected boolean dateIsSetBack() {
        boolean tampered = false;
        final long now = new Date().getTime();
        // lastDateCheck 0 means no check has run yet. A throttled call returns false whatever the
        // previous result was.
        if (this.lastDateCheck != 0 && now - this.lastDateCheck < LicenseFile.MIN_INTERVAL) {
            return tampered;
        }
        // The timestamp is stored before the scan, so even a scan that finds a set-back starts a
        // new interval.
        this.lastDateCheck = now;
        final File[] rootDirs = File.listRoots();
        for (int i = 0; i < rootDirs.length; ++i) {
            final String curDisk = rootDirs[i].getAbsolutePath();
            // don't bother with A:...
            if (curDisk.equalsIgnoreCase("A:\\")) {
                continue;
            }
            if (curDisk.equals("/")) {
                for (int j = 0; j < this.unixDirs.length; ++j) {
                    final File dir = new File(this.unixDirs[j]);
                    if (!chkDir(dir, now)) {
                        tampered = true;
                        break;
                    }
                }
                break;
            }
            final File dir = new File(curDisk);
            final File[] dirs = dir.listFiles();
            if (dirs != null) {
                for (int j = 0; j < dirs.length; ++j) {
                    final String dirName = dirs[j].getName();
                    // looking for <root>:\Winnt or <root>:\Windows
                    if (dirName.equalsIgnoreCase("winnt") || 
                    		dirName.equalsIgnoreCase("windows")) {
                        if (!chkDir(dirs[j], now)) {
                            tampered = true;
                            break;
                        }
                    }
                }
            }
        }
        return tampered;
    }
    // returns false if any file in dir was modified more than GRACE after nowdate
    private static boolean chkDir(final File dir, final long nowdate) {
        boolean tampered = false;
        final File[] fs = dir.listFiles();
        if (fs != null) {
            for (int j = 0; j < fs.length; ++j) {
                final File f = fs[j];
                final long lm = f.lastModified();
                if (nowdate != 0 && lm - nowdate > LicenseFile.GRACE) {
                    tampered = true;
                    break;
                }
            }
        }
        return !tampered;
    }
}
