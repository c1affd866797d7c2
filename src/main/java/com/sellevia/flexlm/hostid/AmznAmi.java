package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Host id whose value is kept as an opaque string after the "AMZN_AMI=" keyword; parsing and
 * matching come from SimpleHostId.
 */
public class AmznAmi
    extends SimpleHostId
    implements FlexlmConstants {

     /**
      * AmznAmi is a SimpleHostId.  It takes a String in the form
      * "AMZN_AMI=opaquestring".
      *
      * @param      hostid a String in the form "AMZN_AMI=opaquestring",
      * where the value is a string whose format is controlled by Amazon.
      */


     public AmznAmi ()
       throws FlexlmException {
         // The placeholder value only has to get past the SimpleHostId parsing. It does not name a
         // real image.
         this("AMZN_AMI=ami-xxxx");
     }


     public AmznAmi (String hostid)
        throws FlexlmException {
           super(hostid);

        }


    public int getType () {
        return 502;
     }

     public String getKeyword () {
        return "AMZN_AMI";
     }

   public int getCryptCode () {
     return -1430585220;
   }
}
