/*
 * Physical display host id that takes all parsing and matching from SimpleHostId and only supplies
 * its keyword PHY_DISPLAY and type 102.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class PhyDisplayId extends SimpleHostId implements FlexlmConstants
{
  public PhyDisplayId() throws FlexlmException
  {
    this( "PHY_DISPLAY=xxxx" );
  }

  public PhyDisplayId( String hostid_line ) throws FlexlmException
  {
    super( hostid_line );
  }

  public String getKeyword()
  {
    return "PHY_DISPLAY";
  }

  public int getType()
  {
    return 102;
  }
}
