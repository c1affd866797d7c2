package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a "HOSTNAME"
  * for which equality is defined. 
  * See superclass <A>HostId</A> for details.
  */
public class HostNameHostId extends HostId implements Sendable
{
    public HostNameHostId() throws FlexlmException {         
        this( "HOSTNAME=host.foo.com" );
    }
    
    /**
      * String constructor.
      * @param spec a string from which the ID will be constructed.
      */         
    public HostNameHostId( String spec ) throws FlexlmException {     
        // The keyword prefix is case-sensitive. The name after the first "=" is stored
        // lower-cased.
        if ( !( spec.startsWith( getKeyword() + "=" ) ) ) {
            throw( new FlexlmException(-504,2008) );
        }

        // Now strip off the prefix
        String idString = spec.substring( spec.indexOf( "=" ) + 1 );

        if ( idString.length() < 1 ) {
            throw( new FlexlmException(-503,2009) );
        }
        
        hostName = idString.toLowerCase();
    }     
    
    // ---------------------------------------------------------------------
    // Methods implementing abstract methods in HostId
    // or overriding methods in class HostId
    // ---------------------------------------------------------------------

    public HostId createNew( String spec ) throws FlexlmException {
        return( new HostNameHostId( spec ) );
    }

    public boolean isCurrentHost() {
        // Compare the names first, then the addresses they resolve to.
        String localHostName = (String)getLocalHostName();
        // The local name is not lower-cased, so a mixed-case local name can only match through the
        // address lookup below.
        boolean matched = hostName.equals( localHostName );
        if ( !matched ) {
	        try {
	        	// Both names are resolved, which may block on a name-service lookup. If either
	        	// name is unknown, there is no match.
	        	java.net.InetAddress ipAddr1 = java.net.InetAddress.getByName( hostName );
	        	java.net.InetAddress ipAddr2 = java.net.InetAddress.getByName( localHostName );
	        	matched = ipAddr1.equals( ipAddr2 );
	        } catch( java.net.UnknownHostException e ) {
	        	matched = false; 
	        }
	    }
        return( matched );
    }
    
    // Return a HostId that describes the local machine.
    public com.sellevia.flexlm.HostId[] getCurrentHostIds() {
        HostId[] hostIds = new HostId[1]; 
        try {
        	// The local name goes through the constructor, so the result holds it lower-cased.
        	hostIds[0] = new HostNameHostId( getKeyword() + "=" + getLocalHostName() );
        } catch( FlexlmException e ) {
        	throw( new RuntimeException( e.getMessage() ) );
        }
        return( hostIds );                        
    }

    public String getKeyword() {
        return( "HOSTNAME" );
    }

    public int getType() {
        return( 6 );
    }

    public Object getValue() {
        return( hostName );
    }


    public int getTypeCode() {
        return( -1160057087 );
    }


    // ---------------------------------------------------------------------
    // Non-public methods
    // ---------------------------------------------------------------------

    protected String getLocalHostName() {
    	return( super.currentConnectionData().getHostname() );
    }

    // ---------------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------------

    private String hostName;
}
