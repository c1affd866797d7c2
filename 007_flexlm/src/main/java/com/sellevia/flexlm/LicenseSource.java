package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.ExpirationDate;
import com.sellevia.flexlm.feature.Feature2;
import com.sellevia.flexlm.licsource.LicenseFileSource;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.licsource.LicenseStringSource;
import com.sellevia.flexlm.licsource.TrustedStorage;
import com.sellevia.flexlm.util.Constants;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A source of licenses: a license file, a license server,
 * trusted storage or an inline license string.
 */
public abstract class LicenseSource implements Sendable, Constants
{
    protected Vector features;
    protected Environment env;
    
    protected LicenseSource()
    {
    }
    
	/**
	 * @param name a license file, a port@host server, TRUSTED_STORAGE,
	 * or a license string enclosed in {{{ and }}}
	 * @param security the HostSecurity to use
	 * @param env the Environment to use
	 * @return the LicenseSource according to the supplied <code>name</code>
	 * @exception FlexLmException the name contains '&amp;', or the source cannot be created
	 */
    public static LicenseSource create(String name, HostSecurity security, Environment env) throws FlexLmException
    {
        // A name containing '&' is rejected before any other check.
        if (name.indexOf("&") != -1)
            throw new FlexLmException(-526, 7025, name);
        
        // An inline license string is recognized only when it both starts with {{{ and ends with
        // }}}.
        if (name.startsWith("{{{") && name.endsWith("}}}"))
            return new LicenseStringSource(name, security, env);
        
        boolean hasSpace = hasWhitespace(name);
        boolean fAt = containsText(name, "@");
        
        // TRUSTED_STORAGE is matched anywhere in the name, and it is tested before the server
        // form, so it wins even when the name contains '@'.
        if (name.indexOf("TRUSTED_STORAGE") > -1)
            return new TrustedStorage(name, security, env);

        // A name with '@' and no whitespace is treated as a server. Whitespace makes it a file
        // path instead, even when it contains '@'.
        if (!hasSpace && fAt && name.length() > 1)
            return new LicenseServer(name, security, env);

        // Any name that matches no other form is taken as a license file path.
        return new LicenseFileSource(name, security, env);
    }
    
    private static boolean hasWhitespace(String text)
    {
        for (int i =0; i < text.length(); i++)
        {
            if (Character.isWhitespace(text.charAt(i)))
            {
                return true;
            }
        }
        return false;
    }
    
    private static boolean containsText(String text, String part)
    {
        return text.indexOf(part) != -1;
    }

    protected void setEnv(Environment env)
    {
        // A null environment is replaced by a default one, so env is never null after this call.
        if (env != null)
            this.env = env;
        else
            this.env = new DefaultEnvironment();
    }
    
    /**
	 * Available features or packages.
	 * 
	 * @param version the version to match
	 * @return a list of available feature names
	 * @exception FlexLmException on failure
	 */
	public abstract String[] listFeatures(String version) throws FlexLmException;
    
    /**
	 * Returns the list of nodelocked features available
	 * to this host.
	 * 
	 * @return the list of nodelocked features
	 * @exception FlexLmException on failure
	 */
    public abstract String[] listHostFeatures() throws FlexLmException;

	/**
	 * Looks for specific <code>FEATURE</code>
	 * or <code>INCREMENT</code> lines.
	 * 
	 * @param featName the feature name
	 * @return the found line(s)
	 * @exception FlexLmException on failure
	 */
    public abstract SourcedFeature[] findLicenses(String featName) throws FlexLmException;
    
    public abstract FetchResult fetchLicense(HostInfo origin, String featName) throws FlexLmException;
    
    /**
     * Like {@link #fetchLicense fetchLicense}, but without a feature name.
     * 
     * @param origin HostInfo to use
     * @return the fetched result
     * @exception FlexLmException on failure
     */
    public abstract FetchResult fetchDefaultLicense(HostInfo origin) throws FlexLmException;
    
    /**
	 * @return the status of this source
	 * @exception FlexLmException on failure
	 */
    public abstract LicenseStatus getOptions() throws FlexLmException;

    public abstract FeatureList fetchConfig(String arg1, String arg2)
    throws FlexLmException;
    
    protected abstract SourcedFeature checkoutLicense(HostInfo origin,
    int count, int bufferSize, int redis, byte[] key,
    int grace, FeatureCheckout caller) throws FlexLmException;
    
