package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.FlexlmQueuedException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A License is a handle used to check out a feature from one or more LicenseSource objects.
 * The appropriate constructor is used to create the License depending on what type of source
 * is being used. The License object represents the license(s) that will be checked out.
 * <p>
 * After creation the License can be used to checkout the desired feature. The checkout()
 * method tries each LicenseSource in the list until one of them can satisfy the request.
 * <p>
 * Once the licenses are no longer needed, <B>checkin()</B> returns them to the
 * LicenseSource they were checked out from.
 * <p>
 * The method <I>getFeature()</I> provides information on the feature that was checked out, and
 * <I>getLicenseSource()</I> tells which LicenseSource it was actually acquired from.
 */
public class License implements FlexlmConstants, FlexlmInternalConstants {
	/**
	 * Holds at least one entry after any constructor succeeds; checkout() tries the sources in
	 * this array order.
	 */
	private LicenseSource[]			licenseSourceList;			// list of sources from which a checkout to attempt
	/**
	 * Null whenever nothing is held. checkin() and the choice in checkout() between trying all
	 * sources or only this one depend on that.
	 */
	private LicenseSource 			actualLicenseSource;		// the actual object that successfully executed a checkout
	private LicenseSource 			effectiveLicenseSource;		// the actual object that the user wants to appear to checkout from
	/**
	 * While this is non-null, checkout() refuses new requests, and checkoutIsStillQueued() polls
	 * this source.
	 */
	private LicenseSource 			queuedLicenseSource;		// the source against which a queued fulfillment is pending
	/**
	 * Taken from the FlexlmQueuedException and only made visible through getFeature() once the
	 * queue releases.
	 */
	private Feature					queuedFeature;				// the requested feature if a queued fulfillment is pending
	private Feature					featureCheckedOut;			// the actual feature that was just checked out
	private FeatureSpecifier		featureSpecifier;			// the feature that we're requesting
	private int						queueMode;					// mode for handling queuing, if requested feature is not available
	/**
	 * Passed unchanged as the group argument of every LicenseSource.checkout call until
	 * setDupGroup replaces it.
	 */
	private int						dupGroupMask = 16384;		// default duplicate grouping mask
	/**
	 * Filled lazily by reconnect() with an "ACD:" tag when still null, so a value set beforehand
	 * is kept.
	 */
	private byte[]					checkoutData;				// data sent with each checkout request
	/**
	 * Zero when nothing is held. It becomes the requested count only after a checkout or queued
	 * fulfillment succeeds.
	 */
	private int						count;						// count of licenses checked out
	/**
	 * Remembered separately from count so a queued request that later completes knows how many it
	 * obtained.
	 */
	private int						requestedCount;				// count of licenses requested to check out
	/**
	 * -1 marks the strength as unset. Every constructor assigns it because the field default would
	 * be 0.
	 */
	private int						strength;					// strength setting, -1 if unset
	/**
	 * Stays 0 unless setLinger is given a positive value.
	 */
	private int						linger;						// specified linger time
	
	/**
	 * Constructs a License object that checks out from the given array of LicenseSource objects.
	 * @param featureSpecifier the FeatureSpecifier object to use to check out the feature
	 * @param list a list of LicenseSource objects to check out from
	 * @exception FlexlmException if either parameter is null
	 */
	public License (FeatureSpecifier featureSpecifier, LicenseSource[] list) throws FlexlmException {
		// Both are required because every later checkout dereferences the specifier and walks the
		// list.
		if (featureSpecifier == null  ||  list == null) {
			throw new FlexlmException (-42, 7018);
		}
		this.featureSpecifier = featureSpecifier;					// this feature specifier is requested during the checkout
		licenseSourceList = list;									// this array provides the sources to checkout
		strength = -1;												// the strength is undefined
	}
	
	/**
	 * Constructs a License object that checks out from a single LicenseSource object.
	 * @param featureSpecifier the FeatureSpecifier object to use to check out the feature
	 * @param source a LicenseSource objects to check out from
	 * @exception FlexlmException if either parameter is null
	 */
	public License (FeatureSpecifier featureSpecifier, LicenseSource source) throws FlexlmException {
		if (featureSpecifier == null  ||  source == null) {
			throw new FlexlmException (-42, 7017);
		}
		this.featureSpecifier = featureSpecifier;					// this feature specifier is requested during the checkout
		licenseSourceList = new LicenseSource[1];					// this array provides the sources to checkout
		licenseSourceList[0] = source;
		strength = -1;												// the strength is undefined
	}
	
