package com.sellevia.flexlm.c;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a bounded numeric
  * "ID" for which equality, partial ordering, and "any" matching are defined. 
  * See class <A>HostId</A> for details.
  */
public class NumericIdHostId extends NumericHostId implements com.sellevia.flexlm.Sendable
{
    public NumericIdHostId() throws com.sellevia.flexlm.FlexLmException {         
        this( "ID=123-456" );
    }
        
    public NumericIdHostId( String spec ) throws com.sellevia.flexlm.FlexLmException {     
        super( spec );
    }

    /**
     * Receives the text after "ID=". Hyphens are skipped wherever they appear, so "123-456" parses
     * as 123456; any other non-digit is rejected.
     */
    protected void setValue( String spec ) throws com.sellevia.flexlm.FlexLmException {
        
    	String id = spec;
        // Canonicalize the id (drop the hyphens) so we can easily parse it.

    	idText = id;
    	
    	// idText keeps the hyphenated form for toString, while only the digits are parsed.
    	StringBuffer mangledId = new StringBuffer();
    	for( int i = 0; i < id.length(); i++ ) {
    		char ch = id.charAt(i);
    		if ( ch != '-' ) {
    			if ( !( Character.isDigit( ch ) ) ) {
	    			throw( new com.sellevia.flexlm.FlexLmException(-503,2020));
	    		} else {
    				mangledId.append( ch );
    			}
    		}
    	}
    	
    	// An empty value, or one made only of hyphens, leaves nothing to parse and fails here. So
    	// does a digit string too long for a long.
    	try {
    		numericValue = Long.parseLong( mangledId.toString() );
    	} catch ( NumberFormatException e ) {
            throw( new com.sellevia.flexlm.FlexLmException(-503,2041) );
    	}
    	
    	//Check that # is within proper range
        if ( numericValue < 0 || numericValue >= 4294967296L ) {
        	// The value must fit in 32 unsigned bits: 0 up to 4294967295.
        	throw( new com.sellevia.flexlm.FlexLmException(-503,2042) );
        }
	}

    public String getKeyword() {
        return( "ID" );
    }

    public int getType() {
        return( 18 );
    }

    public int getTypeCode() {
        return( 1551586460 );
    }


    protected int radix() {
        return( 10 );
    }
    
    public String toString() {
    	return getKeyword() + "=" + idText ;
    }
	
	String idText;
}
