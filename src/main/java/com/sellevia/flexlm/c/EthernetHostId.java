/*
 * Holds a 12-hex-digit address, keeping the trimmed text for toString and six parsed bytes for
 * getValue and compareValue. The constructor accepts only exactly 12 characters that pass isHex.
 * It throws code 2011 for bad text and code 2012 for null. No local lookup is done, so
 * isCurrentHost is false and getCurrentHostIds is null.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a 
  * 12 hex digit Ethernet address.
  */
public class EthernetHostId extends HostId implements Sendable
{
    public EthernetHostId() throws FlexlmException {         
        this( "000000000000" );
    }
    
    public EthernetHostId( String spec ) throws FlexlmException {
        if ( spec != null ) {
        	String address = spec.trim();
	        // Length is checked after trimming, so " 0a1B2c3D4e5F " passes, while a
	        // colon-separated form of 17 characters is rejected.
	        if ( address.length() == 12 ) {
	        	if ( isHex( address ) ) {
	        		// Only done if string rep is correct 
	        		// length and format.
	        		addressText = address;
	        		// The text is stored unchanged, so ids with equal bytes can print with
	        		// different letter case.
	        		addressBytes = toBytes( addressText );
	        		return;
 	        	}
	        }
	        throw( new FlexlmException(-503,2011) );
	    }

        throw( new FlexlmException(-503,2012) );
    }     

    // Methods implementing abstract methods in HostId
    // or overriding methods in class HostId

    public HostId createNew( String spec ) throws FlexlmException {
        return( new EthernetHostId( spec ) );
    }

    public boolean isCurrentHost() {
        return( false );
    }
    
    public HostId[] getCurrentHostIds() {
        return( null );
    }

    public String getKeyword() {
        return( null );
    }

    public int getType() {
        return( 2 );
    }

    public int getTypeCode() {
        return( 0 );
    }

    public String toString() {
        return( addressText );
    }

    public Object getValue() {
        return( addressBytes );
    }

    private byte[] toBytes( String text ) {
    	byte[] bytes = new byte[6];
    	for ( int i=0; i < bytes.length; i++ ) {
    		// Each pair of hex digits becomes one signed byte, so "ff" is stored as -1.
    		bytes[i] = (byte)Integer.parseInt( text.substring(i*2,i*2+2), 16 );
    	}
    	return bytes;
    }
    
    protected int compareValue( Object o )	{
        byte[] mine = (byte[])getValue();
        byte[] other = (byte[])o;
        for ( int i = 0; i < 6; i++ ) {
        	if ( mine[i] != other[i] ) {
        		// Masking with 0xff compares bytes as 0 to 255, so 0xff ranks above 0x01. The
        		// result is the difference at the first unequal byte, so 0x10 against 0x0a gives
        		// 6.
        		return( (mine[i]&0xff)-(other[i]&0xff) );
        	}
        }
        return( 0 );
    }

	private String addressText;
	private byte[] addressBytes;
}
