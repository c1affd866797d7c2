package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.LicenseParseException;
import com.sellevia.flexlm.common.Constants;

import java.util.Vector;

/**
 * The BaseLine class is the base class for automatic reread lines
 * */

public class BaseLine implements LicenseKeyType, Constants {
	
    /** error reporting: file name, line number, line text */
	protected String user;
    protected int lineNumber;
    protected String lineType;
    protected String rawText;
    /** the line is still valid */
    boolean valid;
    /** parse results: keywords and positional arguments */
    protected Vector tokens;
    /** line kind */
    protected int lineKind;
    /**
     * Matched without regard to case by isReservedKeyword.
     */
    private static final String[] reservedKeywords = { "user", "host", "display",
    	"internet", 
    	"project", "group",
    	"host_group"};
    
    /**
     * Copies the file name into user, the line number, the text into lineType, the raw text and
     * the kind, for error reporting. Throws if the line yields no tokens.
     */
    protected BaseLine(OptionsLine line) throws LicenseParseException {
    	this.user = line.getFileName();
    	this.lineNumber = line.getLineNumber();
    	this.lineType = line.getText();
    	this.rawText = line.getRawText();
    	this.lineKind=line.getLineKind();    	
    	// tokenize the line
	    line.setKeywords((String[])null);
	    tokens = line.getTokens();
	    //Got nothing, can't go on
	    if(tokens==null)
	    {
	    	throw new LicenseParseException(
	                -42, 4066, user, lineNumber, lineType,null);
	    }
	    // A new line stays invalid until some other step marks it valid.
	    valid=false;
    }

    BaseLine(){}
    
    /** Error reporter for syntax problems */
    protected void fail(int error) throws LicenseParseException {
		// Every syntax error uses code -529; the argument picks the specific message.
		throw new LicenseParseException(-529, error, user, lineNumber, lineType,null);
    }
    
    public static boolean isReservedKeyword(String s) {
	boolean yes = false;
	for (int i = 0; i < reservedKeywords.length; i++) {
	    if (s.equalsIgnoreCase(reservedKeywords[i])) {
		yes = true;
		break;
	    }
	}
	return yes;
    }
    
    public int getKind() {
	return lineKind;
    }
    
    public String getRawText() { return rawText; }
    
    /** line is still active */
    public boolean isValid() { return valid; }

}
