/*
 * Declares a lookup of an index by label, plus a label getter.
 */
package com.sellevia.flexlm.feature;

public interface Lookup {
    int findIndex(String label);
    String getLabel();
}
