/*
 * Parses and holds an LMB_INTERNET host id, storing an IPv4 address as four octets and a pure IPv6
 * address as 32 single hex digits, with WILDCARD marking each position written as "*". The
 * constructor checks the keyword and then picks the IPv6 parser if the value has any colon, and
 * the IPv4 parser otherwise. An IPv6 address with a dotted tail keeps only that tail, so it
 * becomes a 4-entry id. matches compares two ids position by position and ignores any position
 * that is a wildcard on either side. isCurrentHost and getCurrentHostIds build an id from
 * InetAddress.getLocalHost() through getLocalIp.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class LmbInternetId extends HostId implements FlexlmConstants
{
  /**
   * Marks a wildcard position; it cannot clash with a parsed entry, since octets lie in 0..255 and
   * hex digits in 0..15.
   */
  private static final int WILDCARD = -1;
  /**
   * Holds 4 entries (IPv4 or mixed form) or 32 entries (pure IPv6, one hex digit each); matches,
   * toString and isIP use the length to tell the two forms apart.
   */
  private int [] id;

  public LmbInternetId() throws FlexlmException
  {
    // Parses a fixed sample line, giving id = {1, 2, 3, 4}.
    this ("LMB_INTERNET=1.2.3.4");
  }

  public LmbInternetId( String hostid_line ) throws FlexlmException
  {
    // LMB_INTERNET=1.2.3.4

    if( !hostid_line.startsWith( getKeyword() + "=" ) )
      throw new FlexlmException( -504, 2114 );

    // The text after the first "=", which is the one ending the keyword, because the prefix check
    // has just passed.
    String value = hostid_line.substring( hostid_line.indexOf("=") + 1 );
    if( value.length() < 1 )
      throw new FlexlmException( -503, 2115 ); // no IP address specified

    if(value.indexOf(":")!=-1)id = parseV6AddrString(value);
    else id = parseOctetString(value);
  }

  public HostId createNew( String string ) throws FlexlmException
  {
    return new LmbInternetId( string );
  }

	// parses a v4 (octet) dotted address
	private static int[] parseOctetString( String ip ) throws FlexlmException	{
    	int[] value = null;
	    // StringTokenizer skips empty pieces, so a leading or doubled dot adds no token to the
	    // count of four.
	    StringTokenizer tokens = new StringTokenizer( ip, "." );
		if( tokens.countTokens() != 4 )
			throw new FlexlmException( -503, 2116 ); // ip address does not contain four tokens
  
	    value = new int[4];
  
  		for( int i = 0; i < 4; i++ ) {
    		String token = tokens.nextToken();
    		// check for wildcard
    		if( token.equals( "*" ) )
      			value[i] = WILDCARD;
    		else {
      			boolean success=false;
      			int tmpVal = 0;
      			try {
        			tmpVal = Integer.parseInt( token );
        			success=true;
      			}
      			catch( NumberFormatException e ) {
        			throw new FlexlmException( -503, 2117 ); // not a number
      			}
	      		
				// Keeps each octet within one byte; for example "256" fails here with 2118, while
				// "*" has already been taken as a wildcard.
				if( tmpVal < 0 || tmpVal > 255 )
		        	throw new FlexlmException( -503, 2118 ); // out of range

      			value[i] = tmpVal;
    		}
		}	
  		return value;
  	}


	// parses a v6 address, either pure hex groups or mixed with a trailing v4 part
	private static int[] parseV6AddrString( String v6Addr) throws FlexlmException	{
		      
		// "::" yields no empty token, so "1::2" counts as 2 tokens here and passes the 2..8 check.
		StringTokenizer tokens = new StringTokenizer( v6Addr, ":" );
		int[] value;
		if( tokens.countTokens() >= 2 && tokens.countTokens() <= 8 ) {
			
			// mixed format? 
			// In the mixed form only the text after the last colon is kept, so the result has 4
			// entries, the same as a plain IPv4 address.
			if(v6Addr.indexOf('.') != -1) {
				if(v6Addr.indexOf('*') != -1) throw new FlexlmException( -503, 2120 ); 	// no wildcard in mixed format
				String ipv4Addr = v6Addr.substring(v6Addr.lastIndexOf(':') + 1);
	    		value = parseOctetString(ipv4Addr);
			}
				
			// pure v6
			else	{
				value = new int[32];
				// Rebuilds a compressed address as eight explicit groups: zeroCount is 8 minus the
				// number of colons, plus one if "::" is at an end. For "1::2": 2 colons give 6,
				// and zeroStr is ":0" six times. Inserting it before "::" gives
				// "1:0:0:0:0:0:0::2", and inserting "0" after the first colon gives
				// "1:00:0:0:0:0:0::2", which yields 8 tokens: 1, 00, 0, 0, 0, 0, 0, 2.
				if(tokens.countTokens() != 8) {
					// fewer than eight groups: expand "::" into zero groups
					if(v6Addr.indexOf("::") == -1)
						throw new FlexlmException( -503, 2121 );
					char ch;
					int colonCount = 0;
					for(int i = 0; i < v6Addr.length(); i++) {
						ch = v6Addr.charAt(i);
						if(ch == ':')
							colonCount++;
					}
					int zeroCount = 8 - colonCount;
					if(v6Addr.startsWith("::") || v6Addr.endsWith("::"))
						zeroCount++;
					StringBuffer zeroStr = new StringBuffer();
				
					for(int i = 0; i < zeroCount; i++) {
						zeroStr.append(":0");
					}	
					StringBuffer sb = new StringBuffer(v6Addr);
					sb = sb.insert(v6Addr.indexOf("::"), zeroStr);
					sb = sb.insert(v6Addr.indexOf("::")+1, "0");
					v6Addr = sb.toString();
					tokens = new StringTokenizer(v6Addr, ":" );
				}
				// Reached both when no expansion was needed and after it; any group count other
				// than eight is rejected here.
				if( tokens.countTokens() != 8 )
					throw new FlexlmException( -503, 2122 ); // ip address does not contain eight tokens
	
				for( int i = 0; i < 8; i++ ) {
					String token = tokens.nextToken();
					// check for wildcard
					if(!(token.equals("*") || token.equals("****")))	{
						// process the digits
						StringBuffer sb = new StringBuffer(token);
						if(token.length() > 4)
							throw new FlexlmException( -503, 2123 ); //  token > 4
						// Pads on the left, so "a" becomes "000a" and is stored as 0, 0, 0, 10.
						while(sb.length() < 4)
							sb = sb.insert(0, "0");
						String digitStr;
						for(int j = 0; j < 4; j++)	{
							digitStr = sb.substring(j,j+1);
							if(digitStr.equals("*"))	
								value[(i*4)+j] = WILDCARD;
							else {
								boolean hexSuccess=false;
								int digitInt = 0;
								try {
									// Parses a single character in base 16, so a lone sign or any
									// non-hex character throws and is reported as 2124.
									digitInt = Integer.parseInt( digitStr, 16 );
									hexSuccess=true;
								}
								catch( NumberFormatException e ) {
									throw new FlexlmException( -503, 2124 ); // not a number
								}
			      						
								if( digitInt < 0 || digitInt > 15 )
									throw new FlexlmException( -503, 2125 ); // out of range
	
								value[(i*4)+j] = digitInt;
							}
						}			
					}
					else	{
						value[(i*4)+0] = WILDCARD;
						value[(i*4)+1] = WILDCARD;
						value[(i*4)+2] = WILDCARD;
						value[(i*4)+3] = WILDCARD;
					}
				}
			}				
  		}//if( tokens.countTokens() >= 2 
  		else
  			throw new FlexlmException( -503, 2119 ); // wrong number of groups

  		return value; 
	}

  	public boolean isCurrentHost()
  	{
	    LmbInternetId local_ip = null;

	    // getLocalIp returns null if the local host cannot be resolved, and matches(null) then
	    // returns false.
	    local_ip = this.getLocalIp();

	    return matches( local_ip );
  	}

  	public HostId [] getCurrentHostIds()
  	{
	    LmbInternetId local_ip = this.getLocalIp();

    	if( local_ip != null )
      	{
			LmbInternetId [] ids = { local_ip };
  
			return ids;
      	}
    	// Null when the local address could not be determined.
    	return null;
  	}

  	protected LmbInternetId getLocalIp()
  	{
		InetAddress address = null;
		try
		  {
		    // Throws UnknownHostException when the local host name does not resolve; that case is
		    // reported as null rather than an exception.
		    address = InetAddress.getLocalHost();
		  }
		catch( UnknownHostException e )
		  {
		    return null;
		  }
		String ip = address.getHostAddress();

	    LmbInternetId result = null;
	    try
	    {
			// Runs the local textual address through the same constructor, so it takes the IPv4 or
			// IPv6 path just as a license line would.
			result = new LmbInternetId( getKeyword() + "=" + ip );
	    }
		catch( FlexlmException lme )
		{
			// A parse failure here is turned into an unchecked exception, so callers of
			// isCurrentHost only need to handle a null result.
			throw new RuntimeException( "unexpected FlexlmException in LmbInternetId.getLocalIp()" );
		}
	    return result;
    }

  	public String getKeyword()
  	{
		return "LMB_INTERNET";
	}

	public int getType()
  	{
		return 202;
	}

  	public boolean matches( HostId hid )
	{
		boolean result = true;
		if (hid == null || !(hid instanceof LmbInternetId))
		{
			result = false;
			return result;
		}
		LmbInternetId lid = (LmbInternetId)hid;
		int [] otherId = (int [])lid.getValue();
	
		if( id.length != otherId.length )
			result = false;
		else
			for( int i = 0; i < id.length; i++ )
	  			if( id[i] != WILDCARD && otherId[i] != WILDCARD &&
		      		id[i] != otherId[i] )
				{
		    		result = false;
				}
	  	return result;
	}

  	public int compareValueTo( Object o )
	{
		// Expects o to be another id's int array, as returned by getValue. It orders by length
		// first and then by the first differing entry, so WILDCARD (-1) sorts below every digit.
		int [] otherId = (int [])o;
		if( id.length != otherId.length )
	  		return id.length - otherId.length;
		for( int i = 0; i < id.length; i++ )
	  	if( id[i] != otherId[i] )
		    	return( id[i] - otherId[i] );
	  	return 0;
	}

  	public Object getValue()
  	{
		return id;
	}

  	public String toString()
  	{
	    StringBuffer sb = new StringBuffer();
	    
	    String radixSep = ".";
	    
	    // if we are v6 addresses replace separators and radix
	    if(id.length == 32)	{
	    	radixSep = ":";
	    }//if( id.length == 32 ) 
   
		// v4 address
		if(id.length == 4) {
			for( int i = 0; i < id.length; i++ )
			{
			    if( i != 0 )
					sb.append( radixSep );
			    if( id[i] == WILDCARD )
					sb.append( "*" );
			    else
					sb.append( id[i] );
			}//for()
		}
		// v6 address
		else {
			// Emits one hex digit per entry and a separator every fourth entry, so leading zeros
			// are kept: "1::2" prints as "0001:0000:0000:0000:0000:0000:0000:0002".
			for( int i = 0; i < id.length; i++ )
			{
				if( i != 0 && (i % 4) == 0 )
					sb.append( radixSep );
				if( id[i] == WILDCARD )
					sb.append( "*" );
				else
					sb.append( Integer.toHexString( id[i] ) );
			}
		}

	    return getKeyword() + "=" + new String( sb );
	}

	public boolean isIP()	{
		if(isIP4())
			return true;
		return isIP6();
	}
	
	public boolean isIP4()	{
		return checkOctets(4);
	}

	public boolean isIP6()	{
		return checkOctets(32);
	}
	
	// true if the address has n parts and at least one of them is non-zero
	private boolean checkOctets(int n)	{
		if(id.length != n)
			return false;
		else	{
			boolean nonZero = false;
			for(int i = 0; i < n; i++)	{
				if(id[i] != 0)
					return true;
			}
			return nonZero;
		}
	}

}
