/*
 * Holds the result of a config fetch: an array of FeatureLine entries, a label, and major and
 * minor numbers, all fixed at construction. The import means these are the lictext FeatureLine,
 * not the one in this package. The array is stored and returned as given.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FeatureLine;

/**
 * This class is returned by
 * {@link LicenseSource#fetchConfig fetchConfig}.
 */
public class FeatureList implements Sendable
{
    private FeatureLine[] lines;
    private String label;
    private int major;
    private int minor;
    
    public FeatureList(FeatureLine[] lines, String label, int major,
    int minor)
    {
        this.lines = lines;
        this.label = label;
        this.major = major;
        this.minor = minor;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public int getMajor()
    {
        return major;
    }
    
    public int getMinor()
    {
        return minor;
    }
    
    public FeatureLine[] getLines()
    {
        return lines;
    }
}
