/*
 * Holds a source's status: major and minor numbers, active and hidden flags, current and maximum
 * counts, and start, end and expiry times. All values are fixed at construction. The times are
 * kept as seconds, and each date getter builds a new Date, so changing a returned Date leaves the
 * stored value unchanged.
 */
package com.sellevia.flexlm;

import java.util.Date;

/**
 * Status values returned by {@link LicenseSource#getOptions}.
**/
public class LicenseStatus implements Sendable
{
    private int major;
    private int minor;
    private boolean active;
    private boolean hidden;
    
    private int count;
    private int maxCount;
    private long startTime;
    private long endTime;
    private long expiryTime;
    
    public LicenseStatus(int major, int minor, boolean active,
    boolean hidden, int count, int maxCount, long startTime,
    long endTime, long expiryTime)
    {
        this.major = major;
        this.minor = minor;
        this.active = active;
        this.hidden = hidden;
        this.count = count;
        this.maxCount = maxCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expiryTime = expiryTime;
    }
    
    public int getMajor()
    {
        return major;
    }
    
    public int getMinor()
    {
        return minor;
    }
    
    public boolean isActive()
    {
        return active;
    }
    
    public boolean isHidden()
    {
        return hidden;
    }
    
    public int getCount()
    {
        return count;
    }
    
    public int getMaxCount()
    {
        return maxCount;
    }
    
    public Date getStartDate()
    {
        // Seconds are multiplied by 1000 for Date's milliseconds, e.g. 3600 gives one hour after
        // the epoch; the multiply is done in long.
        return new Date(startTime * 1000);
    }
    
    public Date getEndDate()
    {
        return new Date(endTime * 1000);
    }
    
    public Date getExpiryDate()
    {
        return new Date(expiryTime * 1000);
    }
}