	/**
	 * Constructs a License object (structure) as a list of one or more actual LicenseSource
	 * objects. The FeatureSpecifier object provides the feature or features that 
	 * are allowed to check out successfully with this License. The String that contains the
	 * list of one or more actual sources may use tokens to split the source string into
	 * multiple sources, each of which is used to build a LicenseSource object. The token
	 * character is the "&" character. See the FlexLM documentation
	 * for license file strings and license server strings (i.e. port@host).
	 * @param featureSpecifier the FeatureSpecifier object to use to perform the check out
	 * @param source the license source string separated as described above
	 * @param vendorInfo the vendor information about the product
	 * @param connData the connection information about the product environment
	 * @exception FlexlmException if a parameter is invalid or no valid license source could be created
	 */
	public License (FeatureSpecifier featureSpecifier, String source, VendorInfo vendorInfo, 
			ConnectionData connData) throws FlexlmException {
		// An empty source string is rejected here, because tokenizing it would yield no sources at
		// all.
		if (featureSpecifier == null  ||  source == null  ||  vendorInfo == null  ||  source.length() < 1) {
			throw new FlexlmException (-42, 7016);
		}
		// Splits on '&', so "a&b" gives two candidate sources and empty pieces such as in "a&&b"
		// are dropped.
		String[] splitSources = parseSourceString (source);
		LicenseSource licSource;
		Vector actualSources = new Vector();
		Vector myExceptions = new Vector();
		for (int i = 0; i < splitSources.length; ++i) {
			try {
				// One source that cannot be built does not stop the others. Its exception is kept
				// in case none succeed.
				licSource = LicenseSource.createLicenseSource(splitSources[i], vendorInfo, connData);
			} catch (FlexlmException e) {
				myExceptions.add(e);
				continue;
			}
			actualSources.add(licSource);
		}
		// Only when every candidate failed is the failure reported: the single exception, or a
		// list of all of them.
		if (actualSources.size() < 1) {
			throwList (myExceptions, -513, 7);
		}
		licenseSourceList = new LicenseSource[actualSources.size()];	// actual sources to be checked out from
		for(int i = 0; i < actualSources.size(); ++i) {
			licenseSourceList[i] = (LicenseSource) actualSources.elementAt (i);
		}
		this.featureSpecifier = featureSpecifier;		// feature requested during the checkout
		strength = -1;									// the strength is undefined
	}
	
	
	/**
	 * Sets the strength value of this License.
	 * @param strength the strength value
	 */
	public void setStrength (int strength) {
		this.strength = strength;
	}
	
	/**
	 * Returns the strength value of this License. The default is -1.
	 * @return the strength value
	 */
	public int getStrength() {
		return strength;
	}
	
	
	/**
	 * Checkout a FeatureSpecifier from the set of LicenseSource objects maintained by this License instance.<BR>
	 * Tries each LicenseSource object in the list 'licenseSourceList' until one of them is able to
	 * satisfy the requested feature. If none can, the exception (or a list of exceptions) describing
	 * the failures is thrown. If this License already holds at least the requested count, nothing is done.
	 * <br>If queuing is enabled and one of the sources reported a queueable failure, the request is
	 * repeated on that source in queuing mode. In queue mode 2 a queued request makes this method
	 * return <code>false</code>; its fulfillment can then be polled with checkoutIsStillQueued().
	 * @param	requestedCount	the count of licenses to check out
	 * @return <code>true</code> if the checkout was successful
	 *			<code>false</code> if the request was queued
	 * @exception FlexlmException if the count is invalid, another request is still queued or the checkout fails
	 * @see #setQueueMode
	 */
	public synchronized boolean checkout(int requestedCount) throws FlexlmException {
		// Only one queued request may be outstanding. It must be resolved through
		// checkoutIsStillQueued() first.
		if (queuedLicenseSource != null) {
			throw new FlexlmException (-519, 7023);
		}
		// Accepted counts run from 1 to 9999 inclusive.
		if (requestedCount < 1 || requestedCount > 9999) {
			throw new FlexlmException (-42, 7019);
		}
		if (licenseSourceList == null) {
			throw new FlexlmException (-517, 7011);
		}
		// Asking for the same or a smaller count than already held is a no-op and keeps the
		// current checkout. Asking for more re-requests the full new count.
		if (requestedCount <= count) {
			return true;										// already holding this many
		}
		// Stored on the instance, not passed, because reconnect() and the queue poll read it from
		// the field.
		this.requestedCount = requestedCount;
		// With nothing held, all sources are tried. When a checkout already exists, only its
		// source is asked for the larger count.
		return reconnect (actualLicenseSource == null);
	}
	
