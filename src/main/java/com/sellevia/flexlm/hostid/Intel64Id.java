package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * Intel host id made of four groups.
 */
public class Intel64Id extends IntelHostId {
  
  /**
   * Create an Intel64Id.  DO NOT USE!
   * @throws FlexlmException
   */
  public Intel64Id() throws FlexlmException {
      // Placeholder in the four-group form, used only to build a reference instance.
      this("ffff-ffff-ffff-ffff");
  }

  /**
   * Create an Intel64Id
   * @param value A string in the form "ffff-ffff-ffff-ffff"
   * @throws FlexlmException
   */
  public Intel64Id(String value) throws FlexlmException {
      super(value);
  }

  /**
   * Returns the number of elements to use to construct a full string representing a
   * full hostid.
   */
  protected int getGroupCount() {
      return 4;
  }

  /**
   * Returns the type of host id.
   */
  public int getType() {
      return 25;
  }
  
}
