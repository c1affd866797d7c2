package com.sellevia.flexlm;

import com.sellevia.flexlm.util.Constants;
import com.sellevia.flexlm.util.FileGlob;
import com.sellevia.flexlm.util.SourcedException;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
* This class represents a feature checkout that
* has been requested and possibly granted.
* <p>
* The license sources are tried in order.  If redundancy is
* enabled, the first source failing with a retryable error is
* tried once more with the redundancy mode after all other
* sources have failed.
* </p>
*
* @see LicenseSource
* @see HostInfo
* @see SourcedFeature
* @see #getStatus
**/
public class FeatureCheckout implements Sendable, Constants
{
    private LicenseSource[] sources;
    /* the source of the last successful checkout */
    private LicenseSource currentSource;
    private LicenseSource spareSource;
    /* set if the redundant checkout failed in advertise mode */
    private LicenseSource failedSource;
    /* the status reported with the failure of failedSource */
    private SourcedFeature failedStatus;
    private SourcedFeature status;
    private HostInfo server;
    /* redundancy value chosen: 0, 1 or 2 */
    private int redundancy;
    private int bufferSize = 16384;
    private byte[] keyBytes;
    private int checkedCount;
    private int requestedCount;
    private int holdTime;
    private int gracePeriod;
    
    /**
	 * A license source must be specified.
	 * This <b>does not</b> check out a feature.
	 * 
	 * @param server HostInfo to use
	 * @param licenseSources The available LicenseSources
	 * @exception FlexLmException a null argument
	 */
    public FeatureCheckout(HostInfo server, LicenseSource[] licenseSources) throws FlexLmException
    {
    	// Both arguments are required; a null in either is rejected before any field is set.
    	if (server==null || licenseSources==null)
    		throw new FlexLmException(-42, 7018);
    	this.server = server;
    	sources = licenseSources;
    	// -1 marks the hold time as not set.
    	holdTime = -1;
    }
    
    public FeatureCheckout(HostInfo server, LicenseSource licSource) throws FlexLmException
    {
        if (server==null || licSource==null)
            throw new FlexLmException(-42, 7017);
        this.server = server;
        sources = new LicenseSource[1];
        sources[0] = licSource;
        holdTime = -1;
    }
    
    public FeatureCheckout(HostInfo server, String licenseSpec, HostSecurity hostSec, Environment env)
    throws FlexLmException
    {
    	if (server==null || licenseSpec==null || hostSec==null || licenseSpec.length()<1)
    		throw new FlexLmException(-42, 7016);
    	// The spec may name several sources, and each token becomes one source in the same order.
    	String[] fs = FileGlob.tokenize(licenseSpec);
    	Vector vf = new Vector();
    	Vector vec = new Vector();    // for storing saved FlexLmExceptions
    	// A source that fails to create is skipped and its exception is saved, so one bad entry
    	// does not stop the others.
    	for (int i=0; i < fs.length; i++)    // we tolerate failures on any LicenseSource here, only throw FlexLmException if total failure.
    	{
    		LicenseSource ls = null;
    		try {
        		ls = LicenseSource.create(fs[i], hostSec, env);
    		} catch (FlexLmException ex) {
    			vec.add(ex);
    			continue;
    		}
    		vf.add(ls);
		}
    	// The constructor throws only when no source could be created. With a single failure that
    	// exception is rethrown as is; with several they are wrapped together.
    	if (vf.size() < 1)
        { // problem... none successfully allocated, throw
    		throwFailures(vec, -513, 7);
        }
    	// Only the sources that were created are kept, and they stay in the order of the spec.
    	int size = vf.size();
    	sources = new LicenseSource[size];
    	for (int i=0; i < size; i++)
    	{
    		sources[i] = (LicenseSource)(vf.elementAt(i));
    	}
    	this.server = server;
    	holdTime = -1;
    }
    
    /**
	 * Sets the hold time.  The value is -1 until set.
	 * 
	 * @param hours the hold time
	 */
    public void setHoldTime(int hours)
    {
        holdTime = hours;
    }
	
    /**
	 * Returns the currently-set value, or -1 if
	 * {@link #setHoldTime setHoldTime} was not called.
	 * 
	 * @return the currently-set value
	 */
    public int getHoldTime()
    {
        return holdTime;
    }

    /**
	 * Checks out the specified count.
	 * If at least that count is already checked out, it
	 * returns immediately.
	 * Otherwise, if successful, the status will reflect the results
	 * per the {@link #getStatus} method.
	 * Any other failure results in a thrown exception.
	 * @param count from 1 to 9999
	 * @return false if the redundant source failed in advertise mode
	 * (see {@link #recover}), else true
	 * @exception FlexLmException failed checkout, bad count, or a
	 * failed source still pending
	 */
	public synchronized boolean checkout(int count) throws FlexLmException
	{
		// A redundant failure waiting on recover() blocks any new checkout until recover() clears
		// it.
		if (failedSource != null)
			throw new FlexLmException(-519, 7023);
		if (count <1 || count > 9999)
			throw new FlexLmException(-42, 7019 );
		if (sources == null)
			throw new FlexLmException(-517, 7011);
		// Asking for a count at or below the one already held returns true without contacting any
		// source. For example, with 5 checked out, checkout(3) returns at once.
		if (count <= checkedCount)  // already checked out at least as many...
			return true;
		requestedCount = count;
		// Only the first checkout tries every source. Later checkouts, such as raising the count,
		// go only to the source that already granted one.
		return tryCheckout(currentSource == null);
	}
	
