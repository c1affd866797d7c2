/*
 * Classifies lines of an options file by their first word and maps between keyword names and
 * integer type codes. A static block fills the name-to-code map and then builds the reverse
 * code-to-name map from it; every code is distinct, so the reverse map loses no entry. keywordType
 * turns a line's first word into a code, and typeName turns the inherited lineType code back into
 * a name. The constructor registers the object as a listener on its own LicenseLine base.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.common.Constants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * The OptionsLine class represents a keyword line of an options file.
 *
 */

public class OptionsLine extends LicenseLine implements Constants, LineListener {

   private static Map keywordCodes = new HashMap();
   private static Map codeKeywords;

    static {
	keywordCodes.put("BORROW_LOWWATER", new Integer(1000));
	keywordCodes.put("DEBUGLOG", new Integer(1001));
	keywordCodes.put("EXCLUDE", new Integer(1002));
	keywordCodes.put("EXCLUDE_BORROW", new Integer(1003));
	keywordCodes.put("EXCLUDEALL", new Integer(1004));
	keywordCodes.put("EXCLUDE_ENTITLEMENT", new Integer(1020));
	keywordCodes.put("GROUP", new Integer(1005));
        keywordCodes.put("GROUPCASEINSENSITIVE", new Integer(1006));
	keywordCodes.put("HOST_GROUP", new Integer(1007));
	keywordCodes.put("INCLUDE", new Integer(1008));
	keywordCodes.put("INCLUDE_BORROW", new Integer(1009));
	keywordCodes.put("INCLUDEALL", new Integer(1010));
	keywordCodes.put("INCLUDE_ENTITLEMENT", new Integer(1021));
	keywordCodes.put("LINGER", new Integer(1011));
	keywordCodes.put("MAX", new Integer(1012));
	keywordCodes.put("MAX_BORROW_HOURS", new Integer(1013));
	keywordCodes.put("MAX_OVERDRAFT", new Integer(1014));
	keywordCodes.put("NOLOG", new Integer(1015));
	keywordCodes.put("REPORTLOG", new Integer(1016));
	keywordCodes.put("RESERVE", new Integer(1017));
	keywordCodes.put("TIMEOUT", new Integer(1018));
	keywordCodes.put("TIMEOUTALL", new Integer(1019));
	// A leading # returns 8 in keywordType before any lookup, so this entry serves typeName, which
	// maps code 8 back to "#".
	keywordCodes.put("#", new Integer(8));
        keywordCodes.put("AUTOMATIC_REREAD", new Integer(1022));
	codeKeywords = new HashMap();
	Iterator iter = keywordCodes.entrySet().iterator();
	while (iter.hasNext()) {
	    Map.Entry entry = (Map.Entry)iter.next();
	    codeKeywords.put(entry.getValue(), entry.getKey());
	}
    }

    protected OptionsLine(LineNumberReader reader, String fileName) throws IOException {
	super(reader, fileName);
	super.addListener(this);
    }


    /**
     * Example: "  MAX 5 f" trims to "MAX 5 f", whose first token MAX maps to 1012. Blank input
     * gives 0 and a leading # gives 8 before any lookup; the lookup is case-sensitive, so "max" or
     * any unlisted word also gives 0.
     */
    public int keywordType(String firstWord) {
	String f = firstWord.trim();
	// if this is a blank line, just save it
	if (f.length() == 0)
	    return 0;
	// if this is a comment, just save it
	if (f.charAt(0) == '#')
	    return 8;
	// extract first token, see if it is parseable
	StringTokenizer st = new StringTokenizer(f);
	String tok = st.nextToken();
	Integer i = (Integer)keywordCodes.get(tok);
	if (i == null)
	    return 0;
	return i.intValue();
    }


    public String typeName() {
	// Code 0, which keywordType returns for blank and unrecognised lines, has no map entry and is
	// reported as UNKNOWN.
	if (lineType == 0)
	    return "UNKNOWN";
	String name = (String)codeKeywords.get(new Integer(lineType));
	if (name == null)
	    return "undefined type: " + lineType;
	else
	    return name;
    }

}
