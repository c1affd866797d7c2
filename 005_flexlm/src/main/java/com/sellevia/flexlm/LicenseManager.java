package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.Feature;
import com.sellevia.flexlm.feature.FeatureWindow;
import com.sellevia.flexlm.licsource.DelimitedLicense;
import com.sellevia.flexlm.licsource.LicenseBase;
import com.sellevia.flexlm.licsource.LicenseHolder;
import com.sellevia.flexlm.licsource.TrustedStorage;
import com.sellevia.flexlm.support.Constants;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * LicenseManager
 * This class defines the interface for obtaining licenses and information from a
 * license file.
 */	
public abstract class LicenseManager implements LicenseConstants, Constants {
    protected Vector listeners;
    protected SystemInfo options;
    
    protected LicenseManager()
    {}
    
    /**
     * Main factory method for creating LicenseManager objects.
     * @param licenseText  the text describing the license file
     * @param info  the SystemInfo to use
     * @param opt  the options specific to this library 
     * @return LicenseManager object corresponding to type of licenseText.
     * @exception LicenseException if the license text is rejected or cannot be parsed.
     */
    public static LicenseManager create (String licenseText, LicenseOptions opt,
                                         SystemInfo info)
    throws LicenseException
    {
    	try{
    		if(licenseText.indexOf("") != -1)
    			throw new LicenseException(-526, 7025, licenseText);        
    	}catch (LicenseException e) {
				throw passThrough(e);
        } 
        try {
			if(licenseText.startsWith(table[0]) && licenseText.endsWith(table[3]))
			{
				return new DelimitedLicense(licenseText, opt, info);				
			}
		} catch (LicenseException e) {
			throw passThrough(e);
		}
		boolean oneLine = containsWhitespace(licenseText);
		boolean serverSpec = contains(licenseText, "");

		try {
			if (licenseText.indexOf(table[1]) > -1)
				return new TrustedStorage(licenseText, opt, info);
		} catch (LicenseException e) {
			throw passThrough(e);
		}

		if (!oneLine && serverSpec && (licenseText.length() > 1))
			return new LicenseHolder(licenseText, opt, info);
		return new LicenseBase(licenseText, opt, info);
    }
    
    
    private static boolean containsWhitespace (String license) {
        for (int i = 0; i < license.length(); i++)
            if (Character.isWhitespace(license.charAt(i)))
                return true;
        return false;        
    }

    
    private static boolean contains (String all, String sub)
    {
        return (all.indexOf(sub) != -1);
    }


    protected void setOptions (SystemInfo info)
    {
        if (info != null)
            options = info;
        else
            options = new DefaultSystemInfo();
    }
    
    
    // must be specified by subclasses
    /**
     * Gets the feature names upon which the given feature is dependent.
     * @return Array of feature names.
     */
    public abstract String[] getDependencies (String featureName)
    throws LicenseException;
    

