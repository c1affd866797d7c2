/*
 * Extends FlexlmException with where a feature error arose: host name, line number and feature
 * name. Its detail text is held apart from the codes passed to the superclass.
 */
package com.sellevia.flexlm;

public class FeatureException extends FlexlmException {

    private static final long serialVersionUID = -4625528324408960351L;

    private int lineNumber;

    private String featureName, hostName, detailText;

    /**
     * Note the argument order: hostName comes before lineNumber and featureName.
     */
    public FeatureException(int errorCode, int subCode, String hostName, int lineNumber, String featureName,
            String detailText) {
        super(errorCode, subCode);
        this.lineNumber = lineNumber;
        this.featureName = featureName;
        this.hostName = hostName;
        this.detailText = detailText;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDetailText() {
        return detailText;
    }

}
