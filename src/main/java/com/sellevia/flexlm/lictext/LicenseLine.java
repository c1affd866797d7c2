package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//
// This class is completely internal. Users cannot get to this.
//
// A single such LicenseLine is the basic token for the parsing engine upward.
//
public class LicenseLine implements FlexlmConstants, FlexlmInternalConstants
{
	private String			line = "";
	private int				lineNumber;
	private Vector			tokens;
	private int				type;
	private String			filename;
	private Vector			positionalParameters;
	private Hashtable		keywordParameters;

	// This constructor is the only constructor.
	protected LicenseLine( LineNumberReader licenseReader, String filename ) throws IOException
	{
		// This is the reader's line number before this entry's first line is read.
		this.lineNumber = licenseReader.getLineNumber();
		this.filename = filename;

		// phase 1: collecting line (or multi line) from file to
		// understand the semantics.
		StringBuffer lineBuffer = new StringBuffer();
		boolean notTheFirstLine = false;
		while ( true)
		{
			if ( notTheFirstLine )
			{
				// Only continuation lines are marked, so that a line starting a new keyword can be
				// pushed back with reset. The read-ahead limit is 10000 chars.
				licenseReader.mark( 10000 ); // mark position of last line read with LineNumberReader.
			}

			String s = licenseReader.readLine();
			if ( s == null )
			{
				// At end of file the line becomes null and hasContent returns false. Any lines
				// already gathered into the buffer replace this null afterwards.
				line = null; // end of file.
				break;
			}

			//	Check if line starts with any of the expected keywords.
			//  keywords:
			//			SERVER, DAEMON, VENDOR,
			//			INCREMENT, FEATURE, PACKAGE, UPGRADE
			//			USE_SERVER
			//

			int lineInfo = getLineType( s );
			// Once an entry has started, any line with an unrecognised start is treated as a
			// continuation, including blank lines.
			boolean isUnknownType = lineInfo == 0;
			if ( notTheFirstLine )
			{
				// An unknown line continues the current multiline.
				if ( !isUnknownType ) // we have a new keyword, must be in the next line.
				{
					licenseReader.reset();
					// this (mark/reset for position) is necessary because there is
					// no way to "putBack" the line to the LineNumberReader.
					break;
				}
			}
			else // the first line
			{
				if ( isUnknownType ) // first line needs to be recognized line
				{
					// we don't throw an exception here because this is a structural problem
					// with the file that we will catch later.
					// not a problem with these elements.
					type = lineInfo;
					lineBuffer.append ( s ); // a line to indicate uninteresting line.
					break;
				}
				else if ( lineInfo == 8 )
				{
					// Comment lines are never joined to following lines.
					type = lineInfo;
					lineBuffer.append ( s ); // a line to indicate comment line.
					break;
				}
				else
				{
					type = lineInfo;
					notTheFirstLine = true;
				}
			}
			// +++++++++ We have a good line, so let's work on it.
			// eliminate continuation character
			s = s.trim();
			if ( s.endsWith( "\\" ) )
			{
				// A trailing backslash is dropped. Joining happens whatever the backslash; a
				// keyword at the start of a line is what decides where an entry ends.
				s = s.substring( 0, s.length() - 1 ).trim();
				// and remove beautifying white space
			}


			// build up needed strings
			lineBuffer.append( " " + s );
		}

		// Phase 2: try to get token list
		if ( lineBuffer.length () > 0 )
		{
			this.line = new String ( lineBuffer ).trim();

			// Unknown and comment lines keep tokens as null.
			if ( type != 8 && type != 0 )
			{
				tokens = tokenizeLine( line );
			}
		}

	}


	// Instrumentation Support
	protected String getLine()
	{
		return line;
	}
	protected int getLineNumber()
	{
		return lineNumber;
	}
	protected Vector getTokens()
	{
		return tokens;
	}
	protected int getType()
	{
		return type;
	}
	protected String getFilename()
	{
		return filename;
	}


	protected boolean hasContent()
	{
		if ( line != null )
			return true;
		else
			return false;
	}


	// Line types: 0 unknown, 1 SERVER, 2 VENDOR/DAEMON, 3 PACKAGE,
	// 4 FEATURE/INCREMENT, 5 UPGRADE, 6 USE_SERVER, 8 comment.
	private static int getLineType( String s )
	{
		// Keywords must be followed by a space, except USE_SERVER. A bare "FEATURE" line is
		// therefore unknown (0).
		int type = 0;

		s = s.trim();
		if ( s.length() > 0 )
		{
			if ( s.startsWith( "SERVER " ) )
			{
				type = 1;
			}
			else if ( s.startsWith ( "VENDOR " ) || s.startsWith( "DAEMON " ) )
			{
				type = 2;
			}
			else if ( s.startsWith ( "PACKAGE " ) )
			{
				type = 3;
			}
			else if ( s.startsWith( "FEATURE " ) || s.startsWith( "INCREMENT " ) )
			{
				type = 4;
			}
			else if ( s.startsWith( "UPGRADE " ) )
			{
				type = 5;

			}
			else if ( s.equals( "USE_SERVER" ) || s.startsWith( "USE_SERVER " ) )
			{
				type  = 6;
			}
			// Lines that start with "#" are comments.
			else
			if ( s.startsWith( "#" ) )
			{
				type = 8;
			}
		}
		return type;
	}