	/**
	 * Performs the checkout of the requested count, either against all LicenseSources in the list
	 * or only against the LicenseSource previously checked out from.
	 * <br>If queuing is enabled and one of the sources reported a queueable failure, the request is
	 * repeated on that source in queuing mode. In queue mode 2 a queued request makes this method
	 * return <code>false</code>; its fulfillment can then be polled with checkoutIsStillQueued().
	 * @param	flag <code>true</code> to try all sources, <code>false</code> to try only the source
	 * 			previously checked out from
	 * @return <code>true</code> if the checkout was successful
	 *	<code>false</code> if the request was queued
	 * @exception FlexlmException if the checkout fails
	 */
	public boolean reconnect (boolean flag) throws FlexlmException {
		// The tag is derived from this object's hashCode, so every checkout through the same
		// License carries the same data, for example "ACD:12345".
		if (checkoutData == null) {
			int code = hashCode();								// identifies checkouts made through this License
			setCheckoutData ("ACD:" + Integer.toString (code));
		}
		LicenseSource tryList[] = null;
		Vector myExceptions = new Vector();
		// A false flag with no prior checkout would put a null source in the try list.
		if (flag) {
			tryList = licenseSourceList;
		} else {
			tryList = new LicenseSource[1];						// try the actual license source we opened with
			tryList[0] = actualLicenseSource;
		}
		int indexOnQueueList = 0;
		LicenseSource queuingItem = null;
		// First pass never queues: the flags argument is 0, so each source fails immediately if it
		// cannot satisfy the request.
		for (indexOnQueueList = 0; indexOnQueueList < tryList.length; ++indexOnQueueList) {
			try {
				featureCheckedOut = tryList[indexOnQueueList].checkout(featureSpecifier, requestedCount,
						dupGroupMask,				// usually duplicate group
						0,									// flags - no queuing, failure immediately
						checkoutData,						// use to see if re-checking out of our own checkout
						linger,								// specified linger
						this);								// us
			} catch (FlexlmException e) {
				// Only the first source that reports a queueable failure is remembered for
				// queuing. Its exception is not added to the reported list.
				if (queueMode != 0  &&  isQueueCode (e.getMajor ())  &&  queuingItem == null) {
					queuingItem = tryList[indexOnQueueList];	// found a license that is available but must be queued
				} else {
					myExceptions.add(e);							// gather the exceptions into a list
				}
				continue;										// this license is not available
			}
			// The first source that succeeds wins, and later sources are not contacted.
			actualLicenseSource = tryList[indexOnQueueList];	// note who we actually acquired this from
			count = requestedCount;								// the current count of licenses that's held by us
			return true;
		}														// end from search
		// Second pass is reached only when every source failed and one of them could queue. It
		// repeats the request on that source with the queue mode as flags.
		if (queueMode != 0  &&  queuingItem != null) {			// queue on an available license source
			try {
				featureCheckedOut = queuingItem.checkout (featureSpecifier, requestedCount,	// request again in queuing mode
									  dupGroupMask,
									  queueMode,
									  checkoutData,			// use to see if re-checking out of our own checkout
									  linger,				// specified linger
									  this);				// us
			} catch (FlexlmException e) {
				// In mode 2 a FlexlmQueuedException is not an error. It records the pending
				// request and returns false, so the caller polls later.
				if (queueMode == 2) {
					if (e instanceof FlexlmQueuedException) {
						queuedLicenseSource = queuingItem;		// note who caused us to be queued so we can check later
						queuedFeature = ((FlexlmQueuedException) e).getFeature();
						return false;
					}
					myExceptions.add (e);						// gather the exceptions into a list
					throwList (myExceptions, -513, 7021);
				} else {
					myExceptions.add (e);						// gather the exceptions into a list
					throwList (myExceptions, -513, 7022);
				}
			}
			// In mode 1 the queued checkout call returns only once the license is granted, so
			// reaching here means it is held.
			actualLicenseSource = queuingItem;					// note who we actually acquired this from
			count = requestedCount;
		} else {
			// Nothing succeeded and nothing could be queued, so all collected failures are
			// reported together.
			throwList (myExceptions, -513, 7006);
		}
		return true;
	}
	
