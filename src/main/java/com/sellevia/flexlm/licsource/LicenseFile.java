/*
 * Serves licenses from a parsed license group. Feature lines whose count is zero are checked out
 * locally, and each server entry in the group becomes a LicenseServer that handles the other
 * checkouts and all server queries. The constructor parses the file and then calls createLists,
 * which fills the features, servers and exception arrays that every other method reads; a null
 * field means nothing of that kind was found. Checkout tries matching local lines first, then each
 * server in order, and reports every failure together. An optional clock check compares file
 * modification times in system directories with the current time.
 */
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

public class LicenseFile extends LicenseSource implements FlexlmConstants{
    
    private String lfName;
    VendorInfo vInfo;
    
    LicenseGroup licenseGroup;
    /**
     * Null unless at least one server entry built successfully. The query, forced-checkin and
     * shutdown methods use only element 0.
     */
    LicenseServer [] licenseServers;
    /**
     * Only lines with a zero count, gathered through a HashSet, so file order is lost; null when
     * there are none.
     */
    FeatureLine[] features;
    /**
     * Each exception array stays null when its list was empty, so readers must test for null
     * rather than for length zero.
     */
    FlexlmException[] generalExceptions;
    FlexlmException[] elementExceptions;
    FlexlmException[] allExceptions;
    FlexlmException[] featureListExceptions;
    
    /**
     * Off until enableDateSetbackDetection(true); when on, it is checked before each local line is
     * handed out.
     */
    protected boolean checkDateSetback = false;
    protected long lastDateCheck = 0; // 0 means no check has been done yet
    /**
     * Directories scanned by dateIsSetBack when a root is '/'; one that cannot be listed counts as
     * passing.
     */
    protected String[] unixDirs = { "/", "/tmp", "/var", "/etc" , "\\"};
    
    /**
     * A file modified more than this far after the current time counts as a sign that the clock
     * was set back.
     */
    protected static final long GRACE = 1000L * 60L * 60L * 24L;  // one day
    protected static final long MIN_INTERVAL = 1000L * 20L;       // 20 seconds between checks
    
    
    public LicenseFile() {
        super();
    }
    
    /**
     * Connection data is set before createLists runs, because createLists passes
     * this.connectionData to every LicenseServer it builds.
     */
    public LicenseFile(String fname, VendorInfo vendorInfo, ConnectionData condata) throws FlexlmException {
        super();
            
        lfName = fname;
        
        vInfo = vendorInfo;
        
        super.setConnData(condata);
        
        licenseGroup = new LicenseGroup(fname, vendorInfo, true);
        createLists();
        
    }
    
    /**
     * A server entry that fails to build is recorded, not thrown, so one bad server does not stop
     * the others. Only when there are neither zero-count lines nor any working server does this
     * fail, carrying every collected exception.
     */
    void createLists()  throws FlexlmException{
        
		features = getUncounted(licenseGroup.getFeaturesAvailable());
        
        String[] serverNames = licenseGroup.getServers();

        LinkedList serverExceptions = new LinkedList();
        
		if (serverNames != null && serverNames.length > 0) {
			LinkedList servers = new LinkedList();
			for (int i = 0; i < serverNames.length; i++) {
		        LicenseServer server;
				try {
					server = new LicenseServer(serverNames[i], vInfo, this.connectionData);
					servers.add(server);
				} catch (FlexlmException e) {
					serverExceptions.add(e);
				}
			}
			if (servers.size() > 0) {
				licenseServers = (LicenseServer [])servers.toArray(new LicenseServer [servers.size()]);
			}
		}
        
        LinkedList elementExceptions = licenseGroup.getElementExceptions();
        LinkedList generalExceptions = licenseGroup.getGeneralExceptions();
        LinkedList allExceptions = licenseGroup.getAllExceptions();

        // Server failures are reported both as general problems and in the combined list used by
        // the error below.
        if (serverExceptions.size() > 0) {
            generalExceptions.addAll(serverExceptions);
            allExceptions.addAll(serverExceptions);
        } 
        
        if (elementExceptions.size() > 0) {
            this.elementExceptions = (FlexlmException[])elementExceptions
                                .toArray(new FlexlmException[elementExceptions.size()]);
        }

		if (generalExceptions.size() > 0) {
			this.generalExceptions = (FlexlmException[])generalExceptions
								.toArray(new FlexlmException[generalExceptions.size()]);
		}

        if (allExceptions.size() > 0) {
            this.allExceptions = (FlexlmException[])allExceptions
                                .toArray(new FlexlmException[allExceptions.size()]);
        }

		if (features == null && licenseServers == null) {
			throw new FlexlmListException(-513, 3038, this.allExceptions);
		}
        
        
    }
    
    /* checkout, checkin overides */
    