	// LicenseElements have been recognized.
	// We can now tokenize the string.
	private static Vector tokenizeLine( String toTokenize )
	{
		Vector result = new Vector();

		String DELIMS = " \"\t\r\n\f"; // need the space character and double-quote character as delimiters.

		// characters that end or escape inside a quoted string.
		String ESCAPABLE_DELIMS = "\"\\";

		// Delimiters are returned as tokens, so tokenPos counts them too. A quote directly after
		// "key=" has tokenPos == lastEqualsPos + 1.
		StringTokenizer sTok = new StringTokenizer( toTokenize, DELIMS, true );
		String token;
		int tokenPos = -1;
		int lastEqualsPos = -2;
		while ( sTok.hasMoreTokens() )
		{
			tokenPos++;
			token = sTok.nextToken( DELIMS ); // sTok string

			if ( !isDelimiter( token, DELIMS ) ) // word
			{

			   int equalPos = token.indexOf( '=' );
			   // An '=' at index 0 is not split. A token like "a=b=c" splits at the first '=' into
			   // "a", "=", "b=c".
			   if ( equalPos > 0 )
			   {
					result.add ( token.substring( 0, equalPos ) );
					result.add ( "=" );
					result.add ( token.substring( equalPos + 1 ) );
					// syntax error in equals line is caught later
					lastEqualsPos = tokenPos;
			   }
			   else
			   {
					result.add ( token );
			   }
			}
			else if ( token.equals("\"") )
			{
				//  If the previous token ended in an EQUALS, it left an EMPTY string value. Remove it.
				if ( tokenPos == lastEqualsPos + 1 && ((String)result.elementAt(result.size() - 1)).equals("")) result.removeElementAt( result.size() - 1 );

				// begin sTok collecting characters until another unescaped double quote.
				StringBuffer sb = new StringBuffer();
				boolean terminalStringDelimeter = false;
				while ( sTok.hasMoreTokens() )
				{
					// Inside quotes the delimiter set changes, so spaces and tabs are kept as part
					// of the string.
					token = sTok.nextToken( ESCAPABLE_DELIMS );
					if ( !isDelimiter( token, ESCAPABLE_DELIMS ) ) // no " or \ included.
					{
						sb.append( token );
					}
					else // must be one of ESCAPABLE_DELIMS
					{
						if ( !token.equals( "\\" ) )
						{
							// This is the unescaped double-quote that ends our string.
							token = new String( sb );
							result.add( token );
							terminalStringDelimeter = true;
							break;
						}
						else // process an escape sequence
						{
							String s2 = sTok.nextToken( ESCAPABLE_DELIMS );
							// Only \" is unescaped. Any other backslash pair is kept intact, so
							// "a\nb" stays as a backslash followed by n.
							if ( s2.equals( "\"" ) )
							{
								sb.append( s2 );
							}
							else // another escape sequence
							{
								sb.append( token ); // stick single slash in there for some other parser (not us).
								sb.append( s2 );
							}
						}
					}
				}
				if ( !terminalStringDelimeter )
				{
					// literal end of line instead of " . Not to be encouraged; but possible.
					token = new String( sb );
					result.add( token );
				}
			}
		}
	  	return result;
	}


    private static boolean isDelimiter( String token, String delimiterList )
    {
        boolean result = false;
        // This is a substring test. A single-character token is a delimiter exactly when it is in
        // the list.
        if ( delimiterList.indexOf( token ) != -1 )
        {
            result = true;
        }
        return result;
    }

