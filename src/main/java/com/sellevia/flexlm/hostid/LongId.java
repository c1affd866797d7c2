/*
 * Host id with no keyword whose value, default "ffffffff", is parsed by the IntHostId base in
 * radix 16.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class LongId extends IntHostId
{
  public LongId() throws FlexlmException
  {
    this( "ffffffff" );
  }

  public LongId( String hostid_string ) throws FlexlmException
  {
    super( hostid_string );
  }

  /**
   * Hands the whole string to the value parser without stripping a keyword, since this id has
   * none.
   */
  protected void initHostId( String hostid_string ) throws  FlexlmException
  {
    initHostIdValue( hostid_string );
  }

  public String getKeyword()
  {
    return null;
  }

  public int getType()
  {
    return 01;
  }

  public int getCryptCode()
  {
    return 0;
  }

  protected int getRadix()
  {
    return 16;
  }  
}
