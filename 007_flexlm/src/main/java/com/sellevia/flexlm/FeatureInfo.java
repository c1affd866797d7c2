/*
 * Holds a feature's name, version and identifier in a Hashtable under fixed string keys. The
 * entries come either from a validated name and version or from a SourcedFeature. toString joins
 * the three values with commas.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.feature.Version;

import java.util.Hashtable;

public class FeatureInfo implements Sendable {

    private Hashtable attributes;

    /**
     * A name must have 1 to 30 characters, or ERR_42 with subcode 7015 is thrown. This path stores
     * no IDENTIFIER, so getIdentifier returns null and toString ends in "null".
     */
    public FeatureInfo(String name, String version) throws FlexLmException {
        if ((name == null) || (name.length() < 1) || (name.length() > 30)) {
            throw new FlexLmException(ERR_42, 7015);
        }
        // Constructing a Version validates the version string.
        new Version(version);
        attributes = new Hashtable();
        attributes.put("FEATURENAME", name);
        attributes.put("VERSION", version);
    }

    public FeatureInfo(SourcedFeature sf) {
        attributes = buildAttributes(sf);
    }

    public String getFeatureName() {
        return (String) attributes.get("FEATURENAME");
    }

    public String getVersion() {
        return (String) attributes.get("VERSION");
    }

    public String getIdentifier() {
        return (String) attributes.get("IDENTIFIER");
    }

    /**
     * Hashtable.put throws NullPointerException if any of the three SourcedFeature getters returns
     * null.
     */
    private static Hashtable buildAttributes(SourcedFeature sf) {
        Hashtable hash = new Hashtable();
        hash.put("FEATURENAME", sf.getFeatureName());
        hash.put("VERSION", sf.getVersion());
        hash.put("IDENTIFIER", sf.getIdentifier());
        return hash;
    }

    public String toString() {
        return getFeatureName() + "," + getVersion() + "," + getIdentifier();
    }

}
