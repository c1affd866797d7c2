package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Sendable;

/*************************************************************************

                    C O M M E N T   C L A S S

     This object is used to hold an entire line containing a FLEXlm style
   comment.

 ************************************************************************/

public class Comment extends Feature implements Sendable
{

    // the text of the comment

       private String text;

    //#######################################################
    //                constructors
    //#######################################################

      public Comment(OptionsFileLine line)
      {
        // The whole raw line is kept and printed back unchanged.
        text = line.getText();
        this.sourceVersion = line.getSourceVersion();

       // set the modified flag as false

          modified = false;
      }

    //#######################################################
    //         implementation of the Sendable interface
    //#######################################################

      public void parse()
      {
      }

      /**
       * Comments carry no signature, so they are always usable.
       */
      public boolean isUsable()
           {return(true);}

    //#######################################################
    //            overrides of Object methods
    //#######################################################

       public String toString()
              {return(text);}
}