	/**
	 * Tries the checkout of the requested count.
	 * <p>
	 * If allSources is false, only the current source is tried.
	 * Otherwise, every source is tried in order.  With redundancy
	 * enabled, the first source that fails with a retryable error
	 * is skipped and tried last with the redundancy mode.
	 * </p>
	 * @return true if checked out, false if the redundant source
	 * failed in advertise mode
	 */
	public boolean tryCheckout(boolean allSources) throws FlexLmException
	{
		// Without a key, one is derived from this object's hash code, so repeated requests from
		// this checkout send the same key.
		if (keyBytes == null)
	    {
	        int hashCode = hashCode();
	        String keyString = "ACD" + Integer.toString(hashCode);
	        setKeyString(keyString);
	    }
		LicenseSource fallback = null;
		Vector vec = new Vector();
		LicenseSource[] lss;
		if (allSources)
		{
			lss = sources;
		}
		else
		{
			// Restricting the loop to the current source keeps an increased count on the source
			// that already holds the feature.
			lss = new LicenseSource[1];
			lss[0] = currentSource;
		}
		for (int i=0; i < lss.length; i++)
		{
			try {
				status = lss[i].checkoutLicense(server, requestedCount, bufferSize, 0, keyBytes, gracePeriod, this);
			} catch (FlexLmException ex)
			{
				// Only the first retryable failure is set aside as the fallback, and only when
				// redundancy is on. Every other failure is kept for the exception that is thrown.
				if (redundancy == 0
					|| !isRetryable(ex.getErrorCode())
					|| fallback != null)
					vec.add(ex);
				else
				{
					fallback = lss[i];
				}
				continue;
			}
			// The first source that succeeds ends the search, and later sources are not tried.
			currentSource = lss[i];
			checkedCount = requestedCount;
			return true;
		}
		// When no fallback was set aside, vec holds at least one failure, because the loop ran to
		// its end without success.
		if (redundancy == 0 || fallback == null)
		{
            throwFailures(vec, -513, 7006);
		}
		else
		{
			try {
				// The set-aside source is retried last, this time passing the redundancy mode
				// instead of 0.
				status = fallback.checkoutLicense(server, requestedCount, bufferSize, redundancy, keyBytes, gracePeriod, this);
			} catch (FlexLmException ex)
			{
				// In mode 2, a failure that carries its source is not thrown. It is kept, and the
				// caller must call recover().
				if (redundancy == 2)
				{
					// keep the failed source and its status for recover()
					if (ex instanceof SourcedException)
					{
						// While failedSource is set, currentSource and checkedCount keep their
						// previous values.
						failedSource = fallback;
						failedStatus = ((SourcedException)ex).getSource();
						return false;
					}
					vec.add(ex);
					throwFailures(vec, -513, 7021);
				}
				else
				{
					vec.add(ex);
					throwFailures(vec, -513, 7022);    // got redundancy error
				}
			}
            currentSource = fallback;
            checkedCount = requestedCount;
		}
		return true;
	}
	
	/**
	 * The error values -4, -24 and -35 allow a retry
	 * on a redundant source.
	 */
	private static boolean isRetryable(int errorCode)
	{
		// Any error code other than these three is reported directly and never retried.
		return errorCode == -4 || errorCode == -24 || errorCode == -35;
	}
	
	/**
	 * Either vec has one or more than one element.  If more, they are
	 * thrown wrapped in a MultiException with the given error and
	 * sub-error; else the single exception is thrown.
	 */
	private static void throwFailures(Vector vec, int error,
    int subError) throws FlexLmException
    {
        FlexLmException ex;
        // vec must hold at least one element. An empty vec would throw from elementAt(0) instead
        // of reporting a failure.
        if (vec.size() > 1)
        {
            FlexLmException[] exs = new FlexLmException[vec.size()];
            for (int i=0; i < vec.size(); i++)
                exs[i] = (FlexLmException)vec.elementAt(i);
            throw new MultiException(error, subError, exs);
        }
        // not > 1
        ex = (FlexLmException)vec.elementAt(0);
        throw ex;
    }
	    
	
	/**
	 * Returns the count of the last successful checkout.
	 * This will return 0 if not currently checked out.
	 * 
	 * @return the count of the last successful checkout
	 */
    public int getCheckedCount()
    {
        return checkedCount;
    }
    
