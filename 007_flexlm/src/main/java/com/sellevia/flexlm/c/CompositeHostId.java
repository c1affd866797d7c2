/*
 * Holds a space-separated list of host ids, each parsed by HostId.fromString with the shared
 * HostSecurity, and counts as the current host when any member does. The constructor fills the
 * hostIds array once. isCurrentHost walks that array. toString joins the members inside quotes,
 * and equals compares those quoted strings. createNew reuses the stored security object so new
 * instances parse the same way. Keyword, type, type code and current-id queries return fixed
 * values.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;

import java.util.StringTokenizer;

/**
  * This class is a HostId subclass that represents a set of
  * HostIds.
  * <p>
  * The HostId is specified in license entries as HostIds
  * delimited by spaces.
  */
public class CompositeHostId extends HostId implements Sendable
{
    public CompositeHostId( String spec, HostSecurity hostSecurity ) throws com.sellevia.flexlm.FlexLmException {         
        security = hostSecurity;
        StringTokenizer tokenizer = new StringTokenizer( spec, " " );
        // countTokens is read before any nextToken, so the array size equals the number of pieces.
        // Runs of spaces give no empty tokens, so "A  B" gives 2. A blank spec gives an empty
        // array.
        int count = tokenizer.countTokens();
        hostIds = new HostId[count];
        for ( int i = 0; i < count; i++ ) {
        	// If any member fails to parse, its exception propagates and no composite is built.
        	hostIds[i] = com.sellevia.flexlm.HostId.fromString( tokenizer.nextToken(), hostSecurity );
        }
    }
    
    // -------------------------------------------------
    // Methods implementing abstract methods in HostId
    // -------------------------------------------------

    public HostId createNew( String spec ) throws com.sellevia.flexlm.FlexLmException {
        return( new CompositeHostId( spec, security ) );
    }

    public boolean isCurrentHost() {
    	// An empty array never matches, so the result is false.
    	for ( int i = 0; i < hostIds.length; i++ ) {
        	if ( hostIds[i].isCurrentHost() ) {
        		return( true );
        	}
        }
        return( false );
    }
    
	public HostId[] getCurrentHostIds() {
		return( null );
	}
	    
    public String getKeyword() {
        return( null );
    }
    
    public int getType() {
        return( -1 );
    }
    
    public int getTypeCode() {
        return( 0 );
    }
    
    public Object getValue() {
        return( hostIds );
    }
    
    public boolean equals( Object o ) {
    	if ( o == null ) {
    		return( false );
    	}
    	// Equality rests on the quoted text, so the same members in another order are unequal.
    	return( toString().equals( o.toString() ) );
    }

    public String toString() {
        StringBuffer string = new StringBuffer();
        // For example, members A and B give "A B" wrapped in double quotes.
        string.append( '\"' );
        for ( int i = 0; i < hostIds.length; i++ ) {
            if ( i > 0 ) {
                string.append( " " );
            }
            string.append( hostIds[i].toString() );
        }
        string.append( '\"' );
        return( string.toString() );
    }

    // ivars
    private HostSecurity security;
    private HostId[] hostIds;
}
