package com.sellevia.flexlm.util;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.SourcedFeature;

/**
 * Decorating class for {@link FlexLmException} that decorates it with information of {@link SourcedFeature}
 * 
 */
public class SourcedException extends FlexLmException {
    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 3134618414670805650L;
    
    /**
     * The feature this error relates to; may be null when the caller passes none.
     */
    private SourcedFeature source;
    
    /**
     * Constructor
     * @param errno Error number
     * @param error Error
     * @param source Source portion
     */
    public SourcedException(int errno, int error, SourcedFeature source) {
        // The error number and error code are stored and reported by the base exception.
        super(errno, error);
        this.source = source;
    }
    
    /**
     * Get the sourced portion
     * @return Sourced portion
     */
    public SourcedFeature getSource() {
        // Returns the feature exactly as given to the constructor, with no copy made.
        return source;
    }
}