	/**
	 * Major codes that mark a failure as one that may be waited for in queue mode.
	 */
	private static boolean isQueueCode (int code) {
		return (code == -4 || code == -24 || code == -35);
	}

	/**
	 * Throw an exception or a list of exceptions.
	 * Method to generalize license source method calls to allow exceptions when
	 * more than one license source can fulfill checkout request.
	 * throwList is private to class License
	 * @param	myExceptions the collected exceptions
	 * @param major major error code
	 * @param minor minor error code
	 * @exception FlexlmException
	 */
	private static void throwList( Vector myExceptions, int major, int minor ) throws FlexlmException {
		// More than one failure is wrapped in a FlexlmListException with the given codes. A single
		// failure is rethrown unchanged, keeping its own codes.
		if( myExceptions.size() > 1 ) {
			FlexlmException[] fLE = new FlexlmException[myExceptions.size()];
			for( int i = 0; i < myExceptions.size(); ++i ) {		// convert to array from vector
				fLE[i] = (FlexlmException) myExceptions.elementAt (i);
			}
			throw new FlexlmListException( major, minor, fLE );
		} else {
			throw (FlexlmException) myExceptions.elementAt (0);	// throw the (only) exception in the list
		}
	}

	/**
	 * Return the actual count of checked out licenses for this feature
	 * @return count of licenses successfully checked out
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Return all of the licenses that were checked out using this License object. The checked out
	 * state of this License is cleared even if the check in fails; the failure is thrown afterwards.
	 * @exception FlexlmException if nothing is checked out or the check in fails
	 */
	public synchronized void checkin() throws FlexlmException {
		if (actualLicenseSource == null) {
			throw new FlexlmException (-511, 7013);
		}
		FlexlmException fE = null;
		try {
			// The local state below is cleared even when the source's checkin fails, so the
			// License never keeps claiming a checkout that may already be gone.
			actualLicenseSource.checkin (this);
		} catch (FlexlmException e) {
			fE = e;													// we will throw this later
		}
		featureCheckedOut = null;
		actualLicenseSource = null;
		count = 0;
		if (fE != null) {
			throw fE;
		}
	}

	/**
	 * Return the feature specifier given when this License was created.
	 * @return FeatureSpecifier object used to make the checkout
	 */
	public FeatureSpecifier getFeatureSpecifier() {
		return featureSpecifier;
	}

	/**
	 * Return the Feature returned by the last successful checkout.
	 * @return Feature object built as a result of the last checkout
	 */
	public Feature getFeature() {
		return featureCheckedOut;
	}
	
	/**
	 * Return the actual LicenseSource used to checkout this Feature.
	 * @return LicenseSource object used during the checkout
	 */
	public LicenseSource getLicenseSource() {
		return actualLicenseSource;
	}

	/**
	 * Set the queue mode of this License object. 
	 * <br>Valid values are:<br><UL>
	 * <LI><B>0</B> indicating the license will not use queuing</LI>
	 * <LI><B>1</B> indicating the license will queue</LI>
	 * <LI><B>2</B> indicating the license will queue and checkout returns <code>false</code> while queued</LI>
	 * </UL>
	 * @param	mode the mode to use when checking out this feature
	 * @exception FlexlmException if the mode is not valid
	 */
	public void setQueueMode (int mode) throws FlexlmException {
		// Only 0, 1 and 2 are accepted. Any other value leaves the current mode unchanged.
		if (mode == 0 || mode == 1 || mode == 2) {
			queueMode = mode;
		} else {
			throw new FlexlmException (-42, 7020);
		}
	}
	
	/**
	 * Checks to see if a queued checkout is still in queue, and if it is, returns 
	 * <code>true</code>, otherwise it is moved from "queued" to "no longer queued" 
	 * (i.e. succeeded) and <code>false</code> is returned
	 * @return <code>true</code> if queued
	 *			<code>false</code> if no longer queued
	 * @exception FlexlmException if the queue state cannot be determined
	 */
	public synchronized boolean checkoutIsStillQueued() throws FlexlmException {
		boolean stilltQueued = false;
		if (queuedLicenseSource != null) {
			stilltQueued = true;							// unresolved queued request still outstanding
			// A false answer from the source means the queued request was granted. The held state
			// is then filled in from the values saved when it was queued.
			if (!queuedLicenseSource.checkoutQueued (featureSpecifier)) {
				// it slipped out of queue
				actualLicenseSource = queuedLicenseSource;
				queuedLicenseSource = null;
				count = requestedCount;						// our count is now actually checked out
				featureCheckedOut = queuedFeature;
				queuedFeature = null;
				stilltQueued = false;
			}
		}
		return stilltQueued;								// return the resolved checkout status
	}
	
