/*
 * Pairs a Feature2 with the LicenseSource it came from; the source is set once at construction and
 * returned by getSource. Most overrides here only delegate to Feature2 and return its value
 * unchanged. isPackage and getUsageLevel have logic of their own.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.Feature2;

/**
* A feature line together with the {@link LicenseSource} it came from.
*
* @see LicenseSource
**/
public class SourcedFeature extends Feature2
{
    /* the LicenseSource associated with the feature */
    private LicenseSource source;
    
    /**
     * The source is stored exactly as given; no null check is made.
     */
    public SourcedFeature(LicenseSource source)
    {
        this.source = source;
    }
    
    public LicenseSource getSource()
    {
        return source;
    }
    
    /**
     * This and the following plain overrides add no behavior, so any change to these values has to
     * be made in Feature2.
     */
    @Override
    public String getName()
    {
        return super.getName();
    }

    @Override
    public boolean isFeature()
    {
        return super.isFeature();
    }

    /**
     * @return true if this is not a feature
     */
    @Override
    public boolean isPackage()
    {
        // Defined as the negation of isFeature, so every instance reports exactly one of feature
        // or package, whatever Feature2's own isPackage does. A subclass that overrides isFeature
        // changes this result as well.
        return !isFeature();
    }

    @Override
    public String getVendor()
    {
    	return super.getVendor();
    }

    @Override
    public String getExpirationString()
    {
    	return super.getExpirationString();
    }

    @Override
    public int getCount()
    {
    	return super.getCount();
    }

    @Override
    public String getCountString()
    {
    	return super.getCountString();
    }

    @Override
    public String getKey()
    {
    	return super.getKey();
    }

    @Override
    public String getSign()
    {
    	return super.getSign();
    }

    @Override
    public String getSign2()
    {
    	return super.getSign2();
    }

    @Override
    public String getHostIdString()
    {
    	return super.getHostIdString();
    }

    @Override
    public String getVendorString()
    {
    	return super.getVendorString();
    }

    @Override
    public String getNotice()
    {
    	return super.getNotice();
    }

    @Override
    public String getIssuer()
    {
    	return super.getIssuer();
    }

    @Override
    public String getSerialNumber()
    {
    	return super.getSerialNumber();
    }

    @Override
    public String getStartString()
    {
    	return super.getStartString();
    }

    @Override
    public String getIssuedString()
    {
    	return super.getIssuedString();
    }

    @Override
    public String getDupGroupString()
    {
    	return super.getDupGroupString();
    }

    @Override
    public String getSuiteDupGroupString()
    {
    	return super.getSuiteDupGroupString();
    }
    
    @Override
    public boolean isSupersedes()
    {
    	return super.isSupersedes();
    }
    
    @Override
    public String[] getSupersedeIds()
    {
    	return super.getSupersedeIds();
    }
    
    @Override
    public String[] getPlatforms()
    {
    	return super.getPlatforms();
    }

    @Override
    public boolean isTsOk()
    {
    	return super.isTsOk();
    }
	
    @Override
    public boolean isOneTsOk()
    {
    	return super.isOneTsOk();
    }
	
    @Override
    public boolean isBorrowable()
    {
    	return super.isBorrowable();
    }
	
    @Override
    public int getBorrowHours()
    {
    	return super.getBorrowHours();
    }
	
    @Override
    public boolean isCapacity()
    {
    	return super.isCapacity();
    }
	
    @Override
    public int getMinimum()
    {
    	return super.getMinimum();
    }
	
    @Override
    public int getOverdraft()
    {
    	return super.getOverdraft();
    }

    @Override
    public String getAssetInfo()
    {
    	return super.getAssetInfo();
    }

    @Override
    public String getDistInfo()
    {
    	return super.getDistInfo();
    }

    @Override
    public String getUserInfo()
    {
    	return super.getUserInfo();
    }

    @Override
    public String getVendorInfo()
    {
    	return super.getVendorInfo();
    }
    
    public int getUsageLevel()
    {
        // Reads the inherited expiration field directly, so this throws NullPointerException when
        // no expiration is set.
        return expiration.getDaysLeft();
    }
}
