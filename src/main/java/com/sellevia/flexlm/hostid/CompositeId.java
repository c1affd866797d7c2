package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Host id whose value after "COMPOSITE=" is kept as an opaque string by SimpleHostId.
 */
public class CompositeId
    extends SimpleHostId
    implements FlexlmConstants {

     /**
      * COMPOSITE is a SimpleHostId.  It takes a String in the form
      * "COMPOSITE=opaquestring".
      *
      * @param      hostid a String in the form "COMPOSITE=opaquestring",
      */


     public CompositeId () throws FlexlmException {
         // The placeholder value only has to satisfy SimpleHostId parsing.
         this("COMPOSITE=xxxx");
     }


     public CompositeId (String hostid) throws FlexlmException {
           super(hostid);
        }


    public int getType () {
	return 31;
     }

     public String getKeyword () {
	return "COMPOSITE";
     }

     public int getCryptCode () {
        return 596128796;
     }
}
