/*
 * Accumulates usage counters for one feature and version, together with the SourcedFeature records
 * they came from. The full constructor seeds every counter from one source. merge then adds
 * another instance's cumulative tallies and records its source. The current-state figures inUse,
 * maxUse, denied and usageLevel keep the values they were first given.
 */
package com.sellevia.flexlm;

import java.util.Vector;

public class FeatureUsage implements Sendable {

    private String featureName, version;

    private Vector sessions;

    private int usageLevel, inUse, maxUse, denied, checkedOut, totalSessions, peakSessions, denials, checkedIn,
            timeouts, overdue;

    /**
     * Leaves sessions null and every counter at zero, so getSessions returns null until a merge
     * records a source.
     */
    public FeatureUsage(String featureName, String version) {
        this.featureName = featureName;
        this.version = version;
    }

    public FeatureUsage(String featureName, String version, SourcedFeature sf, int usageLevel, int inUse, int maxUse,
            int denied, int checkedOut, int totalSessions, int peakSessions, int denials, int checkedIn, int timeouts,
            int overdue) {
        this.featureName = featureName;
        this.version = version;
        sessions = new Vector();
        sessions.add(sf);
        this.usageLevel = usageLevel;
        this.inUse = inUse;
        this.maxUse = maxUse;
        this.denied = denied;
        this.checkedOut = checkedOut;
        this.totalSessions = totalSessions;
        this.peakSessions = peakSessions;
        this.denials = denials;
        this.checkedIn = checkedIn;
        this.timeouts = timeouts;
        this.overdue = overdue;
    }

    /**
     * A null fu changes nothing, and sf is then not recorded either. peakSessions is summed like
     * the other tallies, so two sources peaking at 3 and 5 give 8.
     */
    public void merge(FeatureUsage fu, SourcedFeature sf) {
        if (fu != null) {
            checkedOut += fu.getCheckedOut();
            totalSessions += fu.getTotalSessions();
            checkedIn += fu.getCheckedIn();
            peakSessions += fu.getPeakSessions();
            timeouts += fu.getTimeouts();
            overdue += fu.getOverdue();
            denials += fu.getDenials();
            if (sessions == null) {
                sessions = new Vector();
            }
            sessions.add(sf);
        }
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns a new array holding the recorded sources, so changing the array does not alter them.
     * The result is null when nothing was ever recorded.
     */
    public SourcedFeature[] getSessions() {
        return sessions == null ? null : (SourcedFeature[]) sessions.toArray(new SourcedFeature[sessions.size()]);
    }

    public int getInUse() {
        return inUse;
    }

    public int getMaxUse() {
        return maxUse;
    }

    public int getDenied() {
        return denied;
    }

    public int getCheckedOut() {
        return checkedOut;
    }

    public int getCheckedIn() {
        return checkedIn;
    }

    public int getTotalSessions() {
        return totalSessions;
    }

    public int getDenials() {
        return denials;
    }

    public int getPeakSessions() {
        return peakSessions;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public int getOverdue() {
        return overdue;
    }

}
