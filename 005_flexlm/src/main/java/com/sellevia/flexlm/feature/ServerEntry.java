/*
 * Takes a line that BaseLine has already split into tokens and stores tokens 1, 2 and 3 as type,
 * name and options; token 0 is not stored. A token count other than four, or a name that
 * BaseLine.isKeyword rejects, is passed to fail with its own code.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class ServerEntry extends BaseLine
{
    protected ServerEntry(KeywordLine l) throws FeatureException
    {
        super(l);

        if (tokens.size() != 4)
            fail(4070);

        try
        {
            type = (String) tokens.elementAt(1);

            name = (String) tokens.elementAt(2);
            if (!BaseLine.isKeyword(name))
                fail(4071);
        }
        catch (FeatureException e)
        {
            throw passThrough(e);
        }

        options = (String) tokens.elementAt(3);
        // pending is cleared only after all three fields have been set.
        pending = false;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getOptions()
    {
        return options;
    }

    @Override
    public String toString()
    {
        // Tokens are joined with single spaces, so a tab or extra spacing in the source line is
        // not kept.
        return getType() + " " + getName() + " " + getOptions();
    }

    private static FeatureException passThrough(FeatureException e)
    {
        return e;
    }

    private String type;

    private String name;

    private String options;
}
