package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseParseException;

/*************************************************************************

     Simple base class holding a single name with an optional '+' prefix
   marking it as additive.

 ************************************************************************/

public class HostList extends LicenseLine
{

      private String name;
      private boolean additive;

      private static final String prefix = "+";


   //#####################################################################
   //                        constructors
   //#####################################################################

      protected HostList(OptionsKeywords fileKeywords) throws LicenseParseException
      {
        super(fileKeywords);

      int k;

         // verify that we have the right number of tokens and save them if so

            k = tokens.size();

            // Either "KEYWORD name", or "KEYWORD + name" with the plus as its own token.
            if((k < 2) || (k > 3))
              super.throwError(4074);

         if(k == 2)
         {
           // now dig out the state

              name = (String) tokens.elementAt(1);

              if(name.startsWith(prefix))
              {
                // Only one leading '+' is removed.
                name = name.substring(prefix.length());
                additive = true;
              }
              else
              {
                additive = false;
              }
         }
         // allow the '+' as a separate token:
         //    DEBUGLOG + <name>

         else if(k == 3)
         {
           // With three tokens, the middle one must be exactly "+".
           if (prefix.equals((String) tokens.elementAt(1)) == false)
             super.throwError(4074);

           additive = true;
           name = (String) tokens.elementAt(2);
         }

      // set the modified flag as false
         modified = false;
      }

   //#####################################################################
   //                        accessors
   //#####################################################################

      public String getName()
             {return(name);}

      public boolean isAdditive()
             {return(additive);}

   //#####################################################################
   //                     overrides of Object methods
   //#####################################################################

   /**
   * Returns this HostList line back in string format.
   */

      public String toString()
      {
      // put together the output string

         return((isAdditive() ? prefix : "") + getName());
      }

}
