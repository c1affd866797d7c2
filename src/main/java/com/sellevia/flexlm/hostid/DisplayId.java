package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Host id whose value after "DISPLAY=" is kept as an opaque string by SimpleHostId.
 */
public class DisplayId
    extends SimpleHostId
    implements FlexlmConstants {

	/**
	 * DISPLAY is a SimpleHostId.  It takes a String in the form
	 * "DISPLAY=opaquestring".
	 *
	 * @param      hostid a String in the form "DISPLAY=opaquestring".
	 */


	public DisplayId ()
	    throws FlexlmException {
	        // The placeholder value only has to satisfy SimpleHostId parsing.
	        this("DISPLAY=xxxx");
	}


	public DisplayId (String hostid)
	    throws FlexlmException {
	        super(hostid);

	}


    public int getType () {
        return 5;
    }

    public String getKeyword () {
        return "DISPLAY";
    }

	public int getCryptCode () {
		return -1417329716;
	}
}