    /**
	 * This checks the feature in to the current source.
	 * There must be a current feature checked-out.
	 * 
	 * @exception FlexLmException not checked out, or the release failed
	 */
    public synchronized void checkin() throws FlexLmException
    {
        if (currentSource == null)
            throw new FlexLmException(-511, 7013);
        // The release error is held back so that the local state is cleared even when the release
        // fails.
        FlexLmException ex = null;
        try {
            currentSource.release(this);
        } catch (FlexLmException ee)
        {
            ex = ee;
        }
        // After checkin, even a failed one, getStatus is null, getCheckedCount is 0 and the next
        // checkout tries all sources again.
        status = null;
        currentSource = null;
        checkedCount = 0;
        if (ex != null)
            throw ex;
    }
    
    public HostInfo getServer()
    {
        return server;
    }
    
    /**
	 * Returns the status of the last successful checkout, or null.
	 * 
	 * @return the status of the last checkout, or null
	 */
    public SourcedFeature getStatus()
    {
        return status;
    }
    
    /**
	 * Returns the source of the last successful checkout, or null.
	 * @return the currently-active license source
	 */
    public LicenseSource getCurrentSource()
    {
        return currentSource;
    }

    /**
	 * Sets the redundancy mode used by {@link #tryCheckout tryCheckout}.
	 * 
	 * @param mode 0, 1 or 2
	 * @exception FlexLmException not a valid mode
	 */
    public void setRedundancy(int mode) throws FlexLmException
    {
        // Only 0, 1 and 2 are accepted, and an invalid value leaves the current mode unchanged.
        if (mode != 0  && mode != 1
		&&  mode != 2)
        {
            throw new FlexLmException(-42, 7020);
        }
        redundancy = mode;
    }
    
    /**
     * If a source failed in advertise redundancy mode and is no
     * longer available, it becomes the current source with the
     * saved status.
     * 
     * @return true if a failed source is still pending
     */
    public synchronized boolean recover() throws FlexLmException
    {
        boolean ret = false;
        if (failedSource != null)
        {
            ret = true;
            // Recovery happens only once the failed source reports it is no longer available.
            // Until then the failure stays pending.
            if (!failedSource.isAvailable(server))
            {
                currentSource = failedSource;
                failedSource = null;
                checkedCount = requestedCount;
                status = failedStatus;
                failedStatus = null;
                ret = false; // OK, recovered...
            }
        }
        return ret;
    }

    /**
	 * Sets the buffer size passed to the license sources.
	 * 
	 * @param size the new size
	 */
    public void setBufferSize(int size) throws FlexLmException
    {
        bufferSize = size;
    }

	/**
	 * Sets the key sent with the checkout requests,
	 * encoded as ISO-8859-1.
	 * 
	 * @param keyString the value to send
	 */
	public void setKeyString(String keyString)
	{
		try {
			// ISO-8859-1 maps each char below 256 to one byte, so getKeyString returns the same
			// string. A char of 256 or above would not survive this.
			keyBytes = keyString.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * Sets the key sent with the checkout requests.
	 * A null value is OK.
	 * 
	 * @param keyBytes the value to send.  Used in all requests.
	 */
	public void setKeyBytes(byte[] keyBytes)
	{
	    this.keyBytes = keyBytes;
	}
	
	/**
	 * @return any current key, or null
	 */
	public byte[] getKeyBytes()
	{
	    return keyBytes;
	}
	
	/**
	 * Returns a String from the key(byte[]) value last set.
	 * 
	 * @return null or the String key
	 */
	public String getKeyString()
	{
	    try {
	        return keyBytes == null ? null : new String(keyBytes, "ISO-8859-1");
	    } catch (UnsupportedEncodingException ex)
	    {
	        throw new RuntimeException(ex.getMessage());
	    }
	}
	
	/**
	 * Sets the grace period passed with the checkout requests.
	 * Values &lt;= 0 are ignored.
	 * 
	 * @param value must be &gt; 0
	 */
	public void setGracePeriod(int value)
	{
		// The grace period can only be replaced by another positive value. It can never be reset
		// to 0.
		if (value > 0)
			gracePeriod = value;
	}
	
	/**
	 * This returns the value last set, or 0.
	 * 
	 * @return the value last set, or 0
	 */
	public int getGracePeriod()
	{
		return gracePeriod;
	}
	
	public void setSpareSource(LicenseSource spare)
    {
        spareSource = spare;
    }
    
    public LicenseSource getSpareSource()
    {
        return spareSource;
    }

    public String toString()
	{
	    return new StringBuilder().append("aLS=").append(currentSource==null?"null":currentSource.toString()).append(",").
        append("fCO=").append(status==null?"null":status.toString()).append(",").
        append("fS=").append(server==null?"null":server.toString()).append(",").
        append("dGM=").append(bufferSize).append("\n").
		append("cD=").append(keyBytes==null?"null":new String(keyBytes)).append(",").
		append("lgr=").append(gracePeriod).append(",").
		append("cnt=").append(checkedCount).
		append("\n").append("\n").toString();
	}
}
