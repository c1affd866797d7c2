/*
 * Classifies options-file lines for the shared line reader. The constructor passes itself to the
 * base class's doNextLine, which calls getLineType on each physical line to decide where a logical
 * line starts and ends; typeString later names the stored type. OPTION_TYPES maps each directive
 * word to a numeric code, and OPTION_TYPE_STRINGS is its inverse, built once when the class loads.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class TokenizedOptionsLine extends TokenizedLine
implements FlexlmInternalConstants, LineType
{
    /**
     * Codes 0 and 8 mean blank/unknown and comment to the base reader, so directive codes keep
     * clear of both.
     */
    private static Map OPTION_TYPES = new HashMap();
    private static Map OPTION_TYPE_STRINGS;
    static {
        OPTION_TYPES.put("BORROW_LOWWATER",       new Integer(1000));
        OPTION_TYPES.put("DEBUGLOG",              new Integer(1001));
        OPTION_TYPES.put("EXCLUDE",               new Integer(1002));
        OPTION_TYPES.put("EXCLUDE_BORROW",        new Integer(1003));
        OPTION_TYPES.put("EXCLUDEALL",            new Integer(1004));
        OPTION_TYPES.put("EXCLUDE_ENTITLEMENT",   new Integer(1020));
        OPTION_TYPES.put("GROUP",                 new Integer(1005));
        OPTION_TYPES.put("GROUPCASEINSENSITIVE",  new Integer(1006));
        OPTION_TYPES.put("HOST_GROUP",            new Integer(1007));
        OPTION_TYPES.put("INCLUDE",               new Integer(1008));
        OPTION_TYPES.put("INCLUDE_BORROW",        new Integer(1009));
        OPTION_TYPES.put("INCLUDEALL",            new Integer(1010));
        OPTION_TYPES.put("INCLUDE_ENTITLEMENT",   new Integer(1021));
        OPTION_TYPES.put("LINGER",                new Integer(1011));
        OPTION_TYPES.put("MAX",                   new Integer(1012));
        OPTION_TYPES.put("MAX_BORROW_HOURS",      new Integer(1013));
        OPTION_TYPES.put("MAX_OVERDRAFT",         new Integer(1014));
        OPTION_TYPES.put("NOLOG",                 new Integer(1015));
        OPTION_TYPES.put("REPORTLOG",             new Integer(1016));
        OPTION_TYPES.put("RESERVE",               new Integer(1017));
        OPTION_TYPES.put("TIMEOUT",               new Integer(1018));
        OPTION_TYPES.put("TIMEOUTALL",            new Integer(1019));
        // getLineType returns 8 before any lookup, so this entry only lets typeString name comment
        // lines "#".
        OPTION_TYPES.put("#",                     new Integer(8));
        OPTION_TYPES.put("AUTOMATIC_REREAD",      new Integer(1022));
        OPTION_TYPES.put("ACTIVATION_EXPIRY_DAYS",new Integer(1023));
        OPTION_TYPES.put("ACTIVATION_LOWWATER",   new Integer(1024));

        // Every code is distinct, so each code maps back to exactly one keyword.
        OPTION_TYPE_STRINGS = new HashMap();
        for( Iterator iter = OPTION_TYPES.entrySet().iterator();
             iter.hasNext(); ){
            Map.Entry entry = (Map.Entry)iter.next();
            OPTION_TYPE_STRINGS.put(entry.getValue(), entry.getKey());
        }
    }

    protected TokenizedOptionsLine( LineNumberReader reader, String filename )
    throws IOException
    {
        super( reader, filename );
        // Reading happens here, after super has stored the reader and filename that doNextLine
        // uses.
        super.doNextLine(this);
    }

    
    /**
     * Returns a value representing the type of the given line.
     */
    public int getLineType( String line )
    {
        line = line.trim();

        // 0-length is blank
        if( line.length() == 0 ) { return 0; }

        // an octothorp means a comment
        if( line.charAt(0) == '#' ) { return 8; }

        StringTokenizer st = new StringTokenizer(line);
        // After the trim the line starts with a non-space character, so at least one token exists;
        // the match is case-sensitive.
        String keyword = st.nextToken();

        // if it's a legal directive, it's legal
        Integer typeInt = (Integer)OPTION_TYPES.get(keyword);
        // Unrecognized words return 0, like blank text, so a line such as "bob" after "GROUP eng
        // alice" is joined into the GROUP line.
        if( typeInt == null ) { return 0; }

        return typeInt.intValue();
    }


    /**
     * Returns a short string that describes the line type.
     */
    public String typeString()
    {
        // No map entry has code 0, so it is handled first; for example, code 1012 returns "MAX".
        if( type == 0 ) { return "UNKNOWN"; }
        String typeStr = (String)OPTION_TYPE_STRINGS.get(new Integer(type));
        if( typeStr == null ) { return "undefined type: " + type; }

        return typeStr;
    }

}
