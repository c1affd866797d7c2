/*
 * PHY_FLEXID host id of type 85 whose value must carry the prefix "10" before a dash;
 * PhyFlexStringHostId does the parsing.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId10 extends PhyFlexStringHostId
{
public PhyFlexId10() throws FlexlmException
  {
    this( "PHY_FLEXID=10-ffffffff" );
  }

  public PhyFlexId10( String hostid_line ) throws FlexlmException
  {
    super( hostid_line );
  }

  public int getType()
  {
    return 85;
  }  
  
  protected String getValuePrefix () { return "10"; }
  
}
