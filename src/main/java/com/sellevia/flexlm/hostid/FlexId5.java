/*
 * A SENTINEL_KEY hostid that keeps its value as an integer through IntHostId. getRadix supplies
 * base 16 to that base class, matching the placeholder "ffffffff" the no-argument constructor
 * passes.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/** SENTINEL_KEY hostid with a hexadecimal value.
 *
 */

public class FlexId5 extends IntHostId implements FlexlmConstants  {
	 public FlexId5 ()
        throws FlexlmException {
          this("SENTINEL_KEY=ffffffff");
      }

    public FlexId5 (String hostid)
        throws FlexlmException {
           super(hostid);
        }


	public int getType() {
		return 17;
	}

	public String getKeyword() {
		return "SENTINEL_KEY";
	}

	public int getCryptCode() {
		return 101982385;
	}

	protected int getRadix() {
		return 16;
	}

}
