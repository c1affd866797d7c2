package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseParseException;

/*************************************************************************

     Simple keyword/value line that indicates whether group names on INCLUDE
   and EXCLUDE groups should be parsed in a case-insensitive manner.

 ************************************************************************/

public class GroupCaseInsensitive extends LicenseLine
{

   // are group names case-insensitive?

      private boolean caseInsensitive;


   //#####################################################################
   //                        constructors
   //#####################################################################

   /*************************************************************************

                     "T R U E " C O N S T R U C T O R

     Constructs a GroupCaseInsensitive object from a line of text found in a
   license file.

   *************************************************************************/

      public GroupCaseInsensitive(OptionsKeywords fileKeywords) throws LicenseParseException
      {
        // The tokens come from the LicenseLine constructor; token 0 is the keyword.
        super(fileKeywords);

      String param;


      // verify that we have the right number of tokens

         if(tokens.size() != 2)
         throwError(4072);

      // now dig out the state

        param = (String) tokens.elementAt(1);

        // Only "on" or "off", in any case, are accepted; anything else fails with 4073.
        if(param.equalsIgnoreCase("on"))
         caseInsensitive = true;
        else if(param.equalsIgnoreCase("off"))
         caseInsensitive = false;
        else
         throwError(4073);

      // set the modified flag as false
        modified = false;
      }

   //#####################################################################
   //                        accessors
   //#####################################################################

     public boolean isCaseInsensitive()
            {return(caseInsensitive);}

   //#####################################################################
   //                     overrides of Object methods
   //#####################################################################

   /**
   * Returns this GROUPCASEINSENSITIVE line back in string format.
   */

      public String toString()
      {
      // put together the output string

         return("GROUPCASEINSENSITIVE " + (isCaseInsensitive() ? "ON" : "OFF"));
      }
}
