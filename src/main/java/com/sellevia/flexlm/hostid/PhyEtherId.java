/*
 * Ethernet host id that keeps the 12-hex-character text for toString and the six decoded bytes for
 * getValue and compareValueTo. It never reports itself as the current host, and getCurrentHostIds
 * returns null.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class PhyEtherId extends HostId implements FlexlmConstants
{
  private String ethernetAddress;
  private byte [] ethernetBytes;

  public PhyEtherId() throws FlexlmException
  {
    this( "PHY_ETHER=000000000000" );
  }

  public PhyEtherId( String hostid_line ) throws FlexlmException
  {
    if( hostid_line == null )
    {
      // flip out about no ethernet address specified
      throw new FlexlmException( -503, 2064 );
    }
    if( !hostid_line.startsWith( this.getKeyword() + "=" ) )
    {
      // flip out about invalid ethernet address string
      throw new FlexlmException( -503, 2064 );
    }
    int pos = hostid_line.indexOf("=");
    // Surrounding spaces are trimmed; separators such as colons make the length differ from 12,
    // and the line is rejected with 2063.
    String tmpEthernetAddress = hostid_line.substring(pos + 1).trim();
    if( tmpEthernetAddress.length() != 12 )
    {
      // flip out about invalid ethernet address string
      throw new FlexlmException( -503, 2063 );
    }
    if( !isHex( tmpEthernetAddress ) )
    {
      // flip out about invalid ethernet address because of non-hex
      throw new FlexlmException( -503, 2063 );
    }
    this.ethernetAddress = tmpEthernetAddress; 
    // getEtherBytes relies on the length and hex checks above, so its parseInt calls cannot fail
    // here.
    this.ethernetBytes = this.getEtherBytes(tmpEthernetAddress);
  }

  public HostId createNew( String string ) throws FlexlmException
  {
    return new PhyEtherId( string );
  }

  public boolean isCurrentHost()
  {
    return false;
  }

  public HostId [] getCurrentHostIds()
  {
    HostId [] ids = null;

    return ids;
  }

  public String getKeyword()
  {
    return "PHY_ETHER";
  }

  public int getType()
  {
    return 103;
  }

  public String toString()
  {
    return( getKeyword() + "=" + this.ethernetAddress );
  }

  public Object getValue()
  {
    return this.ethernetBytes;
  }

  private byte[] getEtherBytes(String enetString) {
	byte[] result = new byte[6];
	for(int index = 0; index < 6; index++) {
		String byteVal = enetString.substring(index*2, (index*2) + 2);
		// Each pair of characters becomes one byte; for example "ff" parses to 255 and is stored
		// as (byte) -1.
		result[index] = (byte) Integer.parseInt(byteVal, 16);
	}
  
	return result;
  }

	protected int compareValueTo(Object o)
	{
		byte[] otherEnetBytes = (byte[]) o;
		byte[] curEnetBytes = (byte[]) this.getValue();
		for (int index = 0; index < 6; index++)	{
			if(curEnetBytes[index] != otherEnetBytes[index])
				return (curEnetBytes[index] & 0xFF) - (otherEnetBytes[index] & 0xFF);
		}
		return 0;
	}
  
}
