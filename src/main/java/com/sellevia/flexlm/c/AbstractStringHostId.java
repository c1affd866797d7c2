package com.sellevia.flexlm.c;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.Sendable;

/**
  * This class is a <CODE>HostId</CODE> that represents an object whose
  * internal form is a (possibly numeric) String.
  */
public abstract class AbstractStringHostId extends HostId implements Sendable
{
     // -----------------------------------------------------------
     // Constructors
     // -----------------------------------------------------------
     
    /**
      * String constructor.
      * @param spec a string from which the ID will be constructed.
      */         
    public AbstractStringHostId( String spec ) throws FlexlmException {     
        // parse and setValue may be overridden and run before subclass field initialisers. A
        // subclass field set there must have no initialiser, or it is reset afterwards.
        parse( spec );
    }     

    // -----------------------------------------------------------
    // Methods of specific class
    // -----------------------------------------------------------
     
    /**
      * Checks the keyword prefix and sets the value of this object
      * from the rest of the string.
      * @exception FlexlmException
      */
    protected void parse( String spec ) throws FlexlmException {
        String sought = getKeyword();
        // The prefix match is case-sensitive; the value is everything after the first "=".
        if ( !( spec.startsWith(sought + "=") ) ) {
            throw( new FlexlmException(-504,2014) );
        }
        
        // Now strip off the prefix
        String idString = spec.substring( spec.indexOf( "=" ) + 1 );
        setValue( idString );
    }
    
    /**
      * Sets the value of this object, which should be stored in 
      * a simple form suitable for equality and hash tests.
      * @exception FlexlmException
      */
    protected void setValue( String text ) throws FlexlmException {                    
        // An empty value is rejected. The value is stored exactly as given, with no case or
        // whitespace normalisation.
        if ( text == null || text.length() < 1 ) {
            throw( new FlexlmException(-503,2015) );
        }
        value = text;
    }

    // --------------------------------------------------------------------------
    // Methods implementing abstract method in HostId
    // or overriding methods in HostId
    // --------------------------------------------------------------------------

    /**
     * Create a new instance of this class from the specified host
     * id expression string. 
     * @param spec the host id expression from which the new HostId is to be created.
     * @return a new <CODE>HostId</CODE> instance.
     * @exception <CODE>FlexlmException</CODE> if the expression 
     * string contains a syntax error.
     */
    public HostId createNew( String spec ) throws FlexlmException {
        try {
            // Needs a public no-argument constructor. That constructor parses its own placeholder
            // spec, which parse(spec) then overwrites. Reflection failures become unchecked
            // exceptions.
            AbstractStringHostId hostId = (AbstractStringHostId)getClass().newInstance();
            hostId.parse( spec );
            return( hostId );
        } catch ( InstantiationException e ) {
            throw( new RuntimeException( e.getClass().getName() + ": " + e.getMessage() ) );
        } catch ( IllegalAccessException e ) {
            throw( new RuntimeException( e.getClass().getName() + ": " + e.getMessage() ) );
        }
    }

    /**
     * Determine if this <CODE>HostId</CODE> instance "represents" 
     * the current host. 
     */
    public boolean isCurrentHost() {        
        // The base createHostId returns null, so unless a subclass overrides it, no id of this
        // kind is ever the current host.
        HostId[] currentHostIds = getCurrentHostIds();
        if ( currentHostIds == null ) {
	    	return( false );
        }
        for ( int i = 0; i < currentHostIds.length; i++ ) {
	    	if ( matches(currentHostIds[i]) ) {
	        	return( true );
	        }
        }
        return( false );
    }

    /**
     * This method enumerates the HostIds of this type associated
     * with this machine, or <CODE>null</CODE> if that cannot 
     * be done.
     */
    public HostId[] getCurrentHostIds() {
        try {
            HostId hostId = createHostId();
            if ( hostId == null ) {
                return( null );
            } else {
                return( new HostId[]{ hostId } );
            }
        } catch ( FlexlmException e ) {
            // Failure to build the local id is reported as null rather than thrown.
            return( null );
        }
    }

    /**
     * Creates the HostId of this type for the current host, or returns
     * <CODE>null</CODE>; subclasses may override.
     */
    protected HostId createHostId() throws FlexlmException {
        return( null );
    }
    
    // ---------------------------------------------------------------------
    // Non-abstract methods
    // ---------------------------------------------------------------------

    /**
     * Get the encoded form of this ID.
     */
    public Object getValue() {
        return( value );
    }

    // ---------------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------------
    private String value;
}
