/*
 * Host name id that stores the name in lowercase. isCurrentHost first compares it as a string with
 * the host name from the current connection data, then compares the addresses both names resolve
 * to. getCurrentHostIds wraps that current name in a single new id.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PhyHostnameId extends HostId implements FlexlmConstants
{
  private String hostname;

  public PhyHostnameId() throws FlexlmException
  {
    this( "PHY_HOSTNAME=host.foo.com" );
  }

  public PhyHostnameId( String hostid_line ) throws FlexlmException
  {
    // PHY_HOSTNAME=host.foo.com

    if( !hostid_line.startsWith( getKeyword() + "=" ) )
      throw new FlexlmException( -504, 2068 );
    String value = hostid_line.substring( hostid_line.indexOf("=") + 1 );
    if( value.length() < 1 )
      throw new FlexlmException( -503, 2069 ); // no host name specified
      
    // Only the stored name is lowercased; the current name is compared as given, so a mixed-case
    // current name falls through to the address check.
    this.hostname = value.toLowerCase();
  }

  public HostId createNew( String string ) throws FlexlmException
  {
    return new PhyHostnameId( string );
  }

  public boolean isCurrentHost()
  {
    boolean result = false;
    String current = getCurrent();

    // fall back to comparing the resolved addresses
    if( this.hostname.equals( current ) )  result = true;
    else
	    try {
	    	// Either name failing to resolve gives false; when both resolve, InetAddress.equals
	    	// compares the addresses, not the names.
	    	InetAddress wanted = InetAddress.getByName( this.hostname );
	    	InetAddress have = InetAddress.getByName( current );
	    	result = wanted.equals(have);
	    } catch( UnknownHostException e ) {
	    	result = false;
	    }
	    
    return result;
  }

  public HostId [] getCurrentHostIds()
  {
    HostId [] ids = new HostId[1];

    try {
      // An empty current name would make the constructor throw 2069, which is rethrown here as an
      // unchecked exception.
      ids[0] = new PhyHostnameId( getKeyword() + "=" + getCurrent() );
    } catch( FlexlmException e ) {
      // This shouldn't throw anything, so we really can't do much if it does
      throw new RuntimeException( e.getMessage() );
    }

    return ids;
  }

  public String getKeyword()
  {
    return "PHY_HOSTNAME";
  }

  public int getType()
  {
    return 104;
  }

  public Object getValue()
  {
    return this.hostname;
  }

  protected String getCurrent()
  {
    return super.currentConnectionData().getHostname();
  }
}
