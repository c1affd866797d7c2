package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

import java.net.InetAddress;
import java.util.StringTokenizer;

// A HostId that represents an Internet host id.
//
// An IPv4 address is held as four integers, one per decimal octet;
// an IPv6 address as 32 integers, one per hex digit.  A value of -1
// (written "*") matches anything.
//
// In the string representation, the "INTERNET" keyword causes
// parsing to take place in the INTERNET realm, characterized by
// the "*" symbol.

/** This class is a <CODE>HostId</CODE> subclass that represents an Internet address. */
public class InternetHostId extends HostId implements Sendable
{
    public InternetHostId() throws FlexlmException {
        this( "INTERNET=1.2.3.4" );
    }

    /**
      * String constructor.
      * @param spec a string from which the ID will be constructed.
      */         
    public InternetHostId( String spec ) throws FlexlmException {

        // The keyword prefix is case-sensitive; the address is everything after the first "=".
        if ( !( spec.startsWith( getKeyword() + "=" ) ) ) {
            throw( new FlexlmException(-504,2001) );
        }

        // Now strip off the prefix
        String idString = spec.substring( spec.indexOf( "=" ) + 1 );

        if ( idString.length() < 1 ) {
            throw( new FlexlmException(-503,2002) );
        }
        
        // If there are colons (:) the address is IPV6, otherwise it is IPV4.
        if ( idString.indexOf( ":" ) != -1 ) {
            address = parseIpv6( idString );
        } else {
            address = parseOctets( idString );
        }
    }     

    // ---------------------------------------------------------------------
    // Methods implementing abstract methods in HostId
    // or overriding methods in class HostId
    // ---------------------------------------------------------------------
    public HostId createNew( String spec ) throws FlexlmException {
        return( new InternetHostId( spec ) );
    }
    
    
    public boolean isCurrentHost() {
        // localInternetId returns null when the local address is unknown; matches(null) is false,
        // so this then reports false.
        return( matches( localInternetId() ) );
    }


    
    // Return a HostId that describes the local (first) machine.
    public com.sellevia.flexlm.HostId[] getCurrentHostIds() {
        InternetHostId hostId = localInternetId();

        if ( hostId != null ) {
            InternetHostId[] hostIds = new InternetHostId[1]; 
            hostIds[0] = hostId;
            return( hostIds );                        
        } else
            return( null );
    }

    protected InternetHostId localInternetId() {
        InetAddress addr = null;
        try {
            addr = java.net.InetAddress.getLocalHost();
        } catch( java.net.UnknownHostException e ) {
            return( null );
        } 
        String ip = addr.getHostAddress();

        try { 
            return( new InternetHostId( getKeyword() + "=" + ip ) );
        } catch ( FlexlmException e ) {
            // A local address that this class cannot parse surfaces as an unchecked exception.
            throw( new RuntimeException( "unexpected FlexlmException in InternetId.getLocalIp()" ) );
        }
    }


    public String getKeyword() {
        return( "INTERNET" );
    }

    public int getType() {
        return( 12 );
    }

    public boolean matches( HostId hostId ) {
        // A wildcard on either side matches that position; for example 10.*.1.2 matches 10.5.1.2.
        // IPv4 (4 entries) never matches IPv6 (32 entries).
        if ( hostId == null || !( hostId instanceof InternetHostId ) ) {
            return( false );
        }
        int[] hisAddress = (int[])((InternetHostId)hostId).getValue();

        if ( address.length != hisAddress.length )
            return false;

        for ( int i = 0; i < address.length; i += 1 ) {
            if ( address[i] != WILDCARD && hisAddress[i] != WILDCARD && address[i] != hisAddress[i] ) {
                return( false );
            }
        }
       
       return( true );
    }

    
    public int compareValue( Object o )    {
        // Order is shorter arrays first (IPv4 before IPv6), then by the first differing entry. The
        // wildcard -1 sorts below every real value.
        int[] hisAddress = (int[])o;

        // try to decide the arbitrary questions of partial ordering

        if ( address.length != hisAddress.length )
            return( address.length - hisAddress.length );

        for ( int i = 0; i < address.length; i++ ) {
            if ( address[i] != hisAddress[i] ) {
                return( address[i] - hisAddress[i] );
            }
       }
        return( 0 );
    }

