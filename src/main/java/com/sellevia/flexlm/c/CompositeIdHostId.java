package com.sellevia.flexlm.c;

import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> subclass that represents a
  * "COMPOSITE" host id.
  * See class <A>HostId</A> for details.
  */
public class CompositeIdHostId extends AbstractStringHostId implements Sendable
{
    public CompositeIdHostId() throws com.sellevia.flexlm.FlexlmException {         
        // createNew() calls this constructor through reflection; the placeholder value is then
        // replaced by the parsed spec.
        this( "COMPOSITE=xxxx" );
    }
        
    public CompositeIdHostId( String spec ) throws com.sellevia.flexlm.FlexlmException {     
        super( spec );
    }

    public String getKeyword() {
        // The keyword prefix required by parse; the match is case-sensitive.
        return( "COMPOSITE" );
    }

    public int getType() {
        return( 31 );
    }

    public int getTypeCode() {
        return( 596128796 );
    }
}
