package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;

/**
 * This class represents tokens (whitespace-separated word) within a license line. 
 */
public class TokenizedLicenseLine extends TokenizedLine
implements FlexlmInternalConstants, LineType
{
    /**
     * Reads the first logical line during construction, so each new instance holds the next entry
     * of the reader, or no content at end of input.
     */
    protected TokenizedLicenseLine( LineNumberReader reader, String filename )
    throws IOException
    {
        super( reader, filename );
        // Passes itself as the LineType so that doNextLine classifies lines with this class's
        // getLineType.
        super.doNextLine(this);
    }

    /**
     * Returns a value representing the type of the given line.
     */
    public int getLineType( String line )
    {
        // Empty, all-whitespace and unrecognized lines all stay 0, and doNextLine treats type 0 as
        // text that may continue a previous line.
        int lineType = 0;

        String trimmedLine = line.trim();
        if( trimmedLine.length() > 0 ) {

            /* Some license files contain tabs to separate words, instead of
               spaces.  Convert these to be whitespace */
            trimmedLine = trimmedLine.replace('\t', ' ');

            // Each keyword must be followed by a space, so "SERVERX" is type 0. Matching is
            // case-sensitive except for the extra lowercase "vendor".
            if( trimmedLine.startsWith("SERVER ") ) {
                lineType = 1;

            } else if( trimmedLine.startsWith("VENDOR ") ||
                       trimmedLine.startsWith("DAEMON ") ||
                       trimmedLine.startsWith("vendor ") ) {
                lineType = 2;

            } else if( trimmedLine.startsWith("PACKAGE ") ) {
                lineType = 3;

            } else if( trimmedLine.startsWith("FEATURE ") ||
                       trimmedLine.startsWith("INCREMENT ")) {
                lineType = 4;

            } else if( trimmedLine.startsWith("UPGRADE ") ) {
                lineType = 5;

            } else if( trimmedLine.equals("USE_SERVER") ||
                       trimmedLine.startsWith("USE_SERVER ") ) {
                // USE_SERVER may stand alone with no arguments.
                lineType = 6;

            } else if( trimmedLine.startsWith("#") ) {
                lineType = 8;   // comment line

            } else {
                lineType = 0;   // unknown
            }
        }

        return lineType;
    }


    /**
     * Returns a short string that describes the line type.
     */
    public String typeString()
    {
        // Types 5 (UPGRADE) and 8 (comment) have no name here and give the "undefined type" text.
        if( type == 1 )       { return "SERVER";
        } else if( type == 2 )     { return "VENDOR";
        } else if( type == 3 )    { return "PACKAGE";
        } else if( type == 4 )    { return "FEATURE";
        } else if( type == 6 ) { return "USE_SERVER";
        } else if( type == 0 )  { return "UNKNOWN";
        } else { return "undefined type: " + type;
        }
    }
}