    protected Feature checkout(FeatureSpecifier fSpec, int count, int mode, int flags,
		byte[] hostinfo, int hostinfo_sz, License license) throws FlexlmException {
		
		// Tries matching local lines first, each after its environment checks and the optional
		// clock check, then each server in turn until one succeeds. Every failure along the way
		// goes into exc, so the caller sees why each route failed.
		Feature ret = null;
        
        FeatureLine[] lines = null;
        LinkedList exc = new LinkedList();  // list of exceptions that might occur.
        
        lines = findFeature(fSpec, features);
        
        if (lines != null && lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                try {
                    // A line that fails its environment checks is skipped and the next matching
                    // line is tried.
                    checkFeatureEnvironmentals(lines[i], vInfo, this.connectionData, license);
                } catch (FlexlmException e) {
                    exc.add(e);
                    continue;
                }

                // before actually handing out the feature make sure the system's clock has
                // not been set back
                if (this.checkDateSetback && this.dateIsSetBack()) {
                	// A detected setback is recorded as this line's failure and the loop moves on
                	// to the next matching line.
                	exc.add(new FlexlmException(-88, 3058));
                } else {
                	ret = lines[i].createFeature(this);
                	// Marks this file as the source, which checkin uses to tell a local license
                	// from one issued by a server.
                	license.setEffectiveLicenseSource(this);
                	break;
                }
            }
        }
        
		if (ret == null) {
			if (licenseServers != null) {
				for (int i = 0; i < licenseServers.length; i++) {
					try {
						ret = 
							licenseServers[i].checkout(fSpec, count, mode, flags,
								hostinfo, hostinfo_sz, license);
						break;
					} catch (FlexlmException e) {
						exc.add(e);
						continue;
					}
				}
			}
		}
		
		// Adds parse errors recorded against the requested feature name, so a malformed line for
		// that feature is reported with the other failures.
		if (ret == null) {
			// still null
			// check elementExceptions for this feature
			this.addFeatureExceptionsTo(fSpec.getName(), this.elementExceptions, exc);

			// When nothing was recorded, a generic not-found exception is used.
			if (exc.size() < 1) {
				exc.add(new FlexlmException(-5, 3037));
			}

			FlexlmException[] excList = 
				(FlexlmException[])exc.toArray(new FlexlmException[exc.size()]);
			
			// A single cause is thrown as it is; two or more are wrapped in one
			// FlexlmListException.
			if (excList.length == 1) {
				throw excList[0]; 
			}

			throw new FlexlmListException(-513, 3039, excList);
		}
		        
