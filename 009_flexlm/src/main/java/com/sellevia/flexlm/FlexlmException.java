package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is the public exception class thrown by the Flexlm API.  Any API error is reported
 * by an exception which uses the unique pair of message-number (major error #) and reason
 * (minor error #).
 *
 * All of the java exceptions which make up the API are extenders of this class - which allow
 * for the user of this exception (Developer) a single point of access to handling exceptions
 * from the toolkits and internal APIs.
 *
 */
public class FlexlmException extends Exception
                             implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * Keep this fixed so that serialized instances remain compatible.
	 */
	private static final long serialVersionUID = -7590490157880838435L;
	private int majorErrorCode;
	private int minorErrorCode;
	private String secondaryMessage;

	/** Create a FlexlmException specifying a majorErrorCode and a minorErrorCode.  This
	 * exception has no secondary message.  Use the form FlexlmException( int, int, String)
	 * if you would like it to have one.
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	associated minor error code
	 */
	public FlexlmException( int majorErrorCode, int minorErrorCode )
	{
		super();
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
	}

	/**
	 * Create a FlexlmException specifying a majorErrorCode, a minorErrorCode, and an additional
	 * secondary message (useful for getting more specific about the problem).  This secondary
	 * message will be included in the String returned by getMessage().
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	reported minor error code
	 * @param secondaryMessage	reported associated message (String)
	 */
	public FlexlmException( int majorErrorCode, int minorErrorCode, String secondaryMessage )
	{
		super();
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
		this.secondaryMessage = secondaryMessage;
	}

	/**
	 * This protected constructor is here for use by derived classes that don't
	 * set major and minor errors.
	 */
	protected FlexlmException()
	{
	}

	/**
	 * Builds the message as bundle text, then "(major,minor)", then an optional "(secondary)"; for
	 * example "text (-42,7015) ".
	 */
	private String getFullMessage(Locale whatLocale, boolean includeSecondary)
	{
		// get the bundle for the locale passed in our param
		ResourceBundle resBundle = getResourceBundle(whatLocale);
		String strSDM = ( includeSecondary ) ? getSecondaryMessage() : "";

		// An empty secondary message adds nothing, so the result then ends with a trailing space.
		strSDM = (strSDM == null || strSDM.length() == 0 ) ? "" : "(" + strSDM + ")";
		// Throws RuntimeException if the bundle or the key for the major code is missing.
		String strFullErrorMsg = getMessageFromBundle( resBundle) + " " + getMajorMinorString() + " " + strSDM;
		return ( strFullErrorMsg );
	}

	public String getBasicMessage(Locale whatLocale)
	{
		return ( getFullMessage( whatLocale, false ) );
	}
	
	public String getBasicMessage()
	{
		// A null locale makes getResourceBundle use the platform default.
		return ( getFullMessage( null, false ) );
	}
	
	/**
	 * Get the message for this exception.
	 * @return the Message to Display
	 */
	public String getMessage()
	{
		return ( getFullMessage( null, true ) );
	}

	public String getMessage(Locale whatLocale)
	{
		return ( getFullMessage( whatLocale, true ) );
	}
	
	public int getMajor()
	{
		return majorErrorCode;
	}
	public int getMinor()
	{
		return minorErrorCode;
	}

    private String getMajorMinorString()
    {
        return ( "(" + majorErrorCode + "," + minorErrorCode + ")" );
    }

	private String getSecondaryMessage()
	{
		return ( secondaryMessage == null ) ? "" : secondaryMessage;
	}

	private String getMessageFromBundle( ResourceBundle whatBundle )
	{
		String lpKeyString = null;
		String lpResultString = null;

		// use the lp key to look up the string in the retrieved .properties file
		lpKeyString = getKeyString();
		try
		{
			lpResultString = whatBundle.getString( lpKeyString );
		}
		catch ( MissingResourceException e )
		{
			// A missing key is turned into an unchecked exception, so getMessage() can throw while
			// an error is being reported.
			throw new RuntimeException( "cannot get string for key " + lpKeyString );
		}
		return lpResultString;
	}

	protected ResourceBundle getResourceBundle( Locale  whatLocale )
	{
		ResourceBundle 	forMessageResourceBundle = null;

		//if the locale is null, then use the platform default
		if ( whatLocale == null )
		{
			try
			{
				// The base name must match the resource bundle's package path.
				forMessageResourceBundle = ResourceBundle.getBundle( "com.sellevia.flexlm.FlexlmResources" );
			}
			catch ( MissingResourceException e )
			{
				throw new RuntimeException( "cannot open properties file com.sellevia.flexlm.FlexlmResources" );
			}
		}
		else // use the locale passed in .
		{
			try
			{
				forMessageResourceBundle = ResourceBundle.getBundle( "com.sellevia.flexlm.FlexlmResources", whatLocale );
			}
			catch ( MissingResourceException e )
			{
				throw new RuntimeException( "cannot open properties file for locale " + whatLocale.getDisplayName() );
			}
		}
		return forMessageResourceBundle;
	}

	private String getKeyString()
	{
		// Only the major code selects the text, so minor codes share one message.
		String localeKeyString = Integer.toString( majorErrorCode );
		return ( localeKeyString );
	}
	
}
