package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

/**
 * A class which represents a REPORTLOG line in the license file.
 */
public class DaemonLine extends HostList {

    /**
     * HostList does all of the parsing; this class only adds the REPORTLOG prefix when printed.
     */
    public DaemonLine (OptionsKeywords parms) throws FeatureException {
        super(parms);
    }

    @Override
    public String toString() {
        return "REPORTLOG " + super.toString();
    }
}