    public Object getValue() {
        return( address );
    }
    
    public int getTypeCode() {
        return( 2088566432 );
    }
    
    public String toString() {
        StringBuffer asString = new StringBuffer();
        String separator = ".";
        if( address.length == 32 ) 
          separator = ":";
        if ( address.length == 4 ) {  
            for ( int i = 0; i < address.length; i += 1 ) {
                if ( i != 0 ) {
                    asString.append( separator );
                }
                if ( address[i] == WILDCARD ) {
                    asString.append( "*" );
                } else {
                    asString.append( address[i] );
                }
            }
        } else {
            // IPv6 is printed as 8 groups of 4 hex digits with no "::" compression; for example
            // "1::2" prints as 1:0:0:0:0:0:0:2, each group zero-padded.
            for ( int i = 0; i < address.length; i += 1 ) {
                if ( i != 0 && i%4 ==0 )
                    asString.append( separator );
                if ( address[i] == WILDCARD ) {
                    asString.append( "*" );
                } else {
                    asString.append( Integer.toHexString( address[i] ) );                        
                }
            }
        }
        return( ( new StringBuffer( getKeyword() + "=" ) ).append( new String( asString ) ).toString() );
    }
    
    /** Does this <B>INTERNET</B> have any non-zero address content? */
    public boolean hasNonZero() {
        if ( hasNonZeroIpv4() ) { return true; }
        if ( hasNonZeroIpv6() ) { return true; }
        return( false );
    }

    /** Does this IPV4 <B>INTERNET</B> ID have any non-zero address content? */
    public boolean hasNonZeroIpv4() {
        return( hasNonZeroWords( 4 ) );
    }

    /** Does this IPV6 <B>INTERNET</B> ID have any non-zero address content? */
    public boolean hasNonZeroIpv6() {
        return( hasNonZeroWords( 32 ) );
    }

    private boolean hasNonZeroWords( int ipLength ) {
        // Only an address of exactly this length counts. A wildcard (-1) counts as non-zero.
        if ( address.length != ipLength ) { return false; }
        boolean nonZero = false;
        for( int idx = 0; idx < ipLength; idx++ ) {
            if ( address[idx] != 0 ) {
                nonZero = true;
                break; // out of for loop
            }
        }
        return nonZero;
    }
    
    //---------------------------------------------------------------------------------------------
    
    private static int[] parseOctets( String text ) throws FlexlmException {
        // Check if it is good: we should have exactly 4 octets (a.b.c.d).
        StringTokenizer st = new StringTokenizer( text, "." );
        
        // The tokenizer drops empty tokens, so "1..2.3.4" has 3 tokens and is rejected, while a
        // leading or trailing dot passes.
        if ( st.countTokens() != 4 ) {
            throw( new FlexlmException(-503,2003) );
        }

        // Replace the string with the integer array

        int[] ints = new int[4];

        for ( int i = 0; i < 4; i++ ) {
            
            String tok = st.nextToken();
            if ( tok.equals( "*" ) ) {
                ints[i] = WILDCARD;
            } else {
                int val = -1;
                try {
                    val = Integer.parseInt( tok );
                } catch ( NumberFormatException e ) {
                    throw( new FlexlmException(-503,2004) );
                }
                if ( val < 0 || val > 255 ) {
                    throw( new FlexlmException(-503,2005) );
                }
                ints[i] = val;
            }
        }
        return( ints );
    }


    //---------------------------------------------------------------------------------------------

