package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FeatureLine;

/**
 * Extension of a FeatureLine which is associated with a LicenseSource.
 *
 */
public class Feature extends FeatureLine
{
	/**
	 * Set once in the constructor and never changed; may be null if the caller passes null.
	 */
	private LicenseSource licenseSource;
	
	/**
	 * Only the source is stored here; the line fields inherited from FeatureLine are filled in
	 * elsewhere.
	 */
	public Feature(LicenseSource source)
	{
		licenseSource = source;
	}

	/**
	 * Get the LicenseSource which this Feature is associated with
	 * @return		source from which this feature was read
	 */
	public LicenseSource getLicenseSource()
	{
		return licenseSource;
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getName()
	 */
	public String getName()
	{
		// Each override below only delegates to FeatureLine, so the result is the same as calling
		// the superclass directly.
		return super.getName();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#isAFeature()
	 */
	public boolean isAFeature()
	{
		return super.isAFeature();
	}


	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#isAnIncrement()
	 */
	public boolean isAnIncrement()
	{
		// Anything that is not a FEATURE line is treated as an INCREMENT, so this is true for any
		// line where isAFeature() is false.
		return !isAFeature();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getVendorName()
	 */
	public String getVendorName()
	{
		return super.getVendorName();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getExpirationDate()
	 */
	public String getExpirationDate()
	{
		return super.getExpirationDate();
	}


	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getIntCount()
	 */
	public int getIntCount()
	{
		// Numeric form of the count; getCount() below returns the same value as text.
		return super.getIntCount();
	}
	

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getCount()
	 */
	public String getCount()
	{
		return super.getCount();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getCode()
	 */
	public String getCode()
	{
		return super.getCode();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getSignature()
	 */
	public String getSignature()
	{
		return super.getSignature();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getSignature2()
	 */
	public String getSignature2()
	{
		return super.getSignature2();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getHostIdString()
	 */
	public String getHostIdString()
	{
		return super.getHostIdString();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getVendorString()
	 */
	public String getVendorString()
	{
		return super.getVendorString();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getNotice()
	 */
	public String getNotice()
	{
		return super.getNotice();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getIssuer()
	 */
	public String getIssuer()
	{
		return super.getIssuer();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getSerialNumber()
	 */
	public String getSerialNumber()
	{
		return super.getSerialNumber();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getStartDate()
	 */
	public String getStartDate()
	{
		return super.getStartDate();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getIssuedDate()
	 */
	public String getIssuedDate()
	{
		return super.getIssuedDate();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getDupGroup()
	 */
	public String getDupGroup()
	{
		return super.getDupGroup();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getSuiteDupGroup()
	 */
	public String getSuiteDupGroup()
	{
		return super.getSuiteDupGroup();
	}


	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#supersedePresent()
	 */
	public boolean supersedePresent()
	{
		return super.supersedePresent();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getSupersedeList()
	 */
	public String[] getSupersedeList()
	{
		// Returns whatever array the superclass holds; callers that change it may change the
		// line's own state.
		return super.getSupersedeList();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getPlatformsArray()
	 */
	public String[] getPlatformsArray()
	{
		// The same caution about shared arrays applies to the platforms list.
		return super.getPlatformsArray();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getTerminalServerOK()
	 */
	public boolean getTerminalServerOK()
	{
		return super.getTerminalServerOK();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getOneTerminalServerOK()
	 */
	public boolean getOneTerminalServerOK()
	{
		return super.getOneTerminalServerOK();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getBorrowPresent()
	 */
	public boolean getBorrowPresent()
	{
		// Borrow and capacity flags only report whether the keyword was present; the matching
		// counts are read separately.
		return super.getBorrowPresent();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getBorrowCount()
	 */
	public int getBorrowCount()
	{
		return super.getBorrowCount();
	}


	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getCapacityPresent()
	 */
	public boolean getCapacityPresent()
	{
		return super.getCapacityPresent();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getMinimum()
	 */
	public int getMinimum()
	{
		return super.getMinimum();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getOverdraft()
	 */
	public int getOverdraft()
	{
		return super.getOverdraft();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getAssetInfo()
	 */
	public String getAssetInfo()
	{
		return super.getAssetInfo();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getDistInfo()
	 */
	public String getDistInfo()
	{
		return super.getDistInfo();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getUserInfo()
	 */
	public String getUserInfo()
	{
		return super.getUserInfo();
	}

	/**
	 * @see com.sellevia.flexlm.lictext.FeatureLine#getVendorInfo()
	 */
	public String getVendorInfo()
	{
		return super.getVendorInfo();
	}

    /**
     * Calculate the number of days until this feature expires.
     * @return  number of days until the expiration date.
     */
    public int daysUntilExpiration()
    {
        // Depends on the inherited expirationDate field; if that field is null the call throws a
        // NullPointerException.
        return this.expirationDate.daysUntilExpiration();
    }

}
