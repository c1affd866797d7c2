package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/** FlexIntHostId
 *
 */

public abstract class FlexIntHostId extends IntHostId {
   public FlexIntHostId (String hostid)
        throws FlexlmException {
        super(hostid);
    }


	/**
	 * Every subclass shares the "FLEXID=" keyword and is told apart by the prefix before the
	 * hyphen.
	 */
	protected void initHostId(String id) throws FlexlmException {
	  if (!id.startsWith("FLEXID="))
      throw new FlexlmException(-504, 2029);
	  String idVal = id.substring(id.indexOf("=") + 1);
	  initHostIdValue(idVal);
	}

  protected void initHostIdValue(String id) throws FlexlmException {

    // for Flex use only: value must have a prefix.  Throw exception if
    // none.  This code changes id by removing the prefix which must
    // match that expected by the subclass getValuePrefix()

    int hyphen = id.indexOf("-");

    // The value must contain a hyphen. For example, "9-1234" splits into the prefix "9" and the
    // value "1234".
    if (hyphen < 0) // if no prefix?
        throw new FlexlmException(-503, 2025);

    String prefix = id.substring(0, hyphen);

    // The prefix is compared exactly, including case, so "a-..." does not match the prefix "A".
    if (!prefix.equals(getValuePrefix())) // if prefix mismatch
        throw new FlexlmException(-503, 2026);

    id = id.substring(hyphen + 1);

        super.initHostIdValue(id);
  }


  public String getKeyword() {
    return "FLEXID=" + getValuePrefix();
  }

   protected int getRadix() {
     return 16;
  }

  /**
   * return the value prefix expected before the hyphen
   */
  abstract String getValuePrefix();

   public String toString() {
     // The mask prints the value as unsigned. For example, -1 prints as "ffffffff", not "-1".
     return  getKeyword() + "-" + Long.toString(this.getIntValue() & 0xffffffffl,
                                                  getRadix());
    }


}
