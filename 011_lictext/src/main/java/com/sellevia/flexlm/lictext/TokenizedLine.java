package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parent class for objects that hold tokenized views of lines of license or
 * options files, and the type of the line
 */
public class TokenizedLine implements FlexlmConstants, FlexlmInternalConstants {
    
    //class variables
    private String lineText = "";
    private String rawLineText = null;
    //the line from the license text that this object was built from
    //
    private LineType lineTypeInstance = null;
    
    private int lineNumber;
    //the line number of the above line within the contextual license text
    //
    protected int type;
    //the type of the line as reported by the LineType instance
    
    private String filename = null;
    //The filename which the line came from, if known.
    
    private LineNumberReader reader = null;
    //the LineNumberReader that the method "doNextLine" reads its input lines
    //from
    
    private Vector tokens = null;
    //a Vector of tokens of the line text, that is:
    //(1) they are delimited by white space: space, horizontal tab,
    //carriage return, line feed, or formfeed
    //(2) a quoted string is one token, including its whitespace; inside
    //  the quotes \" stands for a quote
    //(3) key=value is split into the tokens key, "=" and value; a value
    //  starting with '{' runs up to the token containing '}'
    //
    private Vector positionalParameters = null;
    //A vector of "positional parameters", the parameters found before the
    //first keyword. key=value tokens are joined back into one string.
    
    private Hashtable keywordParameters = null;
    //keyword parameters mapped to their values ("" if a keyword has no value)
    
    private static final String LINE_SEP = 
        System.getProperty("line.separator");
    
    
    /**
     * The line number is taken before anything is read, so it counts the lines consumed before
     * this entry starts.
     */
    protected TokenizedLine(LineNumberReader reader, String filenm) {
        this.lineNumber = reader.getLineNumber();
        this.filename = filenm;
        this.reader = reader;
    }
    /**
     * Gets the next <code>TokenizedLine</code> from the internally held
     * reader. The structural integrity is not checked - that must be
     * done by a resulting derived object. 
     * //@pre-condition: !reader.eos()
     * //@post-condition: (if hasContent() is true, filename = the filename that
     * //  this string was read from, lineText = the current line
     * //  read from reader toghether with any additional lines if
     * //  a line continuation char ('\') was found at the end
     * //  of the line, all with leading and trailing whitespace removed
     * //  and any line breaks replaced with a space, type = the type
     * //  of the line, rawLineText = the current lines, same as lineText
     * //  except including all of it's newline characters and no
     * //  trimmings.
     * //@post-condition: (if !hasContent()) then lineText = rawLineText = null,
     * //and
     * //  the reader is left at EOF
     * //@post-condition: reader.getLineNumber() points to the last line
     * //read for the current line.
     * //
     * @param lineTypeInstance a particular implementation of the <code>LineType</code>
     * interface, which will be responsible for recognizing where lines
     * begin.
     */
    protected void doNextLine(LineType lineTypeInstance) 
        throws IOException
        {
            this.lineTypeInstance = lineTypeInstance;
            boolean continueSeen = false;
            //flag that shows if we've seen the start of a line yet
            //
            StringBuffer textLn = new StringBuffer();
            StringBuffer rawLn = new StringBuffer();
            
            while (true) {
                // The reader is marked only once an entry has started, because only then can a
                // line have to be pushed back; reset() later returns to this mark so the next call
                // rereads that line.
                if(continueSeen) 
                    reader.mark(10000);
                //mark the line so that a line that belongs to the next
                //entry can be pushed back; the max array size is arbitrary
                
                String ln = reader.readLine();
                String rawLine = new String(ln + LINE_SEP);
                if( ln == null ) {
                    lineText = null;
                    rawLineText = null;
                    break;}
                ///if we're at EOF we're done, leave the reader at the EOF
                
                int lType = lineTypeInstance.getLineType(ln);
                //type 0 is a line that doesn't start a new entry
                boolean isNullLine = (lType == 0);
                //now if we are continuing but have read a line that starts
                //a new entry, we're done too
                //
                if(continueSeen && !isNullLine) {
                    // This line starts the next entry, so it is pushed back for the next
                    // doNextLine call; the reader's line number then points at the last line of
                    // this entry.
                    reader.reset();
                    break;}
                //a blank line also ends the entry
                if(continueSeen && (ln.trim().length() == 0)) {
                    // A blank line also goes back to the reader, so the following call sees it as
                    // its own first line.
                    reader.reset();
                    break;}
                //
                //a first line that starts no entry is returned alone
                //
                if(!continueSeen && isNullLine) {
                    // A blank first line appends nothing, so textLn stays empty and lineText keeps
                    // its earlier value rather than becoming null.
                    type = lType;
                    textLn.append(ln);
                    rawLn.append(rawLine);
                    break;}
                //
                //comment lines (type 8) are returned alone
                if(lType == 8) {
                    type = lType;
                    textLn.append(ln);
                    rawLn.append(rawLine);
                    break;}
                //
                //this line starts an entry, which sets the type
                //
                if(!continueSeen && !isNullLine) {
                    type = lType;
                    continueSeen = true;}
                //
                //append the line, without a trailing continuation char
                //
                String lnTrim = ln.trim();
                // Only one trailing backslash is removed, and the rest is trimmed again: "FEATURE
                // a b \" gives "FEATURE a b".
                if(lnTrim.endsWith("\\")) 
                    lnTrim = lnTrim.substring(0, lnTrim.length() - 1).trim();
                // Every piece gets a leading space; the trim below removes the one in front of the
                // first piece.
                textLn.append(" " + lnTrim);
                rawLn.append(rawLine);
            }
            //construct the line from the pieces that we collected, setting up
            //the invariants; comment lines and lines of type 0 are not tokenized
            //
            if(textLn.length() > 0) {
                lineText = new String(textLn).trim();
                // Comment and type 0 lines keep tokens null; findPositionalsAndKeywordValues must
                // not be called on them.
                if((type != 8) && (type != 0))
                    tokens = tokenizeLine(lineText);
            }
            // rawLineText keeps each physical line with its separator, continuation backslashes
            // included.
            if(rawLn.length() > 0) 
                rawLineText = new String(rawLn);
        }
    