        return ret;
    }
    
    public void enableDateSetbackDetection(boolean enable) {
    	this.checkDateSetback = enable;
    }
    
    protected void addFeatureExceptionsTo(String targetName, FlexlmException[] exceptions, LinkedList exc) {
        if (targetName != null && exceptions != null) {
            for (int i = 0; i < exceptions.length; i++) {
                FlexlmException e = exceptions[i];
                if (e instanceof FlexlmLicenseElementException) {
                    FlexlmLicenseElementException fleE = (FlexlmLicenseElementException) e;
                    if (targetName.equals(fleE.getFeatureName())) {
                        exc.add(fleE);
                    }
                }
            }
        }
    }
        
    /**
     * A license from a local line needs nothing returned. Only a license whose effective source is
     * another object, such as a LicenseServer, is passed on to that source.
     */
    public void checkin(License lic) throws FlexlmException {
        
        LicenseSource ls = lic.getEffectiveLicenseSource();
        if (!this.equals(ls)) {
            ls.checkin(lic);
        }
        
    }
    
    /**
     * Joins names from local lines and from every server, without duplicates. The vendor argument
     * goes to the servers only; local names are not filtered by vendor. A failing server just adds
     * to exc, and the method throws only when no name was found, with whatever server errors
     * occurred, possibly none.
     */
    public String[] getFeatureList(String vendor) throws FlexlmException {
        
        HashSet set = new HashSet();
        if (this.features != null) {
            for (int i = 0; i < this.features.length; i++) {
                String name = this.features[i].getName();
                set.add(name);
            }
        }
        
        LinkedList exc = new LinkedList();
        
        if (this.licenseServers != null) {
            for (int i = 0; i < this.licenseServers.length; i++) {
                String[] list = null;
                
                try {
                    list = this.licenseServers[i].getFeatureList(vendor);
                } catch (FlexlmException e) {
                    exc.add(e);
                }
                
                if (list != null) {
                    for (int j = 0; j < list.length; j++) {
                        set.add(list[j]);
                    }
                }
            }
        }
        
        String[] retVal = null;
        
        if (set.size() > 0) {
            retVal = (String[])set.toArray(new String[set.size()]);
        } else {
            FlexlmException[] excs = (FlexlmException[]) exc.toArray(new FlexlmException[exc.size()]);
            
            throw new FlexlmListException(-513, 3043, excs);
        }
            
        return retVal;
    }
    
    public String[] getFeatureList() throws FlexlmException {
        return getFeatureList(this.vInfo.getVendorName());
    }
    
    /**
     * Local lines are matched by exact, case-sensitive name, then server results are added, and
     * entries that fail the environment checks are pruned. Returns null, not an empty array, when
     * nothing is left and no server failed. Throws only when nothing is left and some server
     * failed, keeping those errors in featureListExceptions as well.
     */
    public Feature[] getFeatureDetails(String feature) throws FlexlmException {
        
        LinkedList exc = new LinkedList();
        LinkedList list = new LinkedList();
        Feature[] retVal = null;
        
        if (this.features != null) {
            for (int i = 0; i < this.features.length; i++) {
                if (feature.equals(this.features[i].getName())) {
                    list.add(this.features[i].createFeature(this));
                }
            }
        }
        
        if (this.licenseServers  != null) {
            for (int i = 0; i < this.licenseServers.length; i++) {
                try {
                    addArrayToList(list, this.licenseServers[i].getFeatureDetails(feature));
                } catch (FlexlmException e) {
                    exc.add(e);
                }
            }
        }
        
        // prune list here
        LicenseSource.pruneListByEnvironment(list, this.vInfo, this.connectionData);
        
        if (list.size() > 0) {
            retVal = (Feature[])list.toArray(new Feature[list.size()]);
        } else if (exc.size() > 0) {
            this.featureListExceptions = (FlexlmException[]) exc.toArray(new FlexlmException[exc.size()]);
            
            throw new FlexlmListException(-513, 3042, this.featureListExceptions);
        }
        
        return retVal;
        
    }
    
    /**
     * Usage, server info, user lists, forced checkins and shutdown all go to the first server
     * alone; later servers are never consulted, and a file without servers throws.
     */
    public FeatureUsage getFeatureUsage(FeatureSpecifier fSpec, String vendor) throws FlexlmException {
        if (this.licenseServers != null) {
            return this.licenseServers[0].getFeatureUsage(fSpec, vendor);
        } 
        throw new FlexlmException(-3, 3052);
    }

    public FeatureUsage getFeatureUsage(FeatureSpecifier fSpec) throws FlexlmException {
        return getFeatureUsage(fSpec, this.vInfo.getVendorName());
    }
    
    public ServerInfo getServerInfo() throws FlexlmException {
        if (this.licenseServers != null) {
            return this.licenseServers[0].getServerInfo();
        } 
        throw new FlexlmException(-3, 3059);
    }
    
    public Userlist getUserlist(String vendor, String feature) throws FlexlmException {
        if (this.licenseServers != null) {
            return this.licenseServers[0].getUserlist(vendor, feature);
        } 
        throw new FlexlmException(-3, 3062);
    }
    
    public void forceCheckin(String vendor, String checkout_key, String host, String disp) throws FlexlmException {
        if (this.licenseServers != null) {
            this.licenseServers[0].forceCheckin(vendor, checkout_key, host, disp);
        } else {
			throw new FlexlmException(-3, 3072);
        }
    }
    
    public void forceCheckin(String vendor, int handle) throws FlexlmException {
        if (this.licenseServers != null) {
            this.licenseServers[0].forceCheckin(vendor, handle);
        } else {
			throw new FlexlmException(-3, 3073);
        }
    }
    
	public void shutdownServer() throws FlexlmException {
		if (this.licenseServers != null) {
			this.licenseServers[0].shutdownServer();
		} else {
			throw new FlexlmException(-3, 3077);
		}
	}
	
    public String getName() {
        return this.lfName;
    }
    
    public boolean checkoutQueued(FeatureSpecifier fSpec) throws FlexlmException {
        // Always false, whatever fSpec holds.
        return false;
    }
    
    public LicenseCertificate[] getLicenseCertificates() {
		LicenseCertificate[] certs = this.licenseGroup.getLicenseCertificates();
		return certs;
	}
    
	public LicenseServer[] getLicenseServers() {
		return this.licenseServers;
	}
		
	/* Utility functions */
    
    private static void addArrayToList(LinkedList list, Object[] arr) {
        if (arr != null && list != null) {
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
        }
    }
    
    /**
     * With a feature identifier, only the first line with that exact identifier is returned.
     * Otherwise every line whose name matches ignoring case, and whose version
     * FlexlmVersion.compareTo places at or above the requested one, is returned. Null when there
     * is no match or when either argument is null.
     */
    private static FeatureLine[] findFeature(FeatureSpecifier fSpec, FeatureLine[] list) {
        
        FeatureLine[] retVal = null;
        LinkedList lList = null;
        
        if (fSpec != null && list != null) {
            String featureId = fSpec.getFeatureIdentifier();
            String name = null;
            lList = new LinkedList();
            for (int i = 0; i < list.length; i++) {
                FeatureLine thisLine = list[i];
                if (featureId != null) {
                    if (featureId.equals(thisLine.getFeatureIdentifier())) {
                        lList.add(thisLine);
                        break;
                    }
                } else {
                    name = fSpec.getName();
                    if (name.equalsIgnoreCase(thisLine.getName())) {
                        FlexlmVersion requestedVersion = null;
                        try {
                            // The requested version is parsed again for every name match; an
                            // unparsable version ends in a RuntimeException, not a
                            // FlexlmException.
                            requestedVersion = new FlexlmVersion(fSpec.getVersion());
                        } catch (FlexlmException e) {
                            throw new RuntimeException("bad version string");
                        }
                        FlexlmVersion checkVersion = thisLine.getVersionObject();
                        if (requestedVersion.compareTo(checkVersion) < 1) {
                            lList.add(thisLine);
                        }
                    }                       
                }
            }
        }

        if (lList != null && lList.size() > 0) {
            retVal = (FeatureLine[]) lList.toArray(new FeatureLine [lList.size()]);
        }
            
        return retVal;
        
    }
	
	/**
	 * Keeps only lines whose count is zero; the HashSet merges lines that are equal and drops file
	 * order. Returns null when none are kept.
	 */
	private static FeatureLine[] getUncounted(FeatureLine[] arr) {
		FeatureLine[] retLines = null;
		if (arr != null) {
			HashSet set = new HashSet();
			for (int i = 0; i < arr.length; i++) {
				FeatureLine fl = arr[i];
				if (fl.getIntCount() == 0) {
					set.add(fl);
				}
			}
			if (set.size() > 0) {
				retLines = (FeatureLine[])set.toArray(new FeatureLine[set.size()]);
			}
		}
		
		return retLines;
	}
    
    /**
     * Scans at most once per MIN_INTERVAL and returns false for calls in between. When a root is
     * '/', the unixDirs directories decide the result at once and no other root is scanned.
     * Otherwise the WINNT or WINDOWS directory directly under each root is checked, skipping A:\.
     * Returns true as soon as a checked directory holds a file modified more than GRACE after now.
     */
    protected boolean dateIsSetBack() {
    	
        long now = (new Date()).getTime();
    	
    	// do it at most every MIN_INTERVAL
    	if ( this.lastDateCheck == 0 || 
    		((now - this.lastDateCheck) >= MIN_INTERVAL )) {

    		// Set before scanning, so the next scan waits MIN_INTERVAL even when this one finds
    		// nothing.
    		this.lastDateCheck = now;
	    		
	    		File[] roots = File.listRoots();
	    		for( int i = 0; i < roots.length; i++ ) {
	    			String root = roots[i].getAbsolutePath();
	    			
	    			if ( root.equalsIgnoreCase("A:\\") ) { //$NON-NLS-1$
	    				// no time stamps on the floppy, skip it
	    				continue;
	    			}
	    			
	    			// hard code on Unix.
	    			if ( root.equals("/") ) { //$NON-NLS-1$
	    					boolean chkIn = true;
	    					for ( int j = 0; j < this.unixDirs.length; j++ ) {
	    						String dirStr = this.unixDirs[j]; 
	    						File f = new File(dirStr);
	    						chkIn = chkDir( f, now );
	    						
	    						if ( !chkIn ) break;
	    					}
	    					if ( chkIn ) return false;
	    					else return true;
	    			}
	    			
	    			File rootDir = new File( root );
	    			File[] children = rootDir.listFiles();
	    			if ( children != null ) {
		    			for ( int j = 0; j < children.length; j++ ) {
		    				File f = children[j];
		    				String fName = f.getName();
		    				if ( fName.equalsIgnoreCase("winnt") || //$NON-NLS-1$
	    						 fName.equalsIgnoreCase("windows") ) { //$NON-NLS-1$
		    					boolean chkIn = chkDir( f, now );
		    					if ( !chkIn ) return true;
		    				}
		    			}
	    			}
	    		}
    	}
    	return false;
    }
    
    // false if any file in the directory was modified more than GRACE after the given time
    private static boolean chkDir( File dirIn, long check ) {
    	// A check time of 0 turns the test off. lastModified gives 0 for a file it cannot read,
    	// which never fails. With now at T, a file stamped T plus 25 hours fails, and one at T
    	// plus 23 hours passes.
    	File[] files = dirIn.listFiles();
        if (files != null) {
        	for (int i = 0; i < files.length; i++) {
        		File f = files[i];
        		long lmTime = f.lastModified();
        		if (check != 0 && ((lmTime - check) > GRACE))
        			return false;
        	}
        }
        return true;
    }
    
}
