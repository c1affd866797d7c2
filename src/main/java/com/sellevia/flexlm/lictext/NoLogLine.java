package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The NoLogLine object represents a NOLOG line of a vendor daemon options file.
*/
public class NoLogLine extends OptionsElement
{
	private String eventType;
	private final static String []  EVENT_TYPES = new String [] { "in", "out", "denied", "queued" };


	public NoLogLine( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
		// Exactly one event type must follow NOLOG.
		if ( positionalParameters.size() != 2 )
		{
			super.throwSyntaxException( 4075 );
		}
		this.eventType = (String) positionalParameters.elementAt( 1 );
		if ( !eventTypeOk( eventType ) )
		{
			super.throwSyntaxException( 4076 );
		}
		isDirty = false;
	}


	public static boolean eventTypeOk( String eventType )
	{
		boolean rc = false;
		for ( int i = 0; i < EVENT_TYPES.length; i ++ )
		{
			// The match ignores case, but the stored eventType keeps its original spelling.
			if ( eventType.equalsIgnoreCase(  EVENT_TYPES [ i ]  ) )
			{
				rc = true;
				break;
			}
		}
		return rc;
	}

	public String getEventType()
	{
		return this.eventType;
	}

	/**
	* Readable representation of NoLogLine.
	* @return basic string representation of line
	*/

	@Override
	public String toString()
	{
		return ( "NOLOG " + this.getEventType() );
	}

}
