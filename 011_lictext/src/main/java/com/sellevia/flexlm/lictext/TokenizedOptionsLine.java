/*
 * Reads one options-file entry per object: the constructor hands itself to the inherited
 * doNextLine as the LineType, so each raw line is classified by getLineType while lines are
 * collected. A line with a known keyword starts an entry, and following type-0 lines are folded
 * into it. A '#' line is returned alone as type 8. typeString maps the stored type back to a
 * keyword name.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;

/**
 * This class is a composite holding type info for the options line
 */
public class TokenizedOptionsLine 
    extends TokenizedLine 
    implements FlexlmInternalConstants, LineType {
    
    /**
     * Reading happens here, so after construction hasContent() is false only when the reader was
     * already at end of file.
     */
    protected TokenizedOptionsLine(LineNumberReader reader, String filenm) 
        throws IOException {
        // The line number is taken from the reader before any line of this entry is read.
        super(reader, filenm);
        // Must follow super, which stores the reader that doNextLine reads from.
        super.doNextLine(this);
    }
    
    //line types: 0 = unknown, 8 = comment, 1000 and up = options keywords
    public int getLineType(String candidate) {
        // Blank lines keep type 0, which doNextLine treats as a line that starts no entry and as
        // the end of a continued one.
        int type = 0;
        // Trimming lets an indented keyword still start an entry; matching stays case-sensitive.
        String candidStrip = candidate.trim();
        // A keyword with nothing after it gets a trailing space so it matches its prefix exactly;
        // a keyword followed by a tab but no space gets the space only at the end of the line, so
        // it does not match.
        if( candidStrip.length() > 0 ) {
            //if our strippped string is not empty
            //
            if( candidStrip.indexOf(" ") == -1 )
                //place a space after keyword if there is no space, 
                //i.e. help startsWith make a distinction between EXCLUDE
                //and EXCLUDEALL
                //
                candidStrip = candidStrip + " ";
            
            // Each prefix ends in a space, so order does not matter: "EXCLUDEALL" becomes
            // "EXCLUDEALL ", which fails "EXCLUDE " and matches "EXCLUDEALL ", and "EXCLUDE_BORROW
            // f" fails "EXCLUDE " because '_' follows.
            if( candidStrip.startsWith( "BORROW_LOWWATER " ) )
                type = 1000;
            else if( candidStrip.startsWith( "DEBUGLOG " ) )
                type = 1001;
            else if( candidStrip.startsWith( "EXCLUDE " ) )
                type = 1002;
            else if( candidStrip.startsWith( "EXCLUDE_BORROW " ) )
                type = 1003;
            else if( candidStrip.startsWith( "EXCLUDEALL " ) )
                type = 1004;
            else if( candidStrip.startsWith( "EXCLUDE_ENTITLEMENT " ) )
                type = 1020;
            else if( candidStrip.startsWith( "GROUP " ) )
                type = 1005;
            else if( candidStrip.startsWith( "GROUPCASEINSENSITIVE " ) )
                type = 1006;
            else if( candidStrip.startsWith( "HOST_GROUP " ) )
                type = 1007;
            else if( candidStrip.startsWith( "INCLUDE " ) )
                type = 1008;
            else if( candidStrip.startsWith( "INCLUDE_BORROW " ) )
                type = 1009;
            else if( candidStrip.startsWith( "INCLUDEALL " ) )
                type = 1010;
            else if( candidStrip.startsWith( "INCLUDE_ENTITLEMENT " ) )
                type = 1021;
            else if( candidStrip.startsWith( "LINGER " ) )
                type = 1011;
            else if( candidStrip.startsWith( "MAX " ) )
                type = 1012;
            else if( candidStrip.startsWith( "MAX_BORROW_HOURS " ) )
                type = 1013;
            else if( candidStrip.startsWith( "MAX_OVERDRAFT " ) )
                type = 1014;
            else if( candidStrip.startsWith( "NOLOG " ) )
                type = 1015;
            else if( candidStrip.startsWith( "REPORTLOG " ) )
                type = 1016;
            else if( candidStrip.startsWith( "RESERVE " ) )
                type = 1017;
            else if( candidStrip.startsWith( "TIMEOUT " ) )
                type = 1018;
            else if( candidStrip.startsWith( "TIMEOUTALL " ) )
                type = 1019;
            else if( candidStrip.startsWith("#") )
                type = 8;
            else
                type = 0;
        }
        // Anything unrecognised, such as a continuation line, returns 0.
        return type;
    }
    
    /**
     * Reads the type field doNextLine set from the entry's first line, not the last line
     * classified; toString uses it.
     */
    public String typeString() {
        if(type == 1000) return "BORROW_LOWWATER";
        else if(type == 1001) return "DEBUGLOG";
        else if(type == 1002) return "EXCLUDE";
        else if(type == 1003) return "EXCLUDE_BORROW";
        else if(type == 1004) return "EXCLUDEALL";
        else if(type == 1020) return "EXCLUDE_ENTITLEMENT";
        else if(type == 1005) return "GROUP";
        else if(type == 1006) return "GROUPCASESENS";
        else if(type == 1007) return "HOST_GROUP";
        else if(type == 1008) return "INCLUDE";
        else if(type == 1009) return "INCLUDE_BORROW";
        else if(type == 1010) return "INCLUDEALL";
        else if(type == 1021) return "INCLUDE_ENTITLEMENT";
        else if(type == 1011) return "LINGER";
        else if(type == 1012) return "MAX";
        else if(type == 1013) return "MAX_BORROW_HOURS";
        else if(type == 1014) return "MAX_OVERDRAFT";
        else if(type == 1015) return "NOLOG";
        else if(type == 1016) return "REPORTLOG";
        else if(type == 1017) return "RESERVE";
        else if(type == 1018) return "TIMEOUT";
        else if(type == 1019) return "TIMEOUTALL";
        else if(type == 0) return "UNKNOWN";
        else return "undefined type: " + type;
    }
}