    protected String getLineText() {
        return lineText;
    }
    protected String getRawLineText() {
        return rawLineText;
    }
    protected int getLineNumber() {
        return lineNumber;
    }
    protected Vector getTokens() {
        return tokens;
    }
    protected int getType() {
        return type;
    }
    protected String getFilename() {
        return filename;
    }
    /**
     * After EOF lineText is null, which is how callers tell the end of input from a line that
     * could not be used.
     */
    protected boolean hasContent() {
        return(lineText != null);}
    //this is how "end reached" and "returning invalid" are differentiated
    
    /**
     * Returns the vector of positional parameters. Must be called after
     * a successful return from executing findPositionalsAndKeywordValues.
     */
    protected Vector getPositionalParameters() {
        return positionalParameters;
    }
    
    /**
     * Returns the hashtable with the key/value pairs of all keyword
     * parameters found in the current line. 
     * Must be called after a successful return from 
     * executing findPositionalsAndKeywordValues.
     */
    protected Hashtable getKeywordParameters() {
        return keywordParameters;
    }
    
    /**
     * @param keywords an array of strings that hold all the keywords
     * accepted in the line. They are in the format
     * <pre>
     * "KEYWORD"
     * </pre>
     * @exception RuntimeException if a keyword is followed by "=" but
     * no value
     */
    protected void findPositionalsAndKeywordValues(String[] keywords) {
        // Tokens before the first keyword become positionals; everything from that keyword on is
        // read as keyword/value pairs.
        int keywordPosition = 
            nextKeywordPosition(keywords, 0);
        
        if(keywordPosition != -1 /*NOT_FOUND*/) {
            //we have some keywords
            //place the positionals in their vector
            setPositionalParameters(0, keywordPosition);
            //now build a hash table of the values of the found keywords
            keywordParameters = new Hashtable();
            int lastKeywordPosition = keywordPosition;
            //populate the keyword table
            //
            do {
                String tokenAfter = tokenAfter(lastKeywordPosition);
                // A keyword as the last token gets an empty value, and nothing can follow it, so
                // the scan ends here.
                if(tokenAfter == null) {
                    //the keyword is the last token and there is
                    //no value
                    //
                    keywordParameters.put(tokens.elementAt(lastKeywordPosition), "");
                    //make an empty value
                    return;}
                if(tokenAfter.equals("=")) {
                    //note that we are not checking the sense of the tokens,
                    //they have been arranged by tokenizeLine
                    String keywordValue = tokenAfter(lastKeywordPosition + 1);
                    // "KEY =" as the last two tokens has no value and is rejected with the whole
                    // line in the message.
                    if(keywordValue == null) 
                        throw new RuntimeException("bad tokens:\n" + toString());
                    keywordParameters.put(tokens.elementAt(lastKeywordPosition), 
                        LicenseElement.normalizeWhitespace(keywordValue, true));}
                else {
                    //so if the token after the keyword that we found is
                    //not an equalsign, it's interpreted as having empty value
                    keywordParameters.put(tokens.elementAt(lastKeywordPosition), "");}
                // The search starts after the keyword, not after its value, so a value that
                // matches a keyword name is itself read as a keyword.
                lastKeywordPosition = 
                    nextKeywordPosition(keywords, lastKeywordPosition+1);}
            while (lastKeywordPosition != -1 /*NOT_FOUND*/ );
        }
        else {
            //no keywords - fill the positional vector with whole tokens
            setPositionalParameters(0, (tokens != null) ? tokens.size() : 0);
        }
    }
    