    /**
	 * Releases the feature checked out by the caller.
	 * 
	 * @param caller the checkout to release
	 * @exception FlexLmException on failure
	 */
    public abstract void release(FeatureCheckout caller) throws FlexLmException;
    
    /**
	 * @param dest The request destination
	 * @return whether or not this source is currently available
	 * @exception FlexLmException on failure
	 */
    public abstract boolean isAvailable(HostInfo dest) throws FlexLmException;
    
    public abstract void setEnvironmentCheck(boolean b);
    
    /**
	 * @return the file path of this source, if any
	 */
    public abstract String getFilePath();
    
    public abstract void addLicense(String feature, String nativeVersion, String rawBuf, String daemon)
    throws FlexLmException;
    
    /**
	 * @param feature the feature name
	 * @param v the value to set
	 * @exception FlexLmException on failure
	 */
    public abstract void updateFeature(String feature, int v)
    throws FlexLmException;
    
    /**
	 * Reloads the contents of this source.
	 * @exception FlexLmException on failure
	 */
    public abstract void refresh() throws FlexLmException;
    
    /**
	 * Registers a checkout with this source; duplicates are ignored.
	 * 
	 * @param co not null
	 */
    protected synchronized void addCheckout(FeatureCheckout co)
    {
        if (features == null)
            features = new Vector();
        // The same checkout is registered only once, so countCheckouts counts distinct callers.
        if (!features.contains(co))
            features.add(co);
    }
    
    /**
	 * Removes a registered checkout.
	 * 
	 * @param co not null
	 */
    protected synchronized void removeCheckout(FeatureCheckout co)
    {
        if (features != null)
            features.remove(co);
    }
    
    protected int countCheckouts()
    {
        return features == null ? 0 : features.size();
    }
    
    protected Vector getCheckouts()
    {
        // This returns the live vector rather than a copy, and it is null if nothing was ever
        // added.
        return features;
    }
	
	/**
	 * This default implementation returns null.
	 * 
	 * @return null, or the sub-sources' features
	 */
	public SourcedFeature[] getSubSources()
	{
		return null;
	}

	/**
	 * Removes from the list every feature that is not yet valid, expired,
	 * not for this host id, or not for the Java platform.
	 * 
	 * @param list the validation LinkedList
	 * @param hs HostSecurity
	 * @param env Environment
	 */
	protected static void validateAll(LinkedList list, HostSecurity hs, Environment env)
	{
		// Removal goes through the iterator so the list can be changed safely while it is being
		// walked.
		ListIterator liter = list.listIterator();
		while (liter.hasNext())
		{
			Feature2 f2 = (Feature2)liter.next();
			try {
				LicenseSource.validateFeature(f2, hs, env);
			} catch (FlexLmException ex)
			{
				// A feature that fails any check is dropped quietly, and its exception is not
				// kept.
				liter.remove();
			}
		}
	}
	
	protected static void validateFeature(Feature2 f2, HostSecurity hs, Environment env)
	throws FlexLmException
	{
	    ExpirationDate start = f2.getStartDate();
	    if (start != null && start.isNotYetValid())
	        throw new FlexLmException(-31, 3040);
	    ExpirationDate exp = f2.getExpiration();
	    if (exp != null && exp.isExpired())
	        throw new FlexLmException(-10, 3041);
	    HostId hostId = f2.getHostId();
	    if (hostId != null)
	    {
    	    // The environment is applied to the host id before matching, and this changes the host
    	    // id in place.
    	    hostId.setEnvironment(env);
    	    if (!(hostId.matches(hs)))
    	        throw new FlexLmException(-9, 3035);
	    }
	    String[] platforms = f2.getPlatforms();
	    if (platforms != null)
	    {
	        boolean matched = false;
	        for (int i = 0; i < platforms.length; i++)
	        {
	            // A platform entry matches when it is a prefix of java_01, compared without case.
	            // For example, "java" and "JAVA_0" both match, while "java_02" does not.
	            if ("java_01".startsWith(platforms[i].toLowerCase()))
	            {
	                matched = true;
	                break;
	            }
	        }
	        if (!matched)
	        {
    	        throw new FlexLmException(-89, 7014);
	        }
	    }
	}
	

}
