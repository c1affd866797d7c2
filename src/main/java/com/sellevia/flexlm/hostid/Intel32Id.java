package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * Intel host id made of two groups.
 *
 */
public class Intel32Id extends IntelHostId {
  
  /**
   * Create an Intel32Id.  DO NOT USE!
   * @throws FlexlmException
   */
  public Intel32Id() throws FlexlmException {
      // Placeholder in the two-group form, used only to build a reference instance.
      this("ffff-ffff");
  }

  /**
   * Create an Intel32Id
   * @param value A string in the form "ffff-ffff"
   * @throws FlexlmException
   */
  public Intel32Id(String value) throws FlexlmException {
      super(value);
  }

  /**
   * Returns the number of elements to use to construct a full string representing a
   * full hostid.
   */
  protected int getGroupCount() {
      return 2;
  }
  
  /**
   * Returns the type of host id.
   */
  public int getType() {
      return 24;
  }
    
}
