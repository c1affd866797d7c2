/*
 * PHY_FLEXID host id of type 86 whose value must carry the prefix "11" before a dash;
 * PhyFlexStringHostId does the parsing.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId11 extends PhyFlexStringHostId
{
public PhyFlexId11() throws FlexlmException
  {
    this( "PHY_FLEXID=11-ffffffff" );
  }

  public PhyFlexId11( String hostid_line ) throws FlexlmException
  {
    super( hostid_line );
  }

  public int getType()
  {
    return 86;
  }  
  
  protected String getValuePrefix () { return "11"; }
}