    private static int[] parseIpv6( String text ) throws FlexlmException {
        // Check if it is good: we should have between 2 and 8 segments.
        // If there are 8 segments, it is straightforward to parse the string.
        // Otherwise, "::" needs to be expanded to cover all intervening segments.
        StringTokenizer st = new StringTokenizer( text, ":" );
        int[] ints = new int[32];

        // Only non-empty segments are counted, so "::1" has one segment and is rejected.
        if ( st.countTokens() < 2 || st.countTokens() > 8 ) {
            throw( new FlexlmException(-503,2033) );
        }

        //Might have embedded IPV4 address instead of embedding in IPV6
        if ( text.indexOf( '.' ) != -1 ) {
            if ( text.indexOf( '*' ) != -1 ) {
                throw( new FlexlmException(-503,2034) );
            }
            // Only the IPV4 part after the last colon is parsed, by parseOctets.
            return( parseOctets( text.substring( text.lastIndexOf(':') + 1 ) ) );
        }
        
        // If there are fewer than 8 segments, make sure it is a well-formed string
        if ( st.countTokens() != 8 ) {
            if ( text.indexOf( "::" ) ==-1 ) {
                throw( new FlexlmException(-503,2035) );
            } else {
                // Both colons of "::" are counted.
                int numColons = 0;
                for ( int i = 0; i < text.length(); i++ ) {
                    if ( text.charAt( i ) == ':' ) {
                        numColons++;
                    }
                }
                
                // For example "1::2" has 2 colons, so 6 zero segments are inserted, giving 8
                // tokens: 1,00,0,0,0,0,0,2.
                numColons = 8 - numColons; // the number of extra segments needed
                if ( text.startsWith( "::" ) || text.endsWith( "::" ) ) {
                    numColons++;
                }

                //expand the string by adding numColons 0's
                StringBuffer s = new StringBuffer();
                for ( int i=0; i< numColons; i++ ) {
                    s.append( ":0" );
                }

                s = new StringBuffer( text ).insert( text.indexOf( "::" ), s ).insert( text.indexOf( "::" )+1, "0" );
                st = new StringTokenizer( new String( s ), ":" );
            }
        }

        // Other malformed forms can still leave a segment count other than 8; those are rejected
        // here.
        if ( st.countTokens() != 8 ) {
            throw( new FlexlmException(-503,2037) );
        }

        // Replace the string with the integer array
        for ( int i = 0; i < 8; i++ ) {
            String tok = st.nextToken();
            //if the entire segment is a '*' or '****' do a shortcut
            if ( tok.equals( "*" ) || tok.equals( "****" ) ) {
                for ( int ii=0; ii<4; ii++ ) {
                    // ii is the digit within the segment, 4*i builds how much is done already
                    ints[4*i+ii] = WILDCARD;
                }
                continue;
            }
            
            StringBuffer t = new StringBuffer( tok );
            // A segment longer than 4 digits is rejected. Shorter ones are left-padded, so "a"
            // becomes "000a".
            if( tok.length() > 4 ) {
               throw( new FlexlmException(-503,2038) );
            }
            while( t.length() < 4 ) {
                t = t.insert( 0, "0" );
            }
            
            for ( int j = 0; j < 4; j++ ) {
                String digit = t.substring( j, j+1 );
                // A single "*" wildcards one hex digit; for example "12*4" leaves the third digit
                // free.
                if ( digit.equals( "*" ) ) {
                    ints[4*i+j] = WILDCARD;
                    continue;
                }
                int val = -1;
                try {
                    val = Integer.parseInt( digit, 16 );
                } catch ( NumberFormatException e ) {
                    throw( new FlexlmException(-503,2039) );
                }
                if ( val < 0 || val > 15 ) {
                    throw( new FlexlmException(-503,2040) );
                }
                ints[4*i+j] = val;
            }
        }
        return( ints );
    }
    // ---------------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------------
    private static final int WILDCARD = -1;

    /**
     * Always 4 entries (IPv4, decimal octets) or 32 entries (IPv6, hex digits).
     */
    private int[] address;
}
