/*
 * A LicenseResult is the feature data that a LicenseManager returns from getResults and
 * parseRecord, tagged with the manager that produced it. Every accessor except getSource,
 * isUncounted and getCount hands straight back to the Feature implementation, so the values come
 * from whatever state Feature holds. These overrides add no logic of their own.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.Feature;

public class LicenseResult extends Feature {
    /**
     * Manager that created this result. It is set once in the constructor and never reassigned
     * here, so it is null if the caller passed null.
     */
    private LicenseManager source;
    
    public LicenseResult (LicenseManager source)
    {
        this.source = source;
    }
    
    
    public LicenseManager getSource ()
    { return source; }
    
    
    @Override
    public String getName ()
    { return super.getName(); }
    
    
    @Override
    public boolean isCounted ()
    { return super.isCounted(); }

    
    /**
     * Derived from isCounted rather than from a separate Feature flag, so the two always return
     * opposite values. A subclass that overrides isCounted changes this result as well.
     */
    @Override
    public boolean isUncounted ()
    { return !isCounted(); }
    
    
    @Override
    public String getVendor ()
    { return super.getVendor(); }
    
    
    @Override
    public String getVersion ()
    { return super.getVersion(); }
    
    
    @Override
    public int getLicenseCount ()
    { return super.getLicenseCount(); }
    
    
    @Override
    public String getExpirationDate ()
    { return super.getExpirationDate(); }    
    
    
    @Override
    public String getLicenseKey ()
    { return super.getLicenseKey(); }
    
    
    @Override
    public String getVendorString ()
    { return super.getVendorString(); }
    
    
    @Override
    public String getHostIdString ()
    { return super.getHostIdString(); }
    
    
    @Override
    public String getIssuer ()
    { return super.getIssuer(); }
    
    
    @Override
    public String getNotice ()
    { return super.getNotice(); }
    
    
    @Override
    public String getIssued ()
    { return super.getIssued(); }
    
    
    @Override
    public String getStart ()
    { return super.getStart(); }
    
    
    @Override
    public String getSerialNumber ()
    { return super.getSerialNumber(); }
    
    
    @Override
    public String getDupGroup ()
    { return super.getDupGroup(); }    
    

    @Override
    public String getPlatforms ()
    { return super.getPlatforms(); }
    

    @Override
    public String getVendorInfo ()
    { return super.getVendorInfo(); }
    
    
    @Override
    public String getDistributorInfo ()
    { return super.getDistributorInfo(); }
    
    
    @Override
    public boolean isSuperseding ()
    { return super.isSuperseding(); }
    
    
    @Override
    public String[] getSupersededNames ()
    { return super.getSupersededNames(); }
    
    
    @Override
    public String[] getAllowedUsers ()
    { return super.getAllowedUsers(); }
    
    
    @Override
    public boolean isUserBased ()
    { return super.isUserBased(); }
    
    
    @Override
    public boolean isHostBased ()
    { return super.isHostBased(); }
    
    
    @Override
    public boolean isBorrowable ()
    { return super.isBorrowable(); }
    
    
    @Override
    public int getOverdraft ()
    { return super.getOverdraft(); }
    
    
    @Override
    public boolean isPackage ()
    { return super.isPackage(); }
    
    
    @Override
    public int getMinimum ()
    { return super.getMinimum(); }
    
    
    @Override
    public int getLingerTime ()
    { return super.getLingerTime(); }
    
    
    @Override
    public String getUserInfo ()
    { return super.getUserInfo(); }
    
    
    @Override
    public String getAssetInfo ()
    { return super.getAssetInfo(); }
    
    
    @Override
    public String getComment ()
    { return super.getComment(); }
    
    
    @Override
    public String getSignature ()
    { return super.getSignature(); }
    

    /**
     * Reads the count from the inherited details object, not through a Feature accessor, so it can
     * differ from getLicenseCount. It throws NullPointerException if details is null.
     */
    public int getCount ()
    {
        return details.getCount();
    }
}
