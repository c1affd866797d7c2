package com.sellevia.flexlm.c;

import com.sellevia.flexlm.HostId;

/**
  * This class is a special HostId subclass that matches any host ("ANY").
  * See class HostId for details.
  */
public class AnyHostId extends HostId
{
    public AnyHostId() throws com.sellevia.flexlm.FlexlmException {         
        this( "ANY" );
    }
    
    // -------------------------------------------------
    // Method of specific class
    // -------------------------------------------------
     
    public AnyHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {     
        // The keyword is compared ignoring case, so "any" and "Any" are accepted. Any other text
        // is rejected with an exception.
        if ( !( spec.equalsIgnoreCase( "ANY" ) ) ) {
            throw( new com.sellevia.flexlm.FlexlmException(-504,2007) );
        }
    }     
     
    // -------------------------------------------------
    // Methods implementing abstract methods in HostId 
    // or overriding methods in class HostId
    // -------------------------------------------------

    public HostId createNew( String spec ) throws com.sellevia.flexlm.FlexlmException {
        return( new AnyHostId( spec ) );
    }

    public boolean isCurrentHost() {
        return( true );
    }

    /**
     * Matches every other host id unconditionally, whatever its type or value.
     */
    public boolean matches( HostId hostId ) {
        return( true );
    }

    public String toString() {
        return( "ANY" );
    }

    public String getKeyword() {
        return( null );
    }

    public int getType() {
        return( 3 );
    }

    public int getTypeCode() {
        return( -1422454830 );
    }

    public Object getValue() {
        return( null );
    }

    public HostId[] getCurrentHostIds() {
        // Always a one-element array; the catch cannot fire, since the constructor accepts "ANY".
        AnyHostId[] hostIds = new AnyHostId[1]; 
        try {
        	hostIds[0] = new AnyHostId( "ANY" );
        } catch( com.sellevia.flexlm.FlexlmException e ) {
        	// "ANY" is always accepted
        }
        return( hostIds );                        

    }
}
