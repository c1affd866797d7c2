package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseParseException;

/*************************************************************************

                              D E B U G L O G

    Represents a DEBUGLOG line.

  DEBUGLOG [+]name

    A preceding plus, attached or as a separate token, marks an additive
  entry.

 ************************************************************************/

public class DebugLog extends HostList
{

   //#######################################################
   //                     constructors
   //#######################################################

      public DebugLog(OptionsKeywords fileKeywords) throws LicenseParseException
      {
        // HostList handles the optional '+' marker.
        super(fileKeywords);
      }

   //#######################################################
   //                    public methods
   //#######################################################

     public String toString()
     {
             return("DEBUGLOG " + super.toString());
     }
}
