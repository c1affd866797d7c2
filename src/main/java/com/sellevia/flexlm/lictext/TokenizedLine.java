package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Words are defined as whitespace-delimited text or quoted text ("this is one word")
 */
public class TokenizedLine
implements FlexlmConstants, FlexlmInternalConstants
{
    private String filename;
    private String lineText = "";
    private String rawLineText = null;
    private LineType lineTypeInstance;
    private int lineNumber;
    protected int type;
    private LineNumberReader reader;
    private Vector tokens;
    private Vector positionalParameters;
    private Hashtable keywordParameters;
    private Hashtable noXerKeywordParameters;
    final private static String LINE_SEP = System.getProperty("line.separator");

    // non-zero when the next keyword found goes into noXerKeywordParameters
    private int noXerKeyword;


    /**
     * Takes the reader's line count before this entry is read, so this is the number of lines
     * consumed before the entry.
     */
    protected TokenizedLine( LineNumberReader reader, String filename )
    {
        lineNumber = reader.getLineNumber();
        this.filename = filename;
        this.reader = reader;
        noXerKeyword = 0;
    }


    /**
     * Load the next set of contiguous lines from the LineNumberReader, parse them into
     * word-tokens and associate their type with the object.
     */
    protected void doNextLine( LineType lineTypeInstance )
    throws IOException
    {
        // Sets the classifier before reading, because every line in the loop is typed through it.
        this.lineTypeInstance = lineTypeInstance;

        boolean isContinuation = false;

        StringBuffer lineTextBuf = new StringBuffer();
        StringBuffer rawLineTextBuf = new StringBuffer();
        while( true ) {

            // Marks before each possible continuation line so a line that starts a new entry can
            // be pushed back for the next instance. Only 10000 characters of read-ahead are kept,
            // so a longer line cannot be reset.
            if( isContinuation ) { reader.mark(10000); }
            String line = reader.readLine();
            String rawLine = new String(line + LINE_SEP); 

            if( line == null ) {
                lineText = null;
                rawLineText = null;
                break;
            }

            int lineType = lineTypeInstance.getLineType(line);
            // Type 0 covers unknown text as well as empty lines. Unknown non-empty text after a
            // typed line is appended as a continuation, while any typed line ends the entry and is
            // pushed back.
            boolean isBlank = (lineType == 0);

            // a line of a known type ends the continuation
            if( isContinuation && !isBlank ) {
                // the LineNumberReader will back up to a marked place
                reader.reset();
                break;
            }

            // break out of a continuing but blank line
            if( isContinuation && line.trim().length() == 0 ) {
                // the LineNumberReader will back up to a marked place
                reader.reset();
                break;
            }
                
            // if the first thing we hit is blank is break out
            if( !isContinuation && isBlank ) {
                // A leading type-0 line (empty or unknown) is kept as a one-line entry and never
                // starts a continuation.
                this.type = lineType;
                lineTextBuf.append(line);
                rawLineTextBuf.append(rawLine); 
                break;
            }

            // comment lines are not continuation lines
            if( lineType == 8 ) {
                // A comment is a one-line entry. A comment after a typed line has already been
                // pushed back by the non-blank check above, because 8 is non-zero.
                this.type = lineType;
                lineTextBuf.append(line);
                rawLineTextBuf.append(rawLine); 
                break;
            }

            // check for continuation line; if so set flag
            if( !isContinuation && !isBlank ) {
                // Only the first typed line sets the entry's type; every later line just adds
                // text.
                this.type = lineType;
                isContinuation = true;
            }

            // strip surrounding whitespace
            line = line.trim();

            // strip terminating '\'
            // (lines ending with '\' are continued to next line)
            if( line.endsWith("\\") ) {
                // Only one trailing backslash is removed. Continuation is decided by line type, so
                // the backslash is optional. Example: "FEATURE f v 1.0 \" followed by "  HOSTID=x"
                // gives "FEATURE f v 1.0 HOSTID=x".
                int terminalBackslash = line.length() - 1;
                line = line.substring(0,terminalBackslash).trim();
            }

            // add the line to the line text
            lineTextBuf.append(" " + line);
            // The raw text keeps each original line with its separator, so the entry can be
            // written back as it was read.
            rawLineTextBuf.append( rawLine );
        }

        // At end of input with nothing gathered, lineText stays null and hasContent() returns
        // false.
        if( lineTextBuf.length() > 0 ) {
            lineText = new String(lineTextBuf).trim();
            // Only typed lines are tokenized. For blank, unknown and comment entries, tokens stays
            // null.
            if( type != 8 && type != 0 ) {
                tokens = tokenizeLine( lineText );
            }
        }

        if( rawLineTextBuf.length() > 0 ) {
            rawLineText = new String(rawLineTextBuf);
        }
    }


    /**
     * Returns the text contents of this line.
     */
    protected String getLineText() { return lineText; }


    /**
     * Returns the original lines with their line breaks, or null at end of input.
     */
    protected String getRawLineText(){ return rawLineText; }

    /**
     * Returns the line-number of this line in the input.
     */
    protected int getLineNumber() { return lineNumber; }


    /**
     * Null for blank, unknown and comment entries.
     */
    protected Vector getTokens() { return tokens; }

    
    /** 
     * Returns an int representing the type of this line.
     */ 
    protected int getType() { return type; }


    /** 
     * Returns the filename this line was read from
     */
    protected String getFilename() { return filename; }


    /**
     * Returns whether a line was read (false at the end of the input).
     */
    protected boolean hasContent() { return lineText != null; }



    protected Vector getPositionalParameters() {
	return positionalParameters;
    }



    /**
     * Returns a Hashtable containing keyword/value pairs, where values are
     * empty Strings if no value exists.
     * The keywords are those given to findPositionalsAndKeywordValues.
     */
    protected Hashtable getKeywordParameters() {
	return keywordParameters;
    }



    /**
     * See also getKeywordParameters
     */
    protected Hashtable getnoXerKeywordParameters() {
	return noXerKeywordParameters;
    }


    /**
     * Examines the tokens associated with a parsed license line and extracts
     * positional parameters and keyword=value pairs.
     *
     * @param keywords  A list of keywords to get values for.
     *
     * Note: 1) for quoted values, only the data inside the quotes is used.  Quotes
     *          are discarded.
     *
     *       2) for keywords without values, the value is stored as an "empty" String.
     */
    protected void findPositionalsAndKeywordValues( String[] keywords )
    {
	// find the next keyword
        int tokenNum = nextKeywordPosition(keywords, 0);

        // Tokens before the first keyword position are positional parameters.
        if (tokenNum != -1) {
	    // the earlier tokens are positional parameters.
	    setPositionalParameters(0, tokenNum);
            keywordParameters = new Hashtable();
            noXerKeywordParameters = new Hashtable();
            // A license key as the last token leaves no keyword to read.
            while (tokenNum < tokens.size()) {
                Hashtable paramTable = keywordParameters;
                // nextKeywordPosition sets this flag for a token past the positional region. It
                // routes just that one keyword to the other table and is then cleared.
                if( noXerKeyword != 0 ) { paramTable = noXerKeywordParameters; noXerKeyword = 0; }

                // fetch the next token after the keyword
                String nextToken = tokenAfter(tokenNum);

                // The keyword is the last token, so it is stored with an empty value.
                if (nextToken == null) {
                    // no more. the last keyword is a valueless one.
                    paramTable.put((String)tokens.elementAt(tokenNum),"");
                    break;
                } else if (nextToken.equals("=")) {
                    // a basic keyword=value parameter
                    String valueToken = tokenAfter(tokenNum + 1);
                    if (valueToken != null) {
                        paramTable.put((String)tokens.elementAt(tokenNum),
                                       LicenseElement.normalizeWhitespace(valueToken, true));
                        // Steps over "=" and the value. The search below adds one more to start
                        // after the value.
                        tokenNum += 2;
                    } else {
                        // Reached when "KEY =" is the last thing on the line.
                        throw new RuntimeException("bad tokens:\n" + this.toString());
                    }
                } else if (nextToken != null) {
                    // No value associated with this keyword
                    paramTable.put((String)tokens.elementAt(tokenNum), "");
                }

                // find the next keyword
                tokenNum = nextKeywordPosition(keywords, tokenNum + 1);
                if (tokenNum == -1) break;
            }
        } else {
	    // All tokens are positional.  Gather them up and exit.
	    setPositionalParameters(0, tokens != null ? tokens.size() : 0);
        }
    }



    /**
     * Breaks the given String  into tokens.
     * Whitespace and quoted text are tokenized specially. 
     */
    private static Vector tokenizeLine( String text )
    {
        // Example: FEATURE f v HOSTID=ANY NOTICE="a b" gives FEATURE, f, v, HOSTID, =, ANY,
        // NOTICE, =, a b.
        Vector tokenVec  = new Vector();

        String  regularDelims = " \"\t\r\n\f";
        String  quotedDelims  = "\"\\";

        // Delimiters are returned as tokens so quotes can be seen. Whitespace delimiters are then
        // dropped by the isDelimiter test.
        StringTokenizer st = new StringTokenizer(text, regularDelims, true);

        int tokenNum = -1;
        // Starts at -2 so the first token can never look like it directly follows "=".
        int equalWasInLastIteration = -2;
        while (st.hasMoreTokens()) {
            tokenNum++;
            String  token = st.nextToken(regularDelims);

            if( !isDelimiter(token, regularDelims) ) {

                int eqIndex = token.indexOf('=');
                int lbIndex = token.indexOf('{');

                // Handle "tokenName=value"
                if( eqIndex > 0 ) {
                    tokenVec.add( token.substring(0,eqIndex) );
                    tokenVec.add( "=");

                    // If there stuff to the right of the equals sign bunch it in as a
                    // token too.
                    if( lbIndex != eqIndex+1 ) {
                        // For "KEY=" this adds an empty token, which the quote branch below
                        // removes if a quoted value follows.
                        tokenVec.add( token.substring(eqIndex+1) );
                    }
                    // if there is a '{', handle as multi-word block
                    else {
                        // A value starting with "{" collects the rest of this token and the
                        // following tokens, spaces included, up to the first one containing "}".
                        StringBuffer strBuf = new StringBuffer(token.substring(lbIndex));
                        boolean foundClosingBrace = token.indexOf('}', lbIndex) > -1;
                        while (st.hasMoreTokens() && !foundClosingBrace) {
                            token = st.nextToken(regularDelims);
                            strBuf.append(token);
                            if (token.indexOf('}') > -1) { foundClosingBrace = true; }
                        }
                        tokenVec.add(strBuf.toString());
                    }
                    equalWasInLastIteration = tokenNum;
                } else {
                    tokenVec.add(token);
                }
            }

            // handle quoted words (having quoted spaces) as multi-word compound tokens
            else if( token.equals("\"") ) {
                // A quote right after "KEY=" drops the empty value token added for "KEY=", so the
                // quoted text becomes the value.
                if( tokenNum == equalWasInLastIteration + 1 ) {
                    if( ((String)tokenVec.elementAt(tokenVec.size()-1)).equals("") ) {
                        tokenVec.removeElementAt(tokenVec.size()-1);
                    }
                }
                StringBuffer strBuf = new StringBuffer();
                boolean foundClosingQuote = false;
                while( st.hasMoreTokens() ) {
                    // Inside quotes only the quote and the backslash delimit, so whitespace is
                    // kept as written.
                    token = st.nextToken(quotedDelims);
                    if( !isDelimiter(token, quotedDelims) ) {
                        strBuf.append(token);
                    }
                    // handle \ - escaped quote character
                    else if (token.equals("\\")) {
                        // A backslash before a quote gives a literal quote. Any other backslash is
                        // kept together with the text after it.
                        String t = st.nextToken(quotedDelims);
                        if ( t.equals("\"") ) {
                            strBuf.append(t);
                        } else {
                            strBuf.append(token).append(t);
                        }
                    // hit closing quote - bail
                    } else {
                        tokenVec.add( new String(strBuf) );
                        foundClosingQuote = true;
                        break;
                    }
                }
                // For an unterminated quote, the rest of the line becomes the value.
                if (!foundClosingQuote) tokenVec.add( new String(strBuf) );
            }
        }

        return tokenVec;
    }



    private static boolean isDelimiter( String token, String delims )
    {
        // Tokens here are single delimiter characters or words, and a word is never a substring of
        // a delimiter set.
        return delims.indexOf(token) != -1;
    }



    /** 
     * Returns the given token's next nearest neighbor token, or null if none.
     */
    private String tokenAfter( int tokenNum ) 
    {
	// Null when tokenNum is the last index.
	if ( tokenNum + 1 >= tokens.size() ) { return null; }
       	else { return (String)tokens.elementAt(tokenNum+1); }
    }



    /** 
     * Returns the first position in the tokens data structure at which one of the
     * given parameters is found, or if none of them is found, the position at
     * which the positional region is exited.
     */
    private int nextKeywordPosition( String[] keywords, int startPos )
    {
	// Number of leading positional tokens for the line kind.
        //
	int minPositionalParams = 10000;   // some big number
	// Sets the minimum count of leading positional tokens by line kind: FEATURE/INCREMENT 6,
	// UPGRADE 7, PACKAGE 4. Other kinds have no positional cutoff, so only the listed keywords end
	// the positionals. Comment, blank and unknown lines have no tokens.
	if( tokens != null && tokens.size() > 0 ) {
	    if( ((String) tokens.elementAt(0)).equals("FEATURE") ||
                ((String) tokens.elementAt(0)).equals("INCREMENT") ) {
		minPositionalParams = 6;
            } else if( ((String) tokens.elementAt(0)).equals("UPGRADE") ) {
		minPositionalParams = 7;
            } else if( ((String) tokens.elementAt(0)).equals("PACKAGE") ) {
		minPositionalParams = 4;
            }
	}

        // A null keyword list means every token is positional.
        if( keywords == null || startPos >= tokens.size() ) return -1; 

	// Look for any of the given keywords
	//
        for( int tokenNum=startPos; tokenNum<tokens.size(); tokenNum ++ ) {
            for( int keywordNum = 0; keywordNum < keywords.length; keywordNum++ ) {
                if( ((String) tokens.elementAt(tokenNum)).equalsIgnoreCase(keywords[keywordNum]) && 
				tokenNum != 1 ) {
                    return tokenNum;
                }
            }

	    // Past the positional region: a hex signature ends the positional
	    // tokens and keywords start after it; any other token is taken as
	    // a keyword for noXerKeywordParameters.
            if( tokenNum >= minPositionalParams ) {

		// Test to see if it's a valid hex signature (12 or 20 digits).
		//
		String currentToken = (String) tokens.elementAt(tokenNum);
		// At or past the minimum, a token of 12 or 20 hex digits stays positional, and keyword
		// scanning starts right after it.
		if( currentToken.length() == 12 || currentToken.length() == 20 ) {
		    boolean hexValueFound = currentToken.matches("^[0-9a-fA-F]+$");
		    if( hexValueFound ) {
			noXerKeyword = 0;
			return tokenNum + 1;
		    }
		}
		// Any other token at this point is returned as a keyword flagged for
		// noXerKeywordParameters, even if it is not in the keyword list.
		noXerKeyword = 1;
		return tokenNum;
	    }
        }
        return -1;
    }


    /**
     * Sets a Vector containing the (normalized) positional parameters to the current license
     * line.  Positional parameters can be any token which lies in a positional
     * placeholder or of the form PARAMETER_NAME=value.
     */
    private void setPositionalParameters(int startIndex, int stopIndex) {
        positionalParameters = new Vector();
        int tokenNum = startIndex;
        String token = null;
        String nextToken = null;

        while (tokenNum < stopIndex) {
            token = (String)tokens.elementAt(tokenNum);
            String param;
            // Folds NAME = value into one parameter, e.g. a, =, b gives "a=b". If "=" is the last
            // token, the name is kept alone and "=" becomes the next parameter.
            if(tokens.size() > tokenNum + 1){
                nextToken = (String)tokens.elementAt(tokenNum + 1);
                // If the next token is an = sign, we've found PARAMETER_NAME=value
                if (nextToken.equals("="))
                {
                    //Make sure we have space for 3 more elements.
                    //If not, we're guaranteed to have a positional parameter
                    //instead.
                    if (tokens.size() > tokenNum + 2)
                    {
                        param = token + "=" + (String)tokens.elementAt(tokenNum + 2);
                        tokenNum += 3;
                    }
                    else
                    {
                        param = token;
                        tokenNum++ ;
                    }

                }
                else
                {
                    param = token;
                    tokenNum++ ;
                }
            }
            else
            {
                param = token;
                tokenNum++ ;
            }

            // Normalize whitespace (ONLY between double quotes)
            param = LicenseElement.normalizeWhitespace(param, true);

            positionalParameters.add(param);
        }
    }
    


    /**
     *   Returns the contents of this LicenseLine object as a String.
     */
    public String toString()
    {
        return "LicenseLine{" + "\n" +
               "line=" + getLineText() + "\n" +
               "tokens=" + tokenString() + "\n" +
               "lineNumber=" + getLineNumber() + "\n" +
               "filename=" + (filename == null ? "null" : filename) + "\n" +
               "type=" + lineTypeInstance.typeString() + "\n" +
               "positionalParameters=" + positionalParametersString() + "\n" +
               "keywordParameters=" + keywordParametersString() +
	       "noXerKeywordParameters=" + noXerKeywordParametersString() + "\n" +
               "}";
    }


    /**
     * Returns a String representation of our keyword parameters.
     */
    private String keywordParametersString()
    {
        if( keywordParameters == null ) { return "none";
        } else { return keywordParameters.toString(); }
    }


    /**
     * Returns a String representation of our noXer keyword parameters.
     */
    private String noXerKeywordParametersString()
    {
        if( noXerKeywordParameters == null ) { return "none";
        } else { return noXerKeywordParameters.toString(); }
    }



    /**
     * Returns a String representation of a Vector containing strings.
     */
    private String dumpStringVector( Vector vec )
    {
        if( vec == null || vec.size() == 0 ) { return "none"; }

        StringBuffer sb = new StringBuffer();
        for( int i=0; i<vec.size(); i++ ) { 
            sb.append( "  " + (String) vec.elementAt(i) + "\n" );
        }
        return new String(sb);
    }



    /**
     * Returns a String representation of our positional parameters.
     */
    private String positionalParametersString()
    {
        if( positionalParameters == null ) { return "none";
        } else { return dumpStringVector(positionalParameters); }
    }



    /**
     * Returns a String representation of our tokens.
     */
    private String tokenString()
    {
        return dumpStringVector(tokens);
    }


}
