/*
 * Declares a single test of whether a given object matches.
 */
package com.sellevia.flexlm.feature;

public interface Matcher {
    boolean matches(Object subject);
}
