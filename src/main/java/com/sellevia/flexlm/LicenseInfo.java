package com.sellevia.flexlm;

import java.util.Date;

public class LicenseInfo
implements LicenseConstants
{
    private int major;
    
    private int minor;
    
    private boolean expired;
    
    private boolean permanent;
    
    private int graceDays;
    
    private int count;
    
    private long startTime;
    
    private long endTime;
    
    private long checkTime;
    
    
    public LicenseInfo (int maj, int min, boolean expr, boolean pref, int grace, int cnt,
                        long start, long end, long check)
    {
        major = maj;
        minor = min;
        expired = expr;
        permanent = pref;
        graceDays = grace;
        count = cnt;
        startTime = start;
        endTime = end;
        checkTime = check;
    }
    
    
    /**
     * Reports the major version of the LicenseManager.
     * @return the major version number
     */
    public int getMajor ()
    { return major; }
    
    
    /**
     * Reports the minor version of the LicenseManager.
     * @return the minor version number
     */
    public int getMinor ()
    { return minor; }
    
    
    /**
     * Reports whether the LicenseManager is expired.
     * @return true if expired, false otherwise
     */
    public boolean isExpired ()
    { return expired; }
    
    
    /**
     * Reports whether the LicenseManager is permanent.
     * @return true if permanent, false otherwise
     */
    public boolean isPermanent ()
    { return permanent; }
    
    
    /**
     * Reports the number of grace days for the LicenseManager.
     * @return the grace days
     */
    public int getGraceDays ()
    { return graceDays; }
    
    
    /**
     * Reports the number of copies supported by the LicenseManager.
     * @return the count
     */
    public int getCount ()
    { return count; }
    
    
    /**
     * Reports the start time for the LicenseManager.
     * @return the Date object representation of the start date
     */
    public Date getStartDate ()
    { return new Date(startTime * 1000); }
    
    
    /**
     * Reports the end time for the LicenseManager.
     * @return the Date object representation of the end date
     */
    public Date getEndDate ()
    { return new Date (endTime * 1000); }
    
    
    /**
     * Reports the check time of the LicenseManager.
     * @return the Date object of last check time
     */
    public Date getCheckDate ()
    { return new Date(checkTime * 1000); }
    
}
