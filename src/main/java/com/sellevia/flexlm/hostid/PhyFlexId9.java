/*
 * PHY_FLEXID host id of type 84 whose value must carry the prefix "9" before a dash;
 * PhyFlexStringHostId does the parsing.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId9 extends PhyFlexStringHostId
{
public PhyFlexId9() throws FlexlmException
  {
    this( "PHY_FLEXID=9-ffffffff" );
  }

  public PhyFlexId9( String hostid_line ) throws FlexlmException
  {
    super( hostid_line );
  }

  public int getType()
  {
    return 84;
  }  
  
  protected String getValuePrefix () { return "9"; }
}
