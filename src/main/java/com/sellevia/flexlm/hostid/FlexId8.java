/*
 * A FLEXID hostid with the value prefix "11-"; FlexStringHostId compares the text before the first
 * hyphen with getValuePrefix and forms keyword "FLEXID=11".
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class FlexId8 extends FlexStringHostId {

	 public FlexId8 ()
        throws FlexlmException {
          this("FLEXID=11-ffffffff");
      }


	public FlexId8(String hostid) throws FlexlmException {
	  super(hostid);
	}




	public int getType() {
		return 52;
	}

	public int getCryptCode() {
		return -1430585220;
	}

	protected String getValuePrefix() {
		return "11";
	}
}
