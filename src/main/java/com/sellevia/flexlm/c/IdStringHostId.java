package com.sellevia.flexlm.c;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents an
  * "ID_STRING" (or "IDS") host id.
  * See class <A>HostId</A> for details.
  */
public class IdStringHostId extends AbstractStringHostId implements com.sellevia.flexlm.Sendable
{
    public IdStringHostId() throws com.sellevia.flexlm.FlexlmException {         
        // createNew() calls this constructor through reflection; the placeholder value is then
        // replaced by the parsed spec.
        this( "ID_STRING=xxxx" );
    }
        
    public IdStringHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {     
        super( spec );
    }

    protected void parse( String spec ) throws com.sellevia.flexlm.FlexlmException {
        // The short "IDS=" prefix is rewritten before the keyword check, so both spellings store
        // the same value. The prefix match is case-sensitive.
        if ( spec.startsWith( "IDS=" ) ) { 
            spec = "ID_STRING=" + spec.substring(("IDS=").length()); 
        };
        super.parse( spec );
    }

    public String getKeyword() {
        return( "ID_STRING" );
    }

    public int getType() {
        return( 9 );
    }

    public int getTypeCode() {
        return( -1430585220 );
    }
}
