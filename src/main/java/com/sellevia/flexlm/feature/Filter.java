/*
 * Filter contract: accepts tells whether the given object passes.
 */
package com.sellevia.flexlm.feature;

/**
 * Filters objects.
 */
public interface Filter {
    boolean accepts(Object obj);
}