	/**
	 * Set the duplicate grouping mask used for subsequent checkout operations.
	 * @param mask the mask that identifies which checkouts are treated as duplicates
	 * @exception FlexlmException
	 */
	public void setDupGroup (int mask) throws FlexlmException {
		dupGroupMask = mask;
	}
	
	/**
	 * Set the checkout data to the given string value
	 * @param	s string to set as checkout data
	 */
	public void setCheckoutData (String s) {
		// Uses the platform default charset, and getCheckoutDataString decodes with the same one.
		checkoutData = s.getBytes();
	}
	
	/**
	 * Set the checkout data to the byte array provided
	 * @param	bA is a byte array to set as checkout data
	 */
	public void setCheckoutData (byte[] bA) {
		// The array is stored, not copied, so later changes by the caller affect following
		// checkouts.
		checkoutData = bA;						// use this byte[] as our checkoutData
	}
	
	/**
	 * Return the checkout data as a bytes
	 * @return the array of checkout data (bytes)
	 */
	public byte[] getCheckoutData() {
		return checkoutData;
	}
	
	/**
	 * Return the checkout data as a String
	 * @return String containing the checkout data
	 */
	public String getCheckoutDataString() {
		return checkoutData == null ? null : (new String (checkoutData));
	}
	
	/**
	 * Return the IP address that stands for this host in checkouts and host id checks made for
	 * this License, or null if none is given. No License carries one, so checkouts send none and
	 * host id checks use the host's own ids.
	 * @return the IP address, or null
	 */
	public String getipaddress() {
		return null;
	}
	
	/**
	 * Sets the linger time used for subsequent checkouts. Values that are not positive are ignored.
	 * @param	linger the lingering time
	 */
	public void setLinger (int linger) {
		// Zero or negative values leave the previous linger in place, so linger cannot be reset to
		// 0 through this method.
		if (linger > 0) {
			this.linger = linger;
		}
	}
	
	/**
	 * Returns the lingering time for the License object.
	 * @return the time the license is lingering
	 */
	public int getLinger () {
		return linger;
	}
	
	/**
	 * Sets an effective license source that is to appear as the source of the
	 * checked out License.
	 * @param effectiveLicenseSource the LicenseSource to report as the effective source
	 */
	public void setEffectiveLicenseSource (LicenseSource effectiveLicenseSource) {
		this.effectiveLicenseSource = effectiveLicenseSource;
	}
	
	/**
	 * Return the effective license source used by this License object (if set)
	 * @return LicenseSource that is assigned to the license source (if known)
	 */
	public LicenseSource getEffectiveLicenseSource() {
		return effectiveLicenseSource;
	}

	/**
	 * Return a string that represents the License in a more readable, 
	 * printable fashion.
	 * Listed fields are a subset of the strings in License
	 * <BR>The toString of LicenseSource, FeatureSpecifier and Feature are 
	 * also used if the fields are not null.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append ("aLS=");	s.append (actualLicenseSource == null  ?  "null"  :  actualLicenseSource.toString()); s.append (",");
		s.append ("fCO=");	s.append (featureCheckedOut == null ? "null" : featureCheckedOut.toString()); s.append (",");
		s.append ("fS=");s.append (featureSpecifier == null  ?  "null"  :  featureSpecifier.toString()); s.append (",");
		// Line breaks split the output into groups of fields.
		s.append ("dGM=");s.append (dupGroupMask); s.append ("\n");
		s.append ("cD=");s.append (checkoutData == null ? "null" : (new String(checkoutData))); s.append (",");
		s.append ("lgr=");s.append (linger);s.append (",");
		s.append ("cnt=");s.append (count);s.append ("\n");
		s.append ("\n");
		return s.toString();
	}
	
	private static String[] parseSourceString (String sS) {
		// Consecutive or leading and trailing '&' produce no empty entries, so "a&&b&" yields
		// {"a","b"}.
		StringTokenizer tokens = new StringTokenizer (sS, "&");
		String[] sources = new String[tokens.countTokens()];
		for (int i = 0; i < sources.length; ++i) {
			sources[i] = tokens.nextToken();
		}
		return sources;
	}
}
