package com.sellevia.flexlm;

/**
 * An exception describing a denied request for a feature license.
 * Besides the error code and sub code it carries:
 *
 * <ul>
 * <li>{@link #getCount()} - The number of licenses that was requested.
 * <li>{@link #getFeature()} - The feature that was requested.
 * <li>{@link #getVersion()} - The requested version of the feature that was
 *     denied.
 * <li>{@link #getHostId()} - The host ID of the requested license.
 * </ul>
 *
 * @see LicenseException
 * @see MultiException
 */
public class FeatureException extends LicenseException {
    private int count;
    private String hostId;
    private String feature;
    private String version;

    /**
     * Creates a feature exception.
     * @param errorCode The error code.
     * @param subCode The sub-code.
     * @param feature The feature name.
     * @param count The number of licenses requested.
     * @param hostId The requested hostid.
     * @param version The requested version.
     */
    public FeatureException(int errorCode,
                            int subCode,
                            String feature,
                            int count,
                            String hostId,
                            String version) {
        super(errorCode,subCode);
        this.count = count;
        this.hostId = hostId;
        this.feature = feature;
        this.version = version;
    }

    private static final long serialVersionUID = -4625528324408960351L;

    /**
     * Gets the number of licenses requested for the feature.
     * @return The number of licenses requested.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the hostid requested for the license.
     * @return The hostid.
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * Gets the name of the denied feature.
     * @return The feature name.
     */
    public String getFeature() {
        return feature;
    }

    /**
     * Gets the version requested for the license.
     * @return The version.
     */
    public String getVersion() {
        return version;
    }
}