	// Method to break up Tokens into positionalParameters and keywordParameters representation.
	protected void findPositionalsAndKeywordValues ( String [] keywords )
	{
		// Scan through whole set of tokens.
		int nextKeywordPosition = nextKeywordPosition ( keywords, 0 );
		if ( nextKeywordPosition == -1 )
		{
			// All tokens are positional.
			setPositionalParameters( 0, tokens.size() );

		}
		else
		{
			// fill positionals up to first keyword.
			setPositionalParameters( 0, nextKeywordPosition );
			// keywordParameters stays null when no keyword is present.
			keywordParameters = new Hashtable();
			int tp = nextKeywordPosition;
			while ( true )
			{
				// there is currently a token pointed at by tp.
				String nextToken = tokenAfter( tp );

				// A keyword at the very end becomes a flag with an empty value.
				if ( nextToken == null )
				{
					// end of tokens
					keywordParameters.put( tokens.elementAt( tp ), "" ); // an empty value.
					break;
				}
				else if ( ! nextToken.equals( "=" ) ) // flag, not keyword bearing a value
				{
					keywordParameters.put( tokens.elementAt( tp ), "" ); // an empty value.
				}
				else // must be = to be here.
				{
					String value = tokenAfter( tp + 1 );
					if ( value != null )
					{
						// Only keyword values with '=' are normalised here; flags are stored as
						// "".
						value = LicenseElement.normalizeWhitespace( value, true );
						keywordParameters.put( tokens.elementAt( tp ), value );
					}
					else
					{
						// This is a syntax error (it looks like
						// "feature foo=1 log=").
						// TODO: make suitable syntax exception.
						throw new RuntimeException ( "bad tokens:\n" + toString() );
					}
				}

				int nextp = nextKeywordPosition ( keywords, tp + 1 );
				if ( nextp == -1 )
				{
					break;
				}
				else
				{
					tp = nextp;
				}
			}
		}
	}


    private String tokenAfter( int tp )
    {
        String u;
      if ( tp + 1 >= tokens.size() )
         u = null;
      else
         u = ( String ) tokens.elementAt( tp + 1 );
      return u;
    }



	private int nextKeywordPosition( String [] kArray, int startPosition )
	{
		int result = -1;
		if ( kArray != null )
		{
			// With fewer than two tokens, no keyword is searched.
			if ( startPosition < tokens.size() && tokens.size() > 1 )
			{
				for ( int i = startPosition; i < tokens.size(); i++ )
				{
					for ( int j = 0; j < kArray.length; j++ )
					{
						String token = ( String ) tokens.elementAt( i );
						if ( token.equals( kArray[ j ] ) )
						{
							result = i;
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	private void setPositionalParameters( int startPosition, int endPosition )
	{
		positionalParameters = new Vector();
		int i = startPosition;
		while ( i < endPosition )
		{
			String s = ( String ) tokens.elementAt( i );
			String positionalParameter;
			if ( tokens.size() > i + 1 )
			{
				String s1 = ( String ) tokens.elementAt( i + 1 );
				// "a = b" among positionals is merged into one parameter "a=b". A dangling "a ="
				// stays as separate tokens.
				if ( s1.equals( "=" ) && tokens.size() > i + 2 )
				{
					positionalParameter = s + "=" + ( String ) "" + tokens.elementAt( i + 2 );
					i += 3;
				}
				else
				{
					positionalParameter = s;
					i++;
				}
			}
			else
			{
				positionalParameter = s;
				i++;
			}
			positionalParameter = LicenseElement.normalizeWhitespace( positionalParameter, true );
			positionalParameters.add( positionalParameter );
		}
	}


	protected Vector getPositionalParameters()
	{
		return positionalParameters;
	}

	protected Hashtable getKeywordParameters()
	{
		return keywordParameters;
	}

	// String Representation Support
	@Override
	public String toString()
	{
		return
				"LicenseLine{" + "\n" +
				"line=" + getLine() + "\n" +
				"tokens=" + tokenString() + "\n" +
				"lineNumber=" + getLineNumber() + "\n" +
				"filename=" + ( ( filename == null )?"null":filename ) + "\n" +
				"type=" + typeString() + "\n" +
				"positionalParameters=" + positionalParametersString() + "\n" +
				"keywordParameters=" + keywordParametersString() + "\n" +
				"}";
	}

	private String keywordParametersString()
	{
		if ( keywordParameters == null )
		{
			return "none";
		}
		return keywordParameters.toString();
	}

	// TODO: Make the following three instrumentation methods
	// data-structure independent (elegance).

	private String dumpStringVector( Vector stringVector )
	{
		if ( stringVector == null || stringVector.size() == 0 )
		{
			return "none";
		}
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < stringVector.size(); i++ )
		{
			sb.append( "  " + ( String ) stringVector.elementAt( i ) + "\n" );
		}
		return new String( sb );
	}

	private String positionalParametersString()
	{
		if ( positionalParameters == null )
		{
			return "none";
		}
		return dumpStringVector( positionalParameters );
	}

	private String tokenString()
	{
		return dumpStringVector( tokens );
	}

	private String typeString()
	{
		if ( type == 1 )
		{
			return "SERVER";
		}
		else
		if ( type == 2 )
		{
			return "VENDOR";
		}
		else
		if ( type == 3 )
		{
			return "PACKAGE";
		}
		else
		if ( type == 4 )
		{
			return "FEATURE";
		}
		else
		if ( type == 6 )
		{
			return "USE_SERVER";
		}
		else if ( type == 0 )
		{
			return "UNKNOWN";
		}
		return "undefined type: " + type;
	}


}
