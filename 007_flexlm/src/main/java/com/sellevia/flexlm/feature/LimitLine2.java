package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * LimitLine2 is a superclass for licensing line types which have the $(FEATURE) $(LIMIT) syntax.
 * Subclasses determine the meanings of the keywords.
 * 
 *
 */
public class LimitLine2 extends LicenseLine
{
	private String featureName;
	private int limitValue;
	
	/**
	 * Create a LimitLine2 from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	protected LimitLine2( OptionsKeywords opts )
		throws LineParseException
	{
		super( opts );

		// Expects exactly three tokens: the keyword, the feature and the limit. Any other count is
		// reported as a bad limit spec.
		if( tokens.size() != 3 )
			super.reportError( 4068 );  // bad limit spec

		// Feature name.
		featureName = (String) tokens.elementAt( 1 );

		// Limit value.
		try
		{
			// Accepts any signed int, so "-5" parses as -5. Text that is not an integer, such as
			// "10x", is reported as an error.
			limitValue = Integer.parseInt( (String) tokens.elementAt( 2 ) );
		}
		catch( NumberFormatException nfe )
		{
			super.reportError( 4069 );  // limit value not an integer
		}

		// Cleared last, after the fields are set, so a freshly parsed line is written back from
		// its original text.
		modified = false;
	}


	/**
	 * Get name of feature limited by line.
	 * 
	 * @return Name of feature.
	 */
	public String getFeatureName()
	{
	    return featureName;
	}


	/**
	 * Get limit on feature represented by line.
	 * 
	 * @return Limit value.
	 */
	protected int getLimitValue()
	{
	    return limitValue;
	}


	/**
	 * @see com.sellevia.flexlm.feature.LicenseLine#toString()
	 */
    public String toString()
    {
        // Gives the text after the keyword, for example "f1 10". Subclasses prepend their own
        // keyword.
        return getFeatureName() + " " + getLimitValue();
    }
}
