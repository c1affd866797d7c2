package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FlexlmVersion;

import java.util.Hashtable;

/**
 * Holds the name, version and, when built from a Feature, the identifier in a single Hashtable
 * keyed by fixed strings.
 */
public class FeatureSpecifier
implements FlexlmConstants
{
	/**
	 * Hashtable does not accept null values, so any null name, version or identifier stored here
	 * throws a NullPointerException.
	 */
	private Hashtable specifier;

	// Creates a specifier from a feature name and a version number.
	public FeatureSpecifier( String featureName, String versionNumber )
	throws FlexlmException
	{
		// Don't allow bad feature names.
		if  ( featureName == null || featureName.length() <  1 || featureName.length()  > MAX_FEATURE_LENGTH )
		{
			// Name length must be between 1 and MAX_FEATURE_LENGTH (30); for example, a
			// 31-character name is rejected.
			throw new FlexlmException( LM_BADPARAM, 7015 );
		}
		// Validate the version number by creating a version from it
		FlexlmVersion vstr = new FlexlmVersion( versionNumber );

		// The version is stored as the original string, not as the parsed FlexlmVersion.
		specifier = new Hashtable();
		specifier.put( "FEATURENAME", featureName );
		specifier.put( "VERSION", versionNumber );
	}

	/**
	 * Creates a FeatureSpecifier from a Feature.
	 */
	public FeatureSpecifier( Feature feature )
	{	
		// The name is not checked for length here, unlike in the other constructor.
		specifier = extractFeatureDetails( feature );
	}

	public String getName( ) { return ( (String) specifier.get( "FEATURENAME" ) ); }
	public String getVersion( ) { return ( (String) specifier.get( "VERSION" ) ); }
	/**
	 * Returns null when the specifier was built from a name and version, because no IDENTIFIER key
	 * is stored then.
	 */
	public String getFeatureIdentifier( ) { return ( (String) specifier.get( "IDENTIFIER" ) ); }

	private static Hashtable extractFeatureDetails( Feature feature )
	{
		Hashtable features = new Hashtable();
		features.put( "FEATURENAME", feature.getName() );
		features.put( "VERSION", feature.getVersion() );
		features.put( "IDENTIFIER", feature.getFeatureIdentifier() );
		return features;
	}

	public String toString()
	{
		// Gives the form "name,version,identifier"; for example "f1,1.0,null" when no identifier
		// is set.
		return getName() + "," + getVersion() + "," + getFeatureIdentifier();
	}
}
