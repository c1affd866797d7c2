package com.sellevia.flexlm;

import java.util.Vector;

/**
 * This class stores the usage of a given Feature on a server or servers.
 */
public class FeatureUsage implements FlexlmConstants
{
	private String featureName;
	private String featureId;
	private Vector associatedFeatures;
	private int revision;
	private int timeout;
	private int linger;
	private int dupMask;
	private int nReserved;
	private int totalInUse;
	private int floatInUse;
	private int userCount;
	private int numberLicenses;
	private int queuedCount;
	private int overdraft;


	/**
	 * This short constructor leaves every count at 0 and leaves associatedFeatures null.
	 */
	public FeatureUsage(String featurename, String identifier)
	{
		featureName = featurename;
		featureId = identifier;
	}

	public FeatureUsage(String featurename, String identifier, Feature feature, int rev, int timeout, int linger, int dupmask, int reserved, int in_use, int float_in_use, int users, int total, int queued, int overdraft)
	{
		featureName = featurename;
		featureId = identifier;
		associatedFeatures = new Vector();
		// The list starts with this feature, even if it is null.
		associatedFeatures.add(feature);
		revision = rev;
		this.timeout = timeout;
		this.linger = linger;
		dupMask = dupmask;
		nReserved = reserved;
		totalInUse = in_use;
		floatInUse = float_in_use;
		userCount = users;
		numberLicenses = total;
		queuedCount = queued;
		this.overdraft = overdraft;
	}
	
	/**
	 * Adds the counts of another usage to this one and records the associated feature.
	 */
	public void addUsage(FeatureUsage ld, Feature feature)
	{
		// A null usage is ignored, and then the feature is not recorded either.
		if (ld != null)
		{
			// Counts are added with plain int addition, so very large totals can wrap around to
			// negative values.
			nReserved += ld.getReservedCount();
			totalInUse += ld.getCountInUse();
			numberLicenses += ld.getCount();
			floatInUse += ld.getNonReservedCountInUse();
			queuedCount += ld.getQueuedCount();
			overdraft += ld.getOverdraftCount();
			userCount += ld.getNCheckouts();
			// Created here only if the short constructor was used.
			if (associatedFeatures == null)
			{
				associatedFeatures = new Vector();
			}
			associatedFeatures.add(feature);
		}
	}
	
	/**
	 * @return feature name associated with the reported usage.
	 */
	public String getFeatureName()
	{
		return featureName;
	}

	/**
	 * @return feature identifier associated with this feature usage.  null if unavailable
	 */
	public String getFeatureId()
	{
		return featureId;
	}
	
	/**
	 * @return an array of the associated features, or null if none have been associated.
	 */
	public Feature[] getFeatures()
	{
		// Returns a new array each time, so changes to it do not affect the stored list.
		return (associatedFeatures == null) ? null :
			(Feature[])associatedFeatures.toArray(new Feature[associatedFeatures.size()]);
	}

	/**
	 * @return server-defined timeout (in seconds).
	 */
	public int getTimeout() { return timeout; }

	/**
	 * @return server-defined linger time (in seconds).
	 */
	public int getLinger() { return linger; }

	/**
	 * @return dup mask.  check feature for meaning
	 */
	public int getDupMask() { return dupMask; }

	/**
	 * @return count reserved.
	 */
	public int getReservedCount() { return nReserved; }
	
	/**
	 * @return Total licenses.
	 */
	public int getCount() { return numberLicenses; }

	/**
	 * @return Total licenses in use by this feature.
	 */
	public int getCountInUse() { return totalInUse; }

	/**
	 * @return nCheckouts for this feature.
	 */
	public int getNCheckouts() { return userCount; }

	/**
	 * @return non reserved licenses in use.
	 */
	public int getNonReservedCountInUse() { return floatInUse; }

	/**
	 * @return  queued count.
	 */
	public int getQueuedCount() { return queuedCount; }

	/**
	 * @return overdraft count.
	 */
	public int getOverdraftCount() { return overdraft; }

}
