package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LineParseException;
import com.sellevia.flexlm.feature.OptionsKeywords;

/**
 * SubjectLine is a superclass for licensing line types which use the
 * $(ID_TYPE) $(ID) syntax.  Subclasses determine which keywords they apply to.
 * 
 *
 */
public class SubjectLine extends LicenseLine
{
	private String subjectType;
	private String subjectName;
	
	/**
	 * Create a SubjectLine from the given OptionsKeywords instance.
	 * 
	 * @param opts
	 * @throws LineParseException
	 */
	protected SubjectLine( OptionsKeywords opts )
		throws LineParseException
	{
		super( opts );

		// Expects exactly three tokens: the keyword, the ID type and the ID. Any other count is
		// reported as a bad ID spec.
		if( tokens.size() != 3 )
			super.reportError( 4082 );  // bad id spec

		// Token 0 is the keyword, so the subject starts at index 1.
		subjectType = (String) tokens.elementAt( 1 );

		// Rejects ID types that LicenseLine does not recognise.
		if( !LicenseLine.isValidIdType( subjectType ) )
			super.reportError( 4083 );  // unknown ID type

		subjectName = (String) tokens.elementAt( 2 );

		// Cleared last, after the fields are set, so a freshly parsed line is written back from
		// its original text.
		modified = false;
	}

	/**
	 * Get the subject type of this line.
	 * 
	 * @return The subject type of this line.
	 */
	public String getSubjectType()
	{
	    return subjectType;
	}

	/**
	 * Get the name of the licensing subject.
	 * 
	 * @return The name of the licensing subject, per the preceding subject type.
	 */
	public String getSubjectName()
	{
	    return subjectName;
	}

	/**
	 * @see com.sellevia.flexlm.feature.LicenseLine#toString()
	 */
    public String toString()
    {
        // Gives the text after the keyword, for example "USER alice". Subclasses prepend their own
        // keyword.
        return getSubjectType() + " " + getSubjectName();
    }
}
