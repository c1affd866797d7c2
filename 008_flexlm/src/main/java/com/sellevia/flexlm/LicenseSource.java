package com.sellevia.flexlm;

import com.sellevia.flexlm.Callback;
import com.sellevia.flexlm.feature.Feature;
import com.sellevia.flexlm.feature.LicenseDate;
import com.sellevia.flexlm.licsource.LicenseSourceBase;
import com.sellevia.flexlm.licsource.ServerLicenseSource;
import com.sellevia.flexlm.licsource.TrustedStorage;
import com.sellevia.flexlm.licsource.WrappedLicense;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/***************************************************************************
 * CLASS: LicenseSource
 *
 * This class is a base class for any source that contains or can generate a license.
 * It allows a common API to be used for all sources. 
 **************************************************************************/

public abstract class LicenseSource implements Describable, Callback
{
	protected LicenseSource()
	{
	}

	/**
	 * Creates an instance for the license source specified by sourceName.
	 * <p>
	 * Depending on the form of sourceName, a wrapped license, a Trusted Storage
	 * source, a server license source or a plain license source is returned.
	 * 
	 * @param sourceName The name of the file, bytes, source, etc. to extract licenses from.
	 * @param keyProvider An optional provider for public keys.
     * @param context provides platform specific information.
	 *  
	 * @exception LicenseException is thrown when sourceName contains invalid data
	 * or the selected source cannot be created.
	 * 
	 * @return A license source instance for sourceName
	 */

	public static LicenseSource create(String sourceName, KeyProvider keyProvider, final LicenseOptions context) throws LicenseException
	{
        // Reject source names that contain invalid data.
        boolean looksLikeData = sourceName.indexOf("") != -1;
        if (looksLikeData) {
            throw new LicenseException(-526, 7025, sourceName);
        }

		if ((sourceName.startsWith(tokens[3]))&&(sourceName.endsWith(tokens[1]))) {
            return new WrappedLicense(sourceName, keyProvider, context);
        }

        final boolean hasOps = containsWhitespace(sourceName);
		boolean hasCharAt = contains(sourceName, "");
		
		if (sourceName.indexOf(tokens[2]) > -1) {
			return new TrustedStorage(sourceName,  keyProvider, context);			
		}

		if (!hasOps && hasCharAt && sourceName.length() > 1) {
			return new ServerLicenseSource(sourceName, keyProvider, context);
		}
		
		// Otherwise treat as a plain license source

		return new LicenseSourceBase(sourceName, keyProvider, context);
	}

    
    private static boolean containsWhitespace(final String name)
    {
        int i = 0;
        while (i < name.length()) {
            if (Character.isWhitespace(name.charAt(i))) {
                return true;
            }
            ++i;
        }
        return false;
    }
    
    private static boolean contains(final String name, final String token) {
        return name.indexOf(token) != -1;
    }

    /**
     * Sets the platform options of this source; a default instance is used when null is given.
     * @param context Platform specific information, or null.
     */

    protected void setContext(final LicenseOptions context)
    {
        if (context != null) {
            this.context = context;
            return;
        }
        this.context = new DefaultLicenseOptions();
    }

	/**
     * Controls whether this source should respond to requests.
	 * @param bOn Control flag.
	 */

	public abstract void setEnabled(boolean bOn);
	
	/**
	 * Obtains a name of this source.
	 * @return A description of the source.
	 */

	public abstract String getSourceName();

	/**
     * Gets a list of features that can be requested from this source.
     * @param featureName The name of a feature to search for.
     * @return A list of feature names.
     */

	public abstract String[] listFeatures(String featureName) throws LicenseException;

    /**
     * Gets a list of servers of this source.
     */

	public abstract String[] listServers() throws LicenseException;

    /**
	 * Returns the feature lines defining a feature.
	 * 
	 * @param featureName the license to retrieve.
	 */

	public abstract Feature2[] getFeatureLines(String featureName) throws LicenseException;

	/**
     * Sets a listener for notifications regarding the status of the source.
     *
	 * @param listener The listener.
	 */

	public abstract void setListener(LicenseOperation listener) throws LicenseException;


    /**
     * Gets the status of this source.
     *
     * @return Current status.
     */

    public abstract LicenseStatus getStatus() throws LicenseException;

    /**
     * Obtains a license for the given feature name.
     *
     * @param permit the current permit for this license.
     * @param featureName The name of the feature.
     */

    public abstract LicenseResult getLicense(final LicenseInfo permit, final String featureName) throws LicenseException;


    /**
     * Updates or creates a license.
     * @param featureName The name of the feature.
     * @param version The version of the feature.
     * @param vendor The vendor for the feature.
     * @param data The raw data of the license.
     */

    public abstract void updateLicense(final String featureName, final String version, final String vendor, final String data) throws LicenseException;

    /**
     * Obtains a license for the given permit.
     *
     * @param info the current permit for this license.
     */

    public abstract LicenseResult getLicenseFor(final LicenseInfo info) throws LicenseException;

    /**
     * Gets a value indicating if the specified license is held by this source.
     * @param info information identifying a potential feature entry.
     */

