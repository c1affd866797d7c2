package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Host id whose value after "DOMAIN=" is kept as an opaque string by SimpleHostId.
 */
public class DomainId
    extends SimpleHostId
    implements FlexlmConstants {

	/**
	 * DOMAIN is a SimpleHostId.  It takes a String in the form
	 * "DOMAIN=opaquestring".
	 *
	 * @param      hostid a String in the form "DOMAIN=opaquestring".
	 */


	public DomainId ()
	    throws FlexlmException {
	        // The placeholder value only has to satisfy SimpleHostId parsing.
	        this("DOMAIN=xxxx");
	}


	public DomainId (String hostid)
	    throws FlexlmException {
	        super(hostid);

	}


    public int getType () {
        return 19;
    }

    public String getKeyword () {
        return "DOMAIN";
    }

	public int getCryptCode () {
		return 1238783225;
	}
}