    /**
     * @return a vector of tokens (strings). <b>Note:</b> delimiters
     * are not returned anywhere in the tokens.
     */
    private static Vector tokenizeLine(String input) {
        Vector retVal = new Vector();
        // The quote is a delimiter so that it arrives as its own token and starts quote mode.
        String delimeters = " \"\t\r\n\f";
        //this is our actual list of delimeters.
        //
        String insideQuoteState = "\"\\";
        //delimiters inside a quoted string: the closing quote and the
        //escape ("\") character
        
        StringTokenizer st = new StringTokenizer(input, delimeters, true);
        // Starting at -2 keeps lastEqualSignTokPos + 1 from matching the first token, whose
        // position is 0.
        int lastEqualSignTokPos = -2; //-2 = no equal signs seen yet
        int currentTokPos = -1; //our current tokens position, relative
        //to the string's beginning.
        while (st.hasMoreElements()) {
            currentTokPos++; //increment for the current token
            // nextToken(String) changes the tokenizer's delimiter set for good, so the outer set
            // is put back on every pass after quote mode switched it.
            String newItem = st.nextToken(delimeters);
            //if this token is a delimiter of the allowed type
            //
            if(isDelimiter(newItem, delimeters)) {
                if(!newItem.equals("\"")) {
                    //when we are not in "inside quote state"
                    //and we observe a delimeter, we continue to next token
                    continue;}
                //a quote right after key= replaces the empty value
                //that was added for it
                if( (currentTokPos == lastEqualSignTokPos + 1) 
                    && ( ((String)retVal.elementAt(retVal.size() - 1)).equals("") )
                ) {
                    retVal.removeElementAt(retVal.size() - 1);}
                //
                //we are in inside quote state
                StringBuffer inQuotesBuff = new StringBuffer();
                boolean inQuoteFinished = false;
                while(st.hasMoreElements()) {
                    // Inside quotes only the quote and the backslash split the text, so spaces and
                    // tabs stay in the token.
                    String inQuotesTok = st.nextToken(insideQuoteState);
                    if(!isDelimiter(inQuotesTok, insideQuoteState)) {
                        //not a quote or slash
                        inQuotesBuff.append(inQuotesTok);
                        continue;}
                    //we have a delimiter for the inside-quote state. 
                    //
                    if(inQuotesTok.equals("\"")) {
                        //closing quote
                        retVal.addElement(new String(inQuotesBuff));
                        inQuoteFinished = true;
                        break;}
                    //
                    // we have a "\" - the beginning of an escape sequence
                    //
                    String escapedPart = st.nextToken(insideQuoteState);
                    // \" becomes a plain quote. Any other escape is kept as written, with the
                    // backslash, so \n stays the two characters.
                    if(escapedPart.equals("\"")) {
                        //an escaped quote is kept without the slash
                        inQuotesBuff.append(escapedPart);
                        continue;}
                    //
                    inQuotesBuff.append(inQuotesTok);
                    inQuotesBuff.append(escapedPart);
                }
                //an unterminated quote runs to the end of the line
                if(!inQuoteFinished) 
                    retVal.addElement(new String(inQuotesBuff));
            }
            else {
                //this was NOT A DELIMETER, add it.
                int firstEqualSignPos = newItem.indexOf('=');
                int firstCurlyBracketPos = newItem.indexOf('{');
                // Greater than zero, not -1, so a token that starts with '=' has no key and is
                // kept verbatim.
                if( firstEqualSignPos > 0 ) {
                    //
                    //this newItem has an equal sign in it, one pos
                    //beyond the beginning.
                    //
                    retVal.addElement(newItem.substring(0, firstEqualSignPos));
                    //add the token up to the = sign
                    retVal.addElement("=");
                    //add the equals sign
                    //
                    
                    if( firstCurlyBracketPos == firstEqualSignPos + 1 ) {
                        //a value in curly brackets: collect the tokens
                        //up to the one containing '}'
                        //
                        StringBuffer keyValueListBuffer = new StringBuffer();
                        keyValueListBuffer.append(newItem.substring(firstCurlyBracketPos));
                        boolean foundEnd = (newItem.indexOf('}', firstCurlyBracketPos) > -1);
                        //
                        while( st.hasMoreElements() && !foundEnd ) {
                            String nextCurlyBracketTok = st.nextToken(delimeters);
                            keyValueListBuffer.append(nextCurlyBracketTok);
                            if( nextCurlyBracketTok.indexOf('}') > -1 ) {
                                foundEnd = true;}}
                        retVal.addElement(new String(keyValueListBuffer));}
                    else {
                        //we have a normal single-token value
                        //
                        //add the token beyond the = sign
                        retVal.addElement(newItem.substring(firstEqualSignPos + 1));}
                    // Remembered so that a quote directly after key= can take the place of the
                    // empty value.
                    lastEqualSignTokPos = currentTokPos;
                }
                else {
                    //no special case, add the token verbatim
                    retVal.addElement(newItem);}
            }
        }
        return retVal;
    }
    private static boolean isDelimiter(String aTest, String delimiters) {
        // indexOf tests for a substring. It is correct here because delimiter tokens are single
        // characters and other tokens never contain a delimiter.
        if(delimiters.indexOf(aTest) == -1) return false;
        return true;
    }
    private String tokenAfter(int m) {
        int tokenAfterPosition = m + 1;
        if(tokenAfterPosition >= tokens.size()) 
            return null;
        //
        return(String)tokens.elementAt(tokenAfterPosition);
    }
    
