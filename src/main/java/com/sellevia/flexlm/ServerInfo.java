package com.sellevia.flexlm;

import java.util.Date;

/** Describes a server-wide state for a vendor daemon. This class does not preserve
 * times as <code>FlxTime</code> objects.
 *
 */
public class ServerInfo implements FlexlmConstants {
    private int minTimeout;
    private int minRemove;
    private boolean compareOnIncrement;
    private boolean compareOnUpgrade;
    private int version;
    private int revision;
    private long lmgrdStart;
    private long vendorDaemonStart;
    private long serverCurrentTime;

    /**
     * The three time values are in seconds since the epoch. The getters multiply by 1000 to build
     * a Date.
     */
    public ServerInfo(int timeout, int remove, boolean increment, boolean upgrade,
                      int ver, int rev, long lmgrd, long daemon, long current) {
        this.minTimeout = timeout;
        this.minRemove = remove;
        this.compareOnIncrement = increment;
        this.compareOnUpgrade = upgrade;
        this.version = ver;
        this.revision = rev;
        this.lmgrdStart = lmgrd;
        this.vendorDaemonStart = daemon;
        this.serverCurrentTime = current;
    }

    /**
     * @return Minimum user timeout in sec.(server-wide).
     */
    public int getMinUserTimeout() {
        return this.minTimeout;
    }

    /**
     * Returns minimum remove interval, in seconds (server wide).
     *
     * @return Removal interval in seconds.
     */
    public int getMinRemoveInterval() {
        return this.minRemove;
    }

    /**
     * @return Whether or not to compare feature information on INCREMENT lines
     * with information on the matching FEATURE line. Doing this comparison,
     * determines if the INCREMENT line is compatible with the FEATURE line it
     * attempts to increase.
     */
    public boolean getCompareOnIncrement() {
        return this.compareOnIncrement;
    }

    /**
     * @return Whether or not to compare feature information on UPGRADE lines
     * with information on the matching parent feature line. Doing this comparison,
     * determines if the UPGRADE line is compatible with the FEATURE line it attempts
     * to upgrade.
     */
    public boolean getCompareOnUpgrade() {
        return this.compareOnUpgrade;
    }

    /**
     * @return Vendor Daemon Version number.
     */
    public int getDaemonVersion() {
        return this.version;
    }


    /**
     * @return Vendor Daemon Revision number.
     */
    public int getDaemonRevision() {
        return this.revision;
    }


    /**
     * @return The time lmgrd was started.
     */
    public Date getLmgrdStart() {
        // The stored value is in seconds despite the local name. For example, 1000000000 becomes
        // 1000000000000 ms for the Date.
        long ms = this.lmgrdStart;
        return new Date(ms * 1000L);
    }


    /**
     * @return The time vendor daemon started.
     */
    public Date getVendorDaemonStart() {
        // The value is in seconds and is converted to milliseconds for Date.
        long ms = this.vendorDaemonStart;
        return new Date(ms * 1000L);
    }


    /**
     * @return Current server time.
     */
    public Date getCurrentServerTime() {
        // This is server time in seconds, converted to milliseconds. It can differ from the local
        // clock.
        long ms = this.serverCurrentTime;
        return new Date(ms * 1000L);
    }

}
