/*
 * Represents the DEMO host id, which is accepted only from the text DEMO in any letter case and
 * matches every host. isCurrentHost and matches return true, and compareValue calls every value
 * equal. getCurrentHostIds returns a one-element array holding a fresh DEMO id. There is no value
 * or keyword, so getValue and getKeyword return null, and toString always gives upper-case DEMO.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.HostId;

/**
  * This class is a special HostId subclass that always matches "DEMO".
  */
public class DemoHostId extends HostId
{
    public DemoHostId() throws com.sellevia.flexlm.FlexlmException {         
        this( "DEMO" );
    }
    
    // -------------------------------------------------
    // Method of specific class
    // -------------------------------------------------
     
    public DemoHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {     
        // "demo" and "Demo" pass, while a null spec fails with a NullPointerException rather than
        // a FlexlmException.
        if ( !( spec.equalsIgnoreCase( "DEMO" ) ) ) {
            throw( new com.sellevia.flexlm.FlexlmException(-504,2007) );
        }
    }     
     
    // -------------------------------------------------
    // Methods implementing abstract methods in HostId 
    // or overriding methods in class HostId
    // -------------------------------------------------

    public HostId createNew( String spec ) throws com.sellevia.flexlm.FlexlmException {
        return( new DemoHostId( spec ) );
    }

    public boolean isCurrentHost() {
        return( true );
    }

    /**
     * The argument is ignored, even when it is null.
     */
    public boolean matches( HostId hostId ) {
        return( true );
    }

    public String toString() {
        return( "DEMO" );
    }

    public String getKeyword() {
        return( null );
    }

    public int getType() {
        return( 13 );
    }

    public int getTypeCode() {
        return( 19018842 );
    }

    public Object getValue() {
        return( null );
    }

    protected int compareValue( Object o ) {
        return( 0 );
    }

    public HostId[] getCurrentHostIds() {
        // The catch cannot fire because "DEMO" passes the constructor check, so the single slot is
        // always filled.
        DemoHostId[] hostIds = new DemoHostId[1]; 
        try {
        	hostIds[0] = new DemoHostId( "DEMO" );
        } catch( com.sellevia.flexlm.FlexlmException e ) {
        	// "DEMO" is always accepted
        }
        return( hostIds );                        

    }
}
