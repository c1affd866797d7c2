/*
 * Holds an INCLUDE line: AccessEntry does all the token parsing, and toString prefixes that
 * class's text with the INCLUDE keyword.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseParseException;

/*************************************************************************

  This object contains the information from an INCLUDE line

*************************************************************************/

public class Include extends AccessEntry
{
   //#########################################################################
   //                              constructors
   //#########################################################################

     public Include(OptionsKeywords fileKeywords) throws LicenseParseException
     {
       // All token checking and storage happen in AccessEntry, so any parse error is thrown from
       // there.
       super(fileKeywords);
     }

   //#########################################################################
   //                              public methods
   //#########################################################################

     public String toString()
     {
       // Relies on AccessEntry.toString producing everything after the keyword.
       return("INCLUDE " + super.toString());
     }
}
