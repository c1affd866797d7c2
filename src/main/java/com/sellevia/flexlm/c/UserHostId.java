package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a "USER"
  * for which equality is defined. 
  * See superclass <A>HostId</A> for details.
  */
public class UserHostId extends HostId implements Sendable
{
    public UserHostId() throws FlexlmException {         
        this( "USER=xxxx" );
    }
    
    /**
      * String constructor.
      * @param spec a string from which the ID will be constructed.
      */         
    public UserHostId( String spec ) throws FlexlmException {     
        // The keyword prefix is case-sensitive. Everything after the first "=" is the user name,
        // stored as given.
        if ( !( spec.startsWith( getKeyword() + "=" ) ) ) {
            throw( new FlexlmException(-504,2031) );
        }

        // Now strip off the prefix
        String idString = spec.substring( spec.indexOf( "=" ) + 1 );

        if ( idString.length() < 1 ) {
            throw( new FlexlmException(-503,2032) );
        }
        
        userName = idString;
    }     
    
    // ---------------------------------------------------------------------
    // Methods implementing abstract methods in HostId
    // or overriding methods in class HostId
    // ---------------------------------------------------------------------

    public HostId createNew( String spec ) throws FlexlmException {
        return( new UserHostId( spec ) );
    }

    public boolean isCurrentHost() {
        // User names are compared ignoring case.
        return( userName.equalsIgnoreCase( getLocalUserName() ) );
    }
    
    // Return a HostId that describes the local user.
    public HostId[] getCurrentHostIds() {
        HostId[] hostIds = new HostId[1]; 
        try {
        	// If the local user name is empty, the constructor fails; that failure is turned into
        	// an unchecked exception.
        	hostIds[0] = new UserHostId( getKeyword() + "=" + getLocalUserName() );
        } catch( FlexlmException e ) {
        	throw( new RuntimeException( e.getMessage() ) );
        }
        return( hostIds );                        
    }

    public Object getValue() {
        return userName;
    }
    
    public String getKeyword() {
        return( "USER" );
    }

    public int getType() {
        return( 4 );
    }

    public int getTypeCode() {
        return( -1172994910 );
    }


    // ---------------------------------------------------------------------
    // Non-public methods
    // ---------------------------------------------------------------------

    private String getLocalUserName() {
        return( super.currentConnectionData().getUsername() );
    }

    // ---------------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------------

    private String userName;
}