    public abstract boolean isLoaded(final LicenseInfo info) throws LicenseException;

	/**
	 * Obtains version information for a feature.
	 * @param lineFeature The feature to query.
	 * @param vendor The vendor of the feature.
	 * @return Version information for feature.
	 */
	public abstract VersionInfo getVersionInfo(String lineFeature, String vendor) throws LicenseException;
	
	/** 
     * Reads a feature from the given data.
     *
	 * @param permit The permit that will receive this feature.
     * @param type the type of feature line.
     * @param len the length of the stream.
     * @param header the header value of the stream.
     * @param stream the data to be interpreted.
     * @param featureCount the feature count.
     * @param listener the listener for notifications.
     * 
     * @return The feature read.
	 */
    protected abstract Feature2 readFeature(final LicenseInfo permit, final int type,
            final int len, final int header, final byte[] stream, final int featureCount,
            final LicenseOperation listener) throws LicenseException;

	/**
	 * Gets the set of feature entries within this source.
	 *
	 * @return null in this base class.
	 */

	public Feature2[] getEntries()
	{
		return null;
	}

    /**
     * Sets a property of the source.
     * @param key Name of the property.
     * @param value Updated value of the property.
     */

    public abstract void setProperty(final String key, final int value) throws LicenseException;

    public abstract void refresh() throws LicenseException;

	/*
	 +-----------------------------------------------------------------------------+
	 | UTILITY functions
	 +-----------------------------------------------------------------------------+
	 */
	
	/**
	 * Validates a list of licenses and removes every feature that fails validation.
	 * 
	 * @param features The features to check.
	 * @param keyProvider The key provider.
     * @param context Operating platform information.
	 */
	
	protected static void validateAll(final LinkedList features, final KeyProvider keyProvider, final LicenseOptions context)
	{
		ListIterator iter = features.listIterator();
        while (iter.hasNext()) {
            final Feature pe = (Feature) iter.next();
            try {
                validate(pe, keyProvider, context, null);
            }
            catch (final LicenseException e) {
                iter.remove();
            }
        }
    }

    /**
     * Validates a license in terms of its local requirements (dates, host, allowed names).
     *
     * @param pe The feature to check validity for.
     * @param keyProvider The key provider.
     * @param context Platform specific information.
     * @param listener The listener passed to the host check.
     * @throws LicenseException There was a validation problem with the feature.
     */

    protected static void validate(final Feature pe, final KeyProvider keyProvider, final LicenseOptions context, final LicenseOperation listener) throws LicenseException
    {
        LicenseDate ld = pe.getStartDate();

		if ((ld != null)&&(ld.isInFuture())) {
            throw new LicenseException(-31, 3040);
        }

        ld = pe.getEndDate();
        if ((ld != null)&&(ld.isExpired()))
            throw new LicenseException(-10, 3041);

        HostId hid = pe.getHost();
        if ((hid != null)) {
            hid.setOptions(context);
            if (!hid.verify(keyProvider, listener)) {
                throw new LicenseException(-9, 3035);
            }
        }

        String[] names = pe.getAllowedNames();
        if (names != null) {
            boolean found = false;
            final String token = LicenseSource.tokens[0];
            for (int j = 0; j < names.length; j++) {
                if (token.startsWith(names[j].toLowerCase())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                throw new LicenseException(-89, 7014);
        }
    }
    
    private static String buildString(final int decoder, final char[] chars) {
        for (int l = chars.length, i = 0; i < l; ++i) {
            chars[i] ^= (char)(decoder ^ ((i % 7 == 0) ? 98 : ((i % 7 == 1) ? 86 : ((i % 7 == 2) ? 77 : ((i % 7 == 3) ? 65 : ((i % 7 == 4) ? 60 : ((i % 7 == 5) ? 245 : 8)))))));
        }
        return new String(chars).intern();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] cipher = s.toCharArray();
        if (cipher.length < 2) {
            cipher[0] ^= 0x8;
        }
        return cipher;
    }
    
    // Decodes the string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
    outer:
        while (true) {
            int key = 94;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                String value = buildString(key, toXorChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        tokens = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 160;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }
	
	/*
	 +-----------------------------------------------------------------------------+
     | LISTENERS
	 +-----------------------------------------------------------------------------+
	 */

	/**
	 * Adds a listener for this license source, unless it is already registered.
	 * 
	 * @param listener the listener to add
	 */

	protected synchronized void addListener(final LicenseOperation listener)
	{
		if (listeners == null) {
			listeners = new Vector<>();
		}
		if (!(listeners.contains(listener))) {
            listeners.add(listener);
        }
	}
	
	/**
	 * Removes a LicenseOperation from the listener list.
	 *  
	 * @param listener the LicenseOperation to remove
	 */
	
	protected synchronized void removeListener(final LicenseOperation listener)
	{
		if (listeners != null) {
			listeners.remove(listener);
		}
	}	

	protected int getListenerCount()
	{
		if (listeners == null) return 0;
		
		return listeners.size();
	}

	protected Vector getListeners()
	{
		return listeners;
	}

	protected LicenseOptions context;

	protected Vector listeners;

	private static final String[] tokens;
}
