package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

import java.util.StringTokenizer;

/*
 * Defines a product component in the PACKAGE string.
 *
 * The product component is in the form:
 *
 * 	name:version:count
 *
 * where 'name' is the name of the component; if included, 'version' is the
 * version of the component; if included, 'count' is the
 * number of components included.
 */
public class PackageComponent implements FlexlmConstants
{
    private String name;
    private FlexlmVersion version;
    private int count;

    /**
     * Trailing parts may be omitted, as in "f1:2.0:5", "f1:2.0" or "f1"; an absent count stays 0.
     * StringTokenizer skips empty fields, so "f1::5" reads 5 as the version, and an empty string
     * throws NoSuchElementException.
     */
    public PackageComponent( String component ) throws FlexlmException
    {
        StringTokenizer st = new StringTokenizer(component,":");
        name = st.nextToken();
        if (st.hasMoreTokens())
        {
            version = new FlexlmVersion(st.nextToken());
        }
        if (st.hasMoreTokens())
        {
            try
            {
                count = Integer.parseInt(st.nextToken());
            }
            catch ( NumberFormatException nfe )
            {
                // A non-integer count fails with 4039.
                throw new FlexlmException(-82, 4039);
            }
        }
    }

    /**
    * Returns the name of the component
    */
    public String getName()
    {
        return name;
    }

    /**
    * Returns the version of the component
    */
    public FlexlmVersion getVersion()
    {
        return version;
    }

    /**
    * Returns the component version as a string, or null if there is none
    */
    public String getVersionString()
    {
        return version != null ? version.toString() : null;
    }

    /**
    * Returns the count of the component
    */
    public int getCount()
    {
        return count;
    }

    /**
    * Returns the product component as a string in the form name:version:count
    */
    public String toString()
    {
        String s = name;
        if (version != null)
        {
            s += ":" + version;
            // A count of 0 is treated as absent and left out; the count is printed only after a
            // version.
            if (count != 0)
            {
                s += ":" + count;
            }
        }
        return s;
    }

}
