package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

//
// a data-carrying class
//
/**
* The LogLine object represents a LOG line of a vendor daemon options file.
*/
public class LogLine extends OptionsElement
{
	private String logPath;
	private boolean append;
	private final static String APPEND = "+";

	protected LogLine( TokenizedOptionsLine tol ) throws FlexlmLicenseElementException
	{
		super( tol );
		int nTokens = positionalParameters.size();
		// The accepted forms are "LOG path", "LOG +path" and "LOG + path". Any other token count
		// is a syntax error.
		if ( nTokens < 2 || nTokens > 3 )
		{
			super.throwSyntaxException( 4074 );
		}

		if ( nTokens == 2 )
		{
			this.logPath = ( String ) positionalParameters.elementAt( 1 );
			// The "+" attached to the path means append. For example, "+/tmp/x.log" gives the path
			// "/tmp/x.log" with append true.
			if ( logPath.startsWith( APPEND ) )
			{
				logPath = logPath.substring( APPEND.length() );
				append = true;
			}
			else
			{
				append = false;
			}
		}

		else if ( nTokens == 3 )
		{
			String p1 = ( String ) positionalParameters.elementAt( 1 );
			// With three tokens, the middle token must be exactly "+".
			if  ( !APPEND.equals(  p1 )  )
			{
				super.throwSyntaxException( 4074 );
			}
			append = true;
			this.logPath = ( String ) positionalParameters.elementAt( 2 );
		}
		this.isDirty = false;
	}


	/**
	* Returns the log filename, without any leading "+".
	* @return the log filename
	*/
	public String getLogPath()
	{
		return logPath;
	}

	/**
	* Returns true if a "+" precedes the log filename
	* @return true if a "+" precedes the log filename
	*/
	public boolean isAppend()
	{
		return append;
	}


	/**
	* Readable representation of LogLine.
	* @return basic string representation of line
	*/
	@Override
	public String toString()
	{
		return ( this.isAppend()?LogLine.APPEND:"" ) + this.getLogPath();
	}

}
