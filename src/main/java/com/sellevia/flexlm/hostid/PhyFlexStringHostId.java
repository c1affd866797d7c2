/*
 * Base for PHY_FLEXID host ids. initHostId checks the literal "PHY_FLEXID=" prefix and passes the
 * rest to initHostIdValue. That method splits the rest at the first dash, checks the part before
 * it against the subclass's getValuePrefix, and hands the part after it to SimpleHostId.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public abstract class PhyFlexStringHostId extends SimpleHostId
{
  public PhyFlexStringHostId( String hostid_string ) throws FlexlmException
  {
    super( hostid_string );
  }

  protected void initHostId( String hostid_string ) throws  FlexlmException
  {
    if( !hostid_string.startsWith( "PHY_FLEXID=" ) )
      throw new FlexlmException( -504, 2065 );

    String value = hostid_string.substring( hostid_string.indexOf("=") + 1 );
    initHostIdValue( value );
  }

  // value has the form <prefix>-<id>, the prefix must match getValuePrefix()
  protected void initHostIdValue( String hostid_value ) throws FlexlmException
  {
    // For "10-ffffffff", the prefix is "10" and "ffffffff" goes to SimpleHostId; the same value
    // given to PhyFlexId9 fails with 2067.
    int dash_idx = hostid_value.indexOf("-");
    if( dash_idx < 0 )
      throw new FlexlmException( -503, 2066 );
    String prefix = hostid_value.substring( 0, dash_idx );
    if( !prefix.equals( getValuePrefix() ) )
      throw new FlexlmException( -503, 2067 );

    super.initHostIdValue( hostid_value.substring( dash_idx + 1 ) );
  }

  public String getKeyword()
  {
    // Includes the prefix, so toString yields "PHY_FLEXID=10-" followed by the value.
    return "PHY_FLEXID=" + getValuePrefix();
  }
  
  abstract String getValuePrefix();

  public String toString() {
    return getKeyword() + "-" + getValue();
  }

}
