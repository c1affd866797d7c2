package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * Intel host id made of six groups.
 *
 */
public class Intel96Id extends IntelHostId {
  
  /**
   * Create an Intel96Id.  DO NOT USE!
   * @throws FlexlmException
   */
  public Intel96Id() throws FlexlmException {
      // Placeholder in the six-group form, used only to build a reference instance.
      this("ffff-ffff-ffff-ffff-ffff-ffff");
  }

  /**
   * Create an Intel96Id
   * @param value A string in the form "ffff-ffff-ffff-ffff-ffff-ffff"
   * @throws FlexlmException
   */
  public Intel96Id(String value) throws FlexlmException {
      super(value);
  }

  /**
   * Returns the number of elements to use to construct a full string representing a
   * full hostid.
   */
  protected int getGroupCount() {
      return 6;
  }

  /**
   * Returns the type of host id.
   */
  public int getType() {
      return 26;
  }

}
