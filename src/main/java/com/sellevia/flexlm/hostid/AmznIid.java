package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Host id holding an opaque instance string after "AMZN_IID="; it behaves like the other
 * SimpleHostId types.
 */
public class AmznIid
    extends SimpleHostId
    implements FlexlmConstants {

     /**
      * AmznIid is a SimpleHostId.  It takes a String in the form
      * "AMZN_IID=opaquestring".
      *
      * @param      hostid a String in the form "AMZN_IID=opaquestring",
      * where the value is a string whose format is controlled by Amazon.
      */


     public AmznIid ()
       throws FlexlmException {
         // The placeholder value only has to satisfy SimpleHostId parsing. It is not a real
         // instance.
         this("AMZN_IID=i-xxxx");
     }


     public AmznIid (String hostid)
        throws FlexlmException {
           super(hostid);

        }


    public int getType () {
        return 503;
     }

     public String getKeyword () {
        return "AMZN_IID";
     }

   public int getCryptCode () {
     return -1430585220;
   }
}
