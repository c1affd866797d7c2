/*
 * A license line kept as read: it stores the classifier's value and kind, always reports itself
 * valid, does nothing on reset, and prints the stored value unchanged.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseConstants;

public class StaticLicense extends BaseLicense
    implements LicenseConstants
{

    public StaticLicense(LineClassifier lineclassifier)
    {
        description = lineclassifier.getValue();
        keywordCodes = lineclassifier.getKind();
        codeKeywords = false;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return description;
    }

    private String description;
}
