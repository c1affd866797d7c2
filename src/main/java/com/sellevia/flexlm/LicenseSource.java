package com.sellevia.flexlm;

import com.sellevia.flexlm.licsource.LicenseFile;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.licsource.LicenseString;
import com.sellevia.flexlm.licsource.TrustedStorage;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmDate;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A class that abstracts sources for a set of FlexNet licenses. The package has subclasses
 * for <em>LicenseFile</em>, <em>LicenseString</em>, <em>LicenseServer</em> and <em>TrustedStorage</em>.
 * <p>
 * The methods for checking out, checking in and monitoring are in this class.
 * <p>
 * All LicenseSource constructors are hidden from developers. Use the <code>createLicenseSource()</code>
 * factory method to instantiate objects of this type.
 * <p>
 * You can use <code>getFeatureList()</code> and <code>getFeatureDetails()</code> to find out
 * what features are in the current configuration for this source.
 */
public abstract class LicenseSource implements FlexlmConstants, FlexlmInternalConstants {

    /** A vector of license objects which have one or more licenses checked out. */
    protected Vector licensesCheckedOut;

    /** Optional connection data, to allow this object to run in environments with restricted security. */
    protected ConnectionData connectionData;

    /**
     * Abstract (protected) constructor.
     */
    protected LicenseSource() {
    }

    /**
     * A factory method for the subclasses. The parameter must be one of:
     * <ul>
     *    <li> a <em>license file path</em>
     *    <li> a <em>port@host</em> string denoting a license server
     *    <li> a string containing <em>TRUSTED_STORAGE</em>
     *    <li> a <em>literal license string</em> enclosed in <code>{{{ }}}</code>.
     * </ul>
     *
     * @param s Path to license file, port@host path to license server, or literal string.
     * @param vendorInfo
     * @param connData
     * @return An object representing the alleged licensing. It may not be well-formed.
     * @throws FlexlmException If the string contains an '&amp;'.
     */
    public static LicenseSource createLicenseSource(String s, VendorInfo vendorInfo, ConnectionData connData)
            throws FlexlmException {
        //do some sanity checking
        int astSignIndex = s.indexOf("&");
        // Any '&' rejects the whole string before it is classified, so no source of any kind is
        // built from it.
        if ((astSignIndex != -1)) {
            throw new FlexlmException(-526, 7025, s);
        }

        //first, handle the easy case. It is a literal license string.
        if (s.startsWith("{{{") &&
                s.endsWith("}}}")) {
            return new LicenseString(s, vendorInfo, connData);
        }

        boolean hasWhite = hasWhite(s);
        boolean hasChar = hasChar(s, "@");

        // This is a substring test, so "TRUSTED_STORAGE" anywhere in the string wins over the
        // port@host and file rules below.
        if (s.indexOf("TRUSTED_STORAGE") > -1) {
            return new TrustedStorage(s, vendorInfo, connData);
        }
        //a port@host without whitespace is a license server, anything else a license file.
        if (!hasWhite && hasChar && s.length() > 1) {
            return new LicenseServer(s, vendorInfo, connData);
        } else
            return new LicenseFile(s, vendorInfo, connData);
    }

