package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexlmException;

/**
 * The FeatureInfo object holds the identifying information of a license
 * feature, such as feature name and feature version.
 */
public class FeatureInfo
{

	/**
	 * Every field starts as null or 0 and stays so until its setter runs; none of the setters
	 * check their input.
	 */
	private String     featureName     = null;
	private String     featureVersion  = null;
	private String     vendor          = null;
	private String     licenseKey      = null;
	private int        maxUsers        = 0;
	private int        serverPort      = 0;
	private int        trialDays       = 0;
	private int        copies          = 0;
	private int        hostLimit       = 0;
	private int        timeout         = 0;

/**
 * Set the feature (or feature set) name.
 * @param featureName the feature name to set.
 */
public void setFeatureName(String featureName) throws FlexlmException
{
    this.featureName = featureName;
}

/**
 * Set the feature (or feature set) version.
 * @param featureVersion the feature version to set.
 */
public void setFeatureVersion(String featureVersion) throws FlexlmException
{
    this.featureVersion = featureVersion;
}
/**
 * Set the vendor name for this feature.
 * @param vendor the vendor to set
 */
public void setVendor(String vendor) throws FlexlmException
{
    this.vendor = vendor;
}
/**
 * Set the license key string for this feature.
 * @param licenseKey the license key for this feature.
 */
public void setLicenseKey(String licenseKey) throws FlexlmException
{
    this.licenseKey = licenseKey;
}
/**
 * Set the number of users for this feature.
 * @param maxUsers the number of users for this feature to set.
 */
public void setMaxUsers(int maxUsers) throws FlexlmException
{
    this.maxUsers = maxUsers;
}
/**
 * Set the server port.
 * @param serverPort the server port to set.
 */
public void setServerPort(int serverPort) throws FlexlmException
{
    this.serverPort = serverPort;
}

/**
 * Set the days of trial for this feature.
 * @param trialDays the trial days for this feature to set.
 */
public void setTrialDays(int trialDays) throws FlexlmException
{
    this.trialDays = trialDays;
}

/**
 * Set the copies of this feature.
 * @param copies the number of copies.
 */
public void setCopies(int copies) throws FlexlmException
{
    this.copies = copies;
}
/**
 * Set the host limit.
 * @param hostLimit the host limit.
 */
public void setHostLimit(int hostLimit) throws FlexlmException
{
    this.hostLimit = hostLimit;
}
/**
 * Set the timeout value for this feature.
 * @param timeout timeout value for this feature.
 */
public void setTimeout(int timeout) throws FlexlmException
{
    this.timeout = timeout;
}
/**
 * Return the feature (or feature set) name.
 * @return the feature name as a string.
 */
public String getFeatureName() throws FlexlmException
{
    return featureName;
}
/**
 * Return the feature (or feature set) version.
 * @return the feature version as a string.
 */
public String getFeatureVersion() throws FlexlmException
{
    return featureVersion;
}

/**
 * Return the vendor name for this feature.
 * @return the vendor of this feature as a string.
 */
public String getVendor() throws FlexlmException
{
    return vendor;
}

/**
 * Return the license key string for this feature.
 * @return the license key for this feature as a string.
 */
public String getLicenseKey() throws FlexlmException
{
    return licenseKey;
}

/**
 * Return the number of users for this feature.
 * @return number of users for this feature as an integer.
 */
public int getMaxUsers() throws FlexlmException
{
    return maxUsers;
}
/**
 * Return the server port.
 * @return the server port as an integer.
 */
public int getServerPort() throws FlexlmException
{
    return serverPort;
}

/**
 * Return the days of trial for this feature.
 * @return the days of trial for this feature as an integer.
 */
public int getTrialDays() throws FlexlmException
{
    return trialDays;
}

/**
 * Return the copies of this feature.
 * @return copies of this feature as an integer.
 */
public int getCopies() throws FlexlmException
{
    return copies;
}
/**
 * Return the host limit.
 * @return the host limit as an integer.
 */
public int getHostLimit() throws FlexlmException
{
    return hostLimit;
}

/**
 * Return the timeout value for this feature.
 * @return the timeout value for this feature as an integer.
 */
public int getTimeout() throws FlexlmException
{
    return timeout;
}

}
