/*
 * Parses a disk serial number given as DISK_SERIAL_NUM= or VSN= followed by hex digits into a long
 * limited to 1 through 0xFFFFFFFF. Ids are compared by that number. toString always writes the
 * DISK_SERIAL_NUM keyword with lower-case hex, so a VSN spec does not round-trip as text. getValue
 * narrows the number to an Integer, and compareValue works on that Integer. The id never claims
 * the current host and lists no current ids.
 */
package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a
  * disk serial number ("DISK_SERIAL_NUM" or "VSN").
  */
public class DiskSerialHostId extends HostId implements Sendable
{
    public static final String DISK_SERIAL_NUM_KEY = "DISK_SERIAL_NUM";
    public static final String VSN_KEY = "VSN";
    
    public DiskSerialHostId() throws FlexlmException {         
        this( "DISK_SERIAL_NUM=fffffff" );
    }
    
    // -------------------------------------------------
    // Methods of specific class
    // -------------------------------------------------
     
    public DiskSerialHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {
        // A null spec, a spec with neither prefix, or an empty value leaves serialNum at 0. That
        // value then fails the range check below with code 2013 rather than a parse error.
        if ( spec != null ) {
            spec = spec.trim();
            if ( spec.startsWith( DISK_SERIAL_NUM_KEY + "=" ) || spec.startsWith( VSN_KEY + "=" ) ) {
                String bString = spec.substring( spec.indexOf( "=" ) + 1 );
                if ( bString.length() > 0 ) {
                    try {
                        // For example, "VSN=1A2B" gives 6699. A leading minus parses, so "VSN=-1"
                        // gives -1, which the range check rejects.
                        serialNum = Long.parseLong( bString, 16 );
                     } catch ( NumberFormatException e ) {
                        throw( new com.sellevia.flexlm.FlexlmException(-503,2019) );
                     }
                }
            }
        }

        //Check that serialNum is within proper range
        if ( serialNum <= 0 || serialNum >= 4294967296L ) {
            throw( new com.sellevia.flexlm.FlexlmException(-503,2013) );
        }
    }     
     
    // -------------------------------------------------
    // Methods implementing abstract methods in HostId
    // -------------------------------------------------

    public HostId createNew( String spec ) throws com.sellevia.flexlm.FlexlmException {
        return( new DiskSerialHostId( spec ) );
    }

    public boolean isCurrentHost() {
        return( false );
    }
    
    public HostId[] getCurrentHostIds() {
        return( null );
    }

    public String getKeyword() {
        return( DISK_SERIAL_NUM_KEY );
    }

    public int getType() {
        return( 11 );
    }

    public int getTypeCode() {
        return( 2014517884 );
    }

    public String toString() {
        return( getKeyword() + "=" + Long.toString( serialNum, 16 ) );
    }

    public Object getValue() {
        // The cast keeps the low 32 bits, so values from 0x80000000 upward become negative. For
        // example, 0xFFFFFFFF becomes -1 and then orders below 0x1 in compareValue.
        return( new Integer( (int)serialNum ) );
    }

    protected int compareValue( Object o ) {
        // o is cast to Integer, so it must be in the form getValue returns.
        int diff = ((Integer)o).intValue();
        int myVal = ((Integer)getValue()).intValue();
        return( ( myVal < diff )? -1 : ( ( myVal == diff)? 0 : 1 ) );
    }

    private long serialNum;
}
