/*
 * Holds an INCLUDE_ENTITLEMENT line: AccessEntry parses the tokens, and toString prefixes that
 * class's text with the INCLUDE_ENTITLEMENT keyword.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseParseException;

/*************************************************************************

  Represents an INCLUDE_ENTITLEMENT line.

*************************************************************************/

public class IncludeEntitlement extends AccessEntry
{
   //#########################################################################
   //                              constructors
   //#########################################################################

     public IncludeEntitlement(OptionsKeywords fileKeywords) throws LicenseParseException
     {
       // Parsing and validation of the entry are left entirely to AccessEntry.
       super(fileKeywords);
     }

   //#########################################################################
   //                              public methods
   //#########################################################################

     public String toString()
     {
       // Relies on AccessEntry.toString producing everything after the keyword.
       return("INCLUDE_ENTITLEMENT " + super.toString());
     }
}
