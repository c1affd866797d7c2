/*
 * Holds usage statistics for one feature name and version, together with the LicenseResult servers
 * they came from. The long constructor records one server's counts. merge then adds another
 * record's event counters and appends its server, while inUse, peak, denied and licenses keep
 * their first values.
 */
package com.sellevia.flexlm;

import java.util.Vector;

public class LicenseUsage implements LicenseConstants {

    /**
     * All counters start at zero and servers stays null, so getServers returns null until merge
     * adds a server.
     */
    public LicenseUsage(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public LicenseUsage(String name, String version, LicenseResult server,
                        int total, int inUse, int peak, int denied,
                        int checkouts, int renewals, int borrows,
                        int timeouts, int heartbeats, int queued,
                        int reservations) {
        this.name = name;
        this.version = version;
        this.servers = new Vector();
        // The servers list starts with this one entry, even if server is null.
        servers.add(server);
        this.licenses = total;
        this.inUse = inUse;
        this.peak = peak;
        this.denied = denied;
        this.checkouts = checkouts;
        this.renewals = renewals;
        this.borrows = borrows;
        this.timeouts = timeouts;
        this.heartbeats = heartbeats;
        this.queued = queued;
        this.reservations = reservations;
    }

    /**
     * A null usage is ignored, and its server is not added. Otherwise seven counters are summed,
     * for example checkouts 5 plus 3 gives 8, and server is appended even if it is null.
     */
    public void merge(LicenseUsage usage, LicenseResult server) {
        if (usage != null) {
            this.checkouts += usage.getCheckouts();
            this.renewals += usage.getRenewals();
            this.heartbeats += usage.getHeartbeats();
            this.borrows += usage.getBorrows();
            this.queued += usage.getQueued();
            this.reservations += usage.getReservations();
            this.timeouts += usage.getTimeouts();
            // Needed because the two-argument constructor leaves servers null.
            if (servers == null)
                servers = new Vector();
            servers.add(server);
        }
    }

    public String getName() {
        return name;
    }
    public String getVersion() {
        return version;
    }
    public LicenseResult[] getServers() {
        // Builds a new array holding the servers in the order they were added.
        return servers == null ? null :
        (LicenseResult[])servers.toArray(new LicenseResult[servers.size()]);
    }
    public int getInUse() {
        return inUse;
    }
    public int getPeak() {
        return peak;
    }
    public int getDenied() {
        return denied;
    }
    public int getCheckouts() {
        return checkouts;
    }
    public int getHeartbeats() {
        return heartbeats;
    }
    public int getRenewals() {
        return renewals;
    }
    public int getTimeouts() {
        return timeouts;
    }
    public int getBorrows() {
        return borrows;
    }
    public int getQueued() {
        return queued;
    }
    public int getReservations() {
        return reservations;
    }
    
    private String name;
    private String version;
    /**
     * LicenseResult entries in the order they were added; null after the short constructor until
     * the first merge.
     */
    private Vector servers;
    /**
     * Holds the total passed to the long constructor.
     */
    private int licenses;
    private int inUse;
    private int peak;
    private int denied;
    private int checkouts;
    private int renewals;
    private int borrows;
    private int timeouts;
    private int heartbeats;
    private int queued;
    private int reservations;
}
