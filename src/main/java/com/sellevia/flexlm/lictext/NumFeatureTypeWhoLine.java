package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class.
//
/**
* The NumFeatureTypeWhoLine object represents a single num-feature-type-who line.
*/
public class NumFeatureTypeWhoLine extends OptionsElement
{
	private int numLicenses;
	private String feature;
	private String type;
	private String whom;


	protected NumFeatureTypeWhoLine( TokenizedOptionsLine tol )  throws FlexlmLicenseElementException
	{
		super( tol );

		// Five positionals are expected: keyword, count, feature, type and whom.
		if ( positionalParameters.size() != 5 )
		{
			super.throwSyntaxException( 4077 );
		}

		try
		{
			// A count that is not an integer raises a syntax exception, and numLicenses keeps 0 if
			// that exception does not escape.
			numLicenses  = Integer.parseInt( ( String ) positionalParameters.elementAt( 1 ) );
		}
		catch (  NumberFormatException nfe  )
		{
			super.throwSyntaxException( 4078 );
		}

		feature = ( String ) positionalParameters.elementAt( 2 );
		type = ( String ) positionalParameters.elementAt( 3 );
		// The type must be one accepted by OptionsElement.typeOk. Whom is not checked.
		if ( !OptionsElement.typeOk( type ) )
		{
			super.throwSyntaxException( 4079 );
		};
		whom = ( String ) positionalParameters.elementAt( 4 );
		isDirty = false;
	}


	/**
	* Returns the number of seats that are available/unavailable when the value coded in #getType() matches the value coded in #getWhom()
	* @return number of seats that are available/unavailable
	*/
	public int getNLicenses()
	{
		return numLicenses;
	}

	/**
	* Returns the name of the feature being examined
	* @return name of feature being limited/reserved
	*/
	public String getFeature()
	{
		return feature;
	}

	/**
	* Returns the type describing the host, group, user that is used to test the list of licenses
	* @return host, group, user ... name of type which whom depends on
	*/
	public String getType()
	{
		return type;
	}

	/**
	* Returns the <b>name </b> of a <b>type</b> of individual to limit/reserve
	* @return Returns the <b>name </b> of a <b>type</b> of individual to limit/reserve
	*/
	public String getWhom()
	{
		return whom;
	}


	/**
	* Readable representation of NumFeatureTypeWhoLine.
	* @return basic string representation of line
	*/
	@Override
	public String toString()
	{
		return ( this.getNLicenses () + " " + this.getFeature() + " " + this.getType() + " " + this.getWhom() );
	}


}