    /**
     * Gets all features managed by this LicenseManager.
     * @return  Array of feature names.
     */
    public abstract String[] getAllFeatures ()
    throws LicenseException;
    
    
    /**
     * Get results for a given feature.
     * @param   featureName name of feature to retrieve results for.
     * @return  Array of LicenseResult for given feature.
     * @see    LicenseResult
     */
    public abstract LicenseResult[] getResults (String featureName)
    throws LicenseException;
    
    
    /**
     * Gets usages information for given feature.
     * @param   featureName  name of feature to retrieve usage information.
     * @return  LicenseUsage for given feature.
     * @see LicenseUsage
     */
    public abstract LicenseUsage getUsage (LicenseRecord lr, String featureName)
    throws LicenseException;        
    
    
    /**
     * Gets all features usages information for this LicenseManager.
     * @return  LicenseUsage.
     * @see LicenseUsage
     */
    public abstract LicenseUsage getUsage (LicenseRecord lr)
    throws LicenseException;        
    
    
    /**
     * Returns the information for this LicenseManager.
     * @return the LicenseInfo
     */
    public abstract LicenseInfo getInfo ()
    throws LicenseException;
    
    
    /**
     * Returns the HostId currently associated with this LicenseManager for the
     * given type.
     * @param type  the string name of the hostid 
     * @param port  the port number specified, if any
     * @return the HostId object
     */
    public abstract AbstractHostId getHostId (String type, String port)
    throws LicenseException;
    
    
    /**
     * This is the major method for parsing LicenseRecords into results.
     * @param lr  the LicenseRecord to parse
     * @param ver  the major version of the product checking out the feature
     * @param rev  the minor version of the product checking out the feature
     * @param count  the number of tokens requested
     * @param key  the linger id to use
     * @param lingerInterval  the requested linger interval
     * @param lru  the LicenseFeature responsible for calling this method
     * @return LicenseResult object corresponding to the parsed lr.
     * @exception LicenseException if lr could not be parsed for given values.
     * @see LicenseResult
     */
    protected abstract LicenseResult parseRecord (LicenseRecord lr, int ver, int rev,
                                                  int count, byte[] key, int lingerInterval,
                                                  LicenseFeature lru)
    throws LicenseException;
    
    
    /**
     * Registers a feature with this LicenseManager.
     * @param lf  the feature to register with the LicenseManager object.
     * @exception LicenseException if the feature could not be registered.
     */    
    public abstract void register (LicenseFeature lf)
    throws LicenseException;
    
    
    /**
     * Returns whether the license is valid for this LicenseManager.
     * @param lr  the LicenseRecord to check
     * @return true if valid, false otherwise.
     */
    public abstract boolean isValid (LicenseRecord lr)
    throws LicenseException;
    
    
    /**
     * Turns on debugging for LicenseManager.
     * @param b  true for debug on, false for debug off
     */
    public abstract void setDebug (boolean b);
    
    
    /**
     * Gets the text representation of the license associated with this
     * LicenseManager.
     * @return the String representation of the license
     */
    public abstract String getText ();
    
    
    /**
     * Updates the text of the license stored by this LicenseManager.
     * @param featureName  the feature to update
     * @param count  the new count
     * @param vendorString  the new vendor string
     * @param optionalFlags  any new optional flags
     * @exception LicenseException if the text could not be updated. 
     */
    public abstract void update (String featureName, String count, String vendorString, String optionalFlags)
    throws LicenseException;
    
    
    /**
     * Sets the port for the given host.
     * @param hostname the name of the host to set
     * @param port     the port number
     * @exception LicenseException if the port could not be set.
     */
    public abstract void setPort (String hostname, int port)
    throws LicenseException;
    
    
    /**
     * Causes the LicenseManager to reload the license.
     * @exception LicenseException if the license could not be reloaded.
     */
    public abstract void reload ()
    throws LicenseException;
    
    
    /**
     * Adds the given LicenseFeature as a listener to this manager, unless it is
     * already registered.
     * @param lf feature that is listening to state change for this manager.
     */
    protected synchronized void addListener (LicenseFeature lf)
    {
		if (listeners == null)
        	listeners = new Vector();
	
		if (!listeners.contains(lf))
			listeners.add(lf);
    }
    
    
    /**
     * Removes the given LicenseFeature as a listener.
     * @param lf feature that is currently listening to this manager.
     */
    protected synchronized void removeListener (LicenseFeature lf)
    {
		if (listeners != null)
	    	listeners.remove(lf);
    }

    
    protected int getListenerCount ()
    {
		if (listeners == null)
	    	return 0;
		else
	    	return listeners.size();
    }
    
    
    protected Vector getListeners ()
    {
		return listeners;
    }
    
    
    /**
     * Returns the results of the last check; this implementation returns null.
     * @return the LicenseResult array or null
     */
    public LicenseResult[] getLastResults ()
    { return null; }

    
    /**
     * Checks every feature in the list and removes those that fail the check.
     */
    protected static void checkAll (LinkedList toCheck, LicenseOptions opt, SystemInfo options)
    {
    	int reserved = LicenseException.reserved;
    	ListIterator iter = toCheck.listIterator();

    	while (iter.hasNext()) 
    	{
    		Feature feature_ = (Feature) iter.next();
    		try 
    		{
				checkFeature(feature_, opt, options, null);
			} catch (LicenseException e) 
			{
				iter.remove();
			}
			if(reserved != 0) break;
    	}
    }
    
    
    protected static void checkFeature (Feature f, LicenseOptions opt, SystemInfo options, LicenseFeature lru)
    throws LicenseException
    {
    	int reserved = LicenseException.reserved;
    	
        FeatureWindow fw = f.getClockWindow();
        try{      
        if (fw != null && fw.isClockInvalid())
            throw new LicenseException(-31, 3040);
        } catch (LicenseException e)
        { throw passThrough(e); }
        
        fw = f.getRuntimeWindow();
        try{  
        if (fw != null && fw.isExceeded())
            throw new LicenseException(-10, 3041);  
        } catch (LicenseException e)
        { throw passThrough(e); }
        
        HostId hid = f.getHostId();
        try{
        if (hid != null)
        {
            hid.setSystemInfo(options);
            if (!hid.matches(opt, lru))
                throw new LicenseException(-9, 3035);
        }
        } catch (LicenseException e)
        { throw passThrough(e); }
        
        String []uids = f.getAllowedUsers();
        if (uids != null)
        {
            // at least one listed id must be a prefix of the stored name
            boolean result = false;
            for (int i = 0; i < uids.length; i++)
            {                
            	if (result = table[2].startsWith(uids[i].toLowerCase()))
                    break;
				if(reserved != 0) break;
            }
			
			try{
            if (!result)
                throw new LicenseException(-89, 7014);
			
            } catch (LicenseException e)
            { throw passThrough(e); }
        }
    }
    
    
	/**
	 * Returns the given exception unchanged so that it can be rethrown.
	 **/
    private static LicenseException passThrough(LicenseException ex){
    	return ex;
    }
    
    
	// The strings are stored in two packed runs, each decoded with its own key;
	// every segment after the first is preceded by its length.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		char chunk = '\u0003';
		int key = 229;
		for (int run = 0; run < 2; run++) {
			int pos = 0;
			while (true) {
				decoded[count++] = decodeString(key, toKeyChars(packed.substring(pos, pos + chunk)));
				pos += chunk;
				if (pos >= packed.length())
					break;
				chunk = packed.charAt(pos);
				pos++;
			}
			packed = "";
			chunk = '\u0007';
			key = 83;
		}
		table = decoded;
	}
	
	 private static final String[] table;

	 private static char[] toKeyChars(final String y){
		 char[] x=y.toCharArray();if(x.length<2)x[0]^=0x72;return x;}

	 /**
	  * Decodes a string from an encoded character array depending on our key.
	  *
	  * @param init Key.
	  * @param cArr Encoded character array to decode.
	  *
	  * @return Decoded string.
	  */
	 private static String decodeString(int init, char[] cArr) {
	   for (int i = 0, l = cArr.length, j; i < l;) {
	     cArr[i] ^= (init ^ ((j =
	           (i % 7) == 0 ? 7 : (
	            	(i % 7) ==1 ? 142 : (
	            			  (i % 7) ==2 ? 101 : (
	            				  (i % 7) == 3 ? 149: (
	            						  (i % 7) == 4 ? 110: (
	            								  (i % 7) == 5 ? 25: 114))))))));
	     i++;
	   }

	   return new String(cArr).intern();
	 }
	
    
}
