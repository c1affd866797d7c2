package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/** FlexStringHostId
 *
 */

public abstract class FlexStringHostId extends SimpleHostId {

  public FlexStringHostId (String hostid)
        throws FlexlmException {
        super(hostid);
    }


	/**
	 * Same format as FlexIntHostId, but the part after the prefix is kept as a string.
	 */
	protected void initHostId(String id) throws FlexlmException {
	  if (!id.startsWith("FLEXID="))
      throw new FlexlmException(-504, 2030);
	  String idVal = id.substring(id.indexOf("=") + 1);
	  initHostIdValue(idVal);
	}

  protected void initHostIdValue(String id) throws FlexlmException {

    // for Flex use only: value must have a prefix.  Throw exception if
    // none.  This code changes id by removing the prefix which must
    // match that expected by the subclass getValuePrefix()

    int hyphen = id.indexOf("-");

    // The first hyphen ends the prefix, so "10-ab-cd" has prefix "10" and value "ab-cd".
    if (hyphen < 0) // if no prefix?
        throw new FlexlmException(-503, 2027);

    String prefix = id.substring(0, hyphen);

    // The prefix is compared exactly against getValuePrefix, so "10" and "010" differ.
    if (!prefix.equals(getValuePrefix())) // if prefix mismatch
        throw new FlexlmException(-503, 2028);

    id = id.substring(hyphen + 1);

        super.initHostIdValue(id);
  }


  public String getKeyword() {
    return "FLEXID=" + getValuePrefix();
  }

  abstract String getValuePrefix();

   public String toString() {
     // Reproduces the input form "FLEXID=prefix-value".
     return  getKeyword() + "-" + this.getValue();
    }


}
