package com.sellevia.flexlm;

import java.util.Locale;
import java.util.Vector;

/**
 * An exception class that contains a list of exceptions.  This class extends the 
 * FlexlmException class so you only have to deal with one type of exception.  It 
 * allows you to catch multiple errors.
 * 
 *
 */
public class FlexlmListException extends FlexlmException
{
	/**
	 * Keep this fixed so that serialized instances remain compatible.
	 */
	private static final long serialVersionUID = -8544549749538726280L;
	/**
	 * Set by both constructors and never reassigned after that.
	 */
	private FlexlmException[] exceptionList;

	/** Create a FlexlmException specifying a majorErrorCode and a minorErrorCode, 
     * and an additional exceptionList, which is from where you can get any
     * FlexlmExceptions thrown by the routine causing this exception.
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	associated minor error code
	 * @param exceptionList     exception list containing the exceptions
	 */
	public FlexlmListException(int majorErrorCode, int minorErrorCode, 
            FlexlmException[] exceptionList)
	{
		super(majorErrorCode, minorErrorCode);
		this.exceptionList = exceptionList;
	}
	
	/**
	 * Constructor using a vector as the List.
	 * @param list this is the list of exceptions gathered.
	 */
	public FlexlmListException( Vector list )
	{
		// Major and minor codes stay 0 here; list entries must all be FlexlmException or a
		// ClassCastException is thrown.
		exceptionList = new FlexlmException[list.size()];
		for( int i = 0 ; i < exceptionList.length ; i++ )
		{
			// Copied into an array, so later changes to the Vector are not reflected.
			exceptionList[i] = (FlexlmException)list.elementAt(i);
		}
	}
	
	/**
	 * Gets the exceptionList associated with this exception.
	 * @return exceptionList
	 */
	public FlexlmException[] getExceptionList()
	{
		return exceptionList;
	}

    /**
     * Example: the group message followed by "; m1; m2" for two nested exceptions.
     */
    public String getMessage( Locale whatLocale )
    {
        StringBuffer buf = new StringBuffer();
        
        // Gather the generic  error for this group
        buf.append( super.getMessage( whatLocale ) );
        
        // Gather the messages from exception list 
        for( int i = 0 ; i < exceptionList.length ; i++ )
		{
            // Both branches append the same separator, so the first entry is also preceded by ";
            // ".
            if( i > 0 )
            {
                buf.append( "; " );
            }
            else
            {
                buf.append( "; " );
            }
            buf.append( exceptionList[i].getMessage( whatLocale ));
        }
        return( buf.toString());
    }
    
    public String getMessage( )
    {
        // Uses the default locale rather than null, which can pick a different bundle than
        // getBasicMessage().
        return( getMessage( Locale.getDefault()));
    }
}
