package com.sellevia.flexlm.c;

import com.sellevia.flexlm.HostId;

/**
  * This class is a special HostId subclass for "FLEXLOCK"; it matches
  * only other FLEXLOCK host ids.
  */
public class FlexLockHostId extends HostId
{
    public FlexLockHostId() throws com.sellevia.flexlm.FlexlmException {         
        this( "FLEXLOCK" );
    }
    
    // -------------------------------------------------
    // Method of specific class
    // -------------------------------------------------
     
    public FlexLockHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {     
        if ( !( spec.equalsIgnoreCase( "FLEXLOCK" ) ) ) {
            throw( new com.sellevia.flexlm.FlexlmException(-504,2025) );
        }
    }     
     
    // -------------------------------------------------
    // Methods implementing abstract methods in HostId 
    // or overriding methods in class HostId
    // -------------------------------------------------

    public HostId createNew( String spec ) throws com.sellevia.flexlm.FlexlmException {
        return( new FlexLockHostId( spec ) );
    }

    public boolean isCurrentHost() {
        // A FLEXLOCK id never counts as the current host, and getCurrentHostIds returns null.
        return( false );
    }

    public boolean matches( HostId hostId ) {
        // Unlike ANY and DEMO, this matches only other FlexLockHostId instances.
        return( hostId instanceof com.sellevia.flexlm.c.FlexLockHostId );
    }

    public String toString() {
        return( "FLEXLOCK" );
    }

    public String getKeyword() {
        return( null );
    }

    public int getType() {
        return( 22 );
    }

    public int getTypeCode() {
        return( 478965537 );
    }

    public Object getValue() {
        return( null );
    }

    protected int compareValue( Object o ) {
        return( 0 );
    }

    public HostId[] getCurrentHostIds() {
        return( null );
    }
}
