package com.sellevia.flexlm.licenseline;

/**
 * Callback interface for use by implementors of objects-matching code.
 * Users implement this interface to supply the criteria that decide
 * whether a desired object has been located.
 */
public interface ObjectMatcher {
   /**
    * Returns true if the user-supplied criteria for a matching object
    * has been met.
    */
   boolean matches(Object object); 
}