    /**
     * Does this string contain a whitespace character?
     */
    private static boolean hasWhite(String s) {
        // This scans every character with Character.isWhitespace, so tabs and newlines count as
        // well as spaces.
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does this string contain a given character?
     */
    private static boolean hasChar(String s, String x) {
        return (s.indexOf(x) != -1);
    }

    /**
     * Injects connection data object.
     *
     * @param connData A <code>ConnectionData</code>, provided by caller.
     */
    protected void setConnData(ConnectionData connData) {
        // A null argument is replaced by a fresh ConnectionDataAdapter, so connectionData is never
        // null after this call.
        if (connData != null) {
            this.connectionData = connData;
        } else {
            this.connectionData = new ConnectionDataAdapter();
        }
    }

    /** Return the names of the features for this source.
     *
     * @return An array of strings.
     * @throws FlexlmException
     */
    public abstract String[] getFeatureList()
            throws FlexlmException;

    /**
     * @param featureName
     * @return An array of feature names.
     * @throws FlexlmException
     */
    public abstract String[] getFeatureList(String featureName)
            throws FlexlmException;

    /**
     * Returns an array of <em>Feature</em> objects, one for
     * each line in the licensing configuration.
     *
     * @return An array of Feature objects.
     * @throws FlexlmException
     */
    public abstract Feature[] getFeatureDetails(String featureName)
            throws FlexlmException;

    /**
     * @param feature
     * @param hostname Name of the license server.
     * @return The FeatureUsage object for this feature.
     * @throws FlexlmException
     */
    public abstract FeatureUsage getFeatureUsage(FeatureSpecifier feature, String hostname)
            throws FlexlmException;

    /**
     * @param feature
     * @return The FeatureUsage object for this feature.
     * @throws FlexlmException
     */
    public abstract FeatureUsage getFeatureUsage(FeatureSpecifier feature)
            throws FlexlmException;

    /**
     * Gets a <code>ServerInfo</code> object, which identifies the state of server indicated
     * by the license source.
     *
     * @return A <code>ServerInfo</code> object.
     * @throws FlexlmException
     */
    public abstract ServerInfo getServerInfo()
            throws FlexlmException;

    /**
     * A way of getting the userlist information from a server.
     *
     * @param feature
     * @param hostname Name of a license server.
     * @return A Userlist object.
     * @throws FlexlmException
     */
    public abstract Userlist getUserlist(String feature, String hostname)
            throws FlexlmException;

    /**
     * Checks out the named feature.
     *
     * @param feature          A feature specifier.
     * @param nCopies          How many copies?
     * @param flags
     * @param daysBefore
     * @param checkoutData     Currently a byte array.
     * @param timeSlice
     * @param targetLicense    A license to check this out under.
     * @return A Feature object.
     * @throws FlexlmException If all goes wrong.
     */
    protected abstract Feature checkout(FeatureSpecifier feature, int nCopies,
                                        int flags, int daysBefore,
                                        byte[] checkoutData, int timeSlice, License targetLicense)
            throws FlexlmException;

    /** Not implemented here.
     *
     * @return Always null.
     */
    public Feature[] getFeaturesCheckedOut() {
        // Subclasses that track checked-out features must override this. Callers of the base
        // version get null, not an empty array.
        return null;
    }

    /**
     * Checks in a license.
     *
     * @param feature
     * @throws FlexlmException If all goes wrong.
     */
    public abstract void checkin(License feature)
            throws FlexlmException;

    /**
     * Can checkout of this feature be queued?
     *
     * @param fs
     * @return true if queued.
     * @throws FlexlmException
     */
    public abstract boolean checkoutQueued(FeatureSpecifier fs)
            throws FlexlmException;

    /**
     * Enables or disables detection of a system date set back.
     */
    public abstract void enableDateSetbackDetection(boolean onlyOriginal);

    /**
     * What is the name of this License Source?
     */
    public abstract String getName();

    /**
     * Force a particular user, host, display, or combination thereof to check in.
     *
     * @param userName    If non-null, check in features checked out by this user.
     * @param hostName    If non-null, check in features checked out on this host.
     * @param displayName If non-null, check in features checked out from this display.
     * @param feature     The feature name.
     * @throws FlexlmException
     */
    public abstract void forceCheckin(String userName, String hostName, String displayName, String feature)
            throws FlexlmException;

    /**
     * Force a particular feature handle to check in.
     *
     * @param feature The feature name.
     * @param handle  The handle
     * @throws FlexlmException Thrown if something goes wrong.
     */
    public abstract void forceCheckin(String feature, int handle)
            throws FlexlmException;

    /**
     * Causes shutdown of a license server.
     *
     * @throws FlexlmException If all goes wrong.
     */
    public abstract void shutdownServer()
            throws FlexlmException;

    /* -------------------------------------------------------------------------
   utility methods for internal use
    -------------------------------------------------------------------------
    */
    /**
     * Records a license as having checkouts from this source.
     */
    protected synchronized void addCheckedOutLicense(License thelicense) {
        // The vector is created lazily on the first checkout. Until then licensesCheckedOut stays
        // null, and readers must allow for that.
        if (this.licensesCheckedOut == null) {
            this.licensesCheckedOut = new Vector();
        }
        // Each license is recorded once, however many copies it holds. Repeat checkouts against
        // the same License do not grow the vector.
        if (!this.licensesCheckedOut.contains(thelicense)) {
            this.licensesCheckedOut.add(thelicense);
        }
    }

    /**
     * Removes a license from the recorded checkouts.
     */
    protected synchronized void removeCheckedOutLicense(License l) {
        // Removing from a source that has never recorded a checkout does nothing.
        if (this.licensesCheckedOut != null) {
            this.licensesCheckedOut.remove(l);
        }
    }

    /**
     * Returns the number checked out.
     */
    protected int getCheckedOutLicenseCount() {
        // This returns 0 while the vector has never been created.
        return ((this.licensesCheckedOut == null) ?
                0 : this.licensesCheckedOut.size());

    }

    /**
     * Returns all checked out.
     */
    protected Vector getCheckedOutLicenses() {
        // This returns the live vector, or null before any checkout. It is not synchronized like
        // the add and remove methods, so callers see later changes.
        return this.licensesCheckedOut;
    }

    /**
     * Given a linked list consisting of <code>FeatureLine</code> objects,
     * remove these that are not valid in this environment.
     *
     * @param list A linked list packed with features. This list is pruned in place.
     * @param vendorInfo
     * @param connData
     */
    protected static void pruneListByEnvironment(LinkedList list, VendorInfo vendorInfo, ConnectionData connData) {
        // The list iterator's own remove() is used, so lines can be dropped during the walk
        // without a ConcurrentModificationException.
        ListIterator iter = list.listIterator();
        while (iter.hasNext()) {
            FeatureLine fl = (FeatureLine) iter.next();

            try {
                // A null target license is passed to the host ID check here. Any FlexlmException
                // from a date, host or platform test drops the line, and the reason is discarded.
                checkFeatureEnvironmentals(fl, vendorInfo, connData, null);
            } catch (FlexlmException ex) {
                iter.remove();
            }
        }
    }

    /**
     * Throws an exception if this feature is not valid in the current environment:
     * not yet started, expired, wrong host, or not for the java_01 platform.
     *
     * @param featureBriefing A <code>FeatureLine</code> object.
     * @param vendorInfo
     * @param connData
     * @param targetLicense License passed to the host ID check.
     * @throws FlexlmException If something is wrong.
     */
    protected static void checkFeatureEnvironmentals(FeatureLine featureBriefing, VendorInfo vendorInfo, ConnectionData connData, License targetLicense)
            throws FlexlmException {

        // The checks run in a fixed order: start date, expiry, host ID, then platform. A line that
        // fails several of them reports only the first failure.
        FlexlmDate startDate = featureBriefing.getStartDateObject();
        if ((startDate != null) &&
                (startDate.isFuture())) {
            throw new FlexlmException(-31, 3040);
        }
        FlexlmDate endDate = featureBriefing.getExpirationDateObject();
        if ((endDate != null) &&
                (endDate.isPast())) {
            throw new FlexlmException(-10, 3041);
        }
        HostId hostIdNode = featureBriefing.getHostId();
        if (hostIdNode != null) {
            // The connection data is pushed into the host ID before the comparison, so the check
            // can run where security is restricted.
            hostIdNode.setConnectionData(connData);
            if (!(hostIdNode.isThisHost(vendorInfo, targetLicense))) {
                throw new FlexlmException(-9, 3035);
            }
        }
        // A null platform list means the line is valid on every platform.
        String[] platformsArray = featureBriefing.getPlatformsArray();
        if (platformsArray != null) {
            boolean okPlatform = false;
            for (int x = 0; x < platformsArray.length; x++) {
                // The test is reversed from a usual prefix check: each listed entry must be a
                // prefix of "java_01". For example "java" and "JAVA_01" match, but "java_01_x"
                // does not. An empty entry would match anything.
                if ("java_01".startsWith(platformsArray[x].toLowerCase())) {
                    okPlatform = true;
                    break;
                }
            }
            // This throws only when a platform list is present and no entry matched.
            if (okPlatform == false) {
                throw new FlexlmException(-89, 7014);
            }
        }
    }
}
