/*
 * A FLEXID hostid whose value needs the "9-" prefix; FlexStringHostId checks that prefix and forms
 * the keyword "FLEXID=9" from getValuePrefix.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class FlexId3 extends FlexStringHostId
{

	 public FlexId3 ()
        throws FlexlmException {
          this("FLEXID=9-ffffffff");
      }


	public FlexId3(String hostid) throws FlexlmException {
	  super(hostid);
	}





	public int getType() {
		return 15;
	}

	public int getCryptCode() {
		return 699101796;
	}

	protected String getValuePrefix() {
		return "9";
	}
}
