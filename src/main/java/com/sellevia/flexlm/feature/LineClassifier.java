package com.sellevia.flexlm.feature;

/**
 * Gives a line's name and the index of a given name.
 */
public interface LineClassifier {
    /**
     * Implementations report their own name and the index of a given name.
     */
    int indexOfName(String name);
    String getName();
}
