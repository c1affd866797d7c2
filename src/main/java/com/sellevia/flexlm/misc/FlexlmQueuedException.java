package com.sellevia.flexlm.misc;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FlexlmException;

/**
 * Exception signalling that a request for a feature has been queued.
 */
public class FlexlmQueuedException extends FlexlmException {
 
	private static final long serialVersionUID = 3134618414670805650L;
	private Feature feature;
	
    /**
     * Carries the queued feature so callers can tell which request is waiting.
     */
    public FlexlmQueuedException(int errorCode, int flexlmErrno, Feature feature) {
        super(errorCode, flexlmErrno);
        this.feature = feature;
    }

    public Feature getFeature() {
    	return feature;
    }
}
