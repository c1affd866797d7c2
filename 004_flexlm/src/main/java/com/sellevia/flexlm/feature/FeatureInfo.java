package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseException;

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
public void setFeatureName(String featureName) throws LicenseException
{
    this.featureName = featureName;
}

/**
 * Set the feature (or feature set) version.
 * @param featureVersion the feature version to set.
 */
public void setFeatureVersion(String featureVersion) throws LicenseException
{
    this.featureVersion = featureVersion;
}
/**
 * Set the vendor name for this feature.
 * @param vendor the vendor to set
 */
public void setVendor(String vendor) throws LicenseException
{
    this.vendor = vendor;
}
/**
 * Set the license key string for this feature.
 * @param licenseKey the license key for this feature.
 */
public void setLicenseKey(String licenseKey) throws LicenseException
{
    this.licenseKey = licenseKey;
}
/**
 * Set the number of users for this feature.
 * @param maxUsers the number of users for this feature to set.
 */
public void setMaxUsers(int maxUsers) throws LicenseException
{
    this.maxUsers = maxUsers;
}
/**
 * Set the server port.
 * @param serverPort the server port to set.
 */
public void setServerPort(int serverPort) throws LicenseException
{
    this.serverPort = serverPort;
}

/**
 * Set the days of trial for this feature.
 * @param trialDays the trial days for this feature to set.
 */
public void setTrialDays(int trialDays) throws LicenseException
{
    this.trialDays = trialDays;
}

/**
 * Set the copies of this feature.
 * @param copies the number of copies.
 */
public void setCopies(int copies) throws LicenseException
{
    this.copies = copies;
}
/**
 * Set the host limit.
 * @param hostLimit the host limit.
 */
public void setHostLimit(int hostLimit) throws LicenseException
{
    this.hostLimit = hostLimit;
}
/**
 * Set the timeout value for this feature.
 * @param timeout timeout value for this feature.
 */
public void setTimeout(int timeout) throws LicenseException
{
    this.timeout = timeout;
}
/**
 * Return the feature (or feature set) name.
 * @return the feature name as a string.
 */
public String getFeatureName() throws LicenseException
{
    return featureName;
}
/**
 * Return the feature (or feature set) version.
 * @return the feature version as a string.
 */
public String getFeatureVersion() throws LicenseException
{
    return featureVersion;
}

/**
 * Return the vendor name for this feature.
 * @return the vendor of this feature as a string.
 */
public String getVendor() throws LicenseException
{
    return vendor;
}

/**
 * Return the license key string for this feature.
 * @return the license key for this feature as a string.
 */
public String getLicenseKey() throws LicenseException
{
    return licenseKey;
}

/**
 * Return the number of users for this feature.
 * @return number of users for this feature as an integer.
 */
public int getMaxUsers() throws LicenseException
{
    return maxUsers;
}
/**
 * Return the server port.
 * @return the server port as an integer.
 */
public int getServerPort() throws LicenseException
{
    return serverPort;
}

/**
 * Return the days of trial for this feature.
 * @return the days of trial for this feature as an integer.
 */
public int getTrialDays() throws LicenseException
{
    return trialDays;
}

/**
 * Return the copies of this feature.
 * @return copies of this feature as an integer.
 */
public int getCopies() throws LicenseException
{
    return copies;
}
/**
 * Return the host limit.
 * @return the host limit as an integer.
 */
public int getHostLimit() throws LicenseException
{
    return hostLimit;
}

/**
 * Return the timeout value for this feature.
 * @return the timeout value for this feature as an integer.
 */
public int getTimeout() throws LicenseException
{
    return timeout;
}

}