    private int nextKeywordPosition(String[] keywords, int startPos) {
        // A start beyond the last token returns -1. Matching ignores case, and the first token at or
        // after startPos that equals any keyword wins.
        if((keywords != null) && (startPos < tokens.size())) {
            for(int i = startPos; i < tokens.size(); i++) {
                for(int k = 0; k < keywords.length; k++) {
                    if( ((String)tokens.elementAt(i)).equalsIgnoreCase(keywords[k]) ) {
                        return i;}}}
            return -1 /*NOT_FOUND*/ ;}
        return -1 /*NOT_FOUND*/ ;
    }
    
    /**
     * Loads the tokens from the startpos to the position before the
     * endpos into the positional parameters as strings. Maintains
     * equals sign semantics of parsed tokens.
     */
    private void setPositionalParameters(int startPos, int endPos) {
        positionalParameters = new Vector();
        int pos = startPos;
        while(pos < endPos) {
            String currentToken = (String)tokens.elementAt(pos);
            String paramString;
            if(tokens.size() > pos + 1) {
                // "key", "=", "value" join back into "key=value". Tokens [a, =, b, c] give the
                // positionals "a=b" and "c". A trailing "a =" with no value gives "a" and "="
                // separately.
                if( ((String)tokens.elementAt(pos + 1)).equals("=")
                    && (tokens.size() > pos + 2) ) {
                    paramString = 
                        currentToken 
                        + "=" 
                        + (String)tokens.elementAt(pos + 2);
                    pos += 3;}
                else {
                    paramString = currentToken;
                    pos++;}}
            else {
                paramString = currentToken;
                pos++;}
            //now set up the string value
            String paramStringNoWhite = 
                LicenseElement.normalizeWhitespace(paramString, true);
            positionalParameters.addElement(paramStringNoWhite);}
    }
    
    @Override
    public String toString() {
        // This needs lineTypeInstance, so it must only be called after doNextLine.
        return 
            "LicenseLine{\n"
            + "line=" + getLineText() + "\n"
            + "tokens=" + tokenString() + "\n"
            + "lineNumber=" + getLineNumber() + "\n"
            + "filename=" + (filename==null ? "null" : filename) + "\n"
            + "type=" + lineTypeInstance.typeString() + "\n"
            + "positionalParameters=" + positionalParametersString() + "\n"
            + "keywordParameters=" + keywordParametersString()
            + "\n}"
            ;}
    private String keywordParametersString() {
        if(keywordParameters == null) return "none";
        return keywordParameters.toString();
    }
    /**
     * Returns "none" for both null and empty, so the output cannot tell them apart.
     */
    private String dumpStringVector(Vector v) {
        if((v == null) || (v.size() == 0)) return "none";
        StringBuffer b = new StringBuffer();
        for(int i = 0; i < v.size(); i++) 
            b.append("  " + (String)v.elementAt(i) + "\n");
        return new String(b);
    }
    private String positionalParametersString() {
        if(positionalParameters == null) return "none";
        return dumpStringVector(positionalParameters);
    }
    private String tokenString() {
        return dumpStringVector(tokens);
    }
}
