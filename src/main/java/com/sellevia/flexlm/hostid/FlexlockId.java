package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Host id for the literal keyword FLEXLOCK. It carries no value, so every instance is
 * interchangeable and any FlexlockId matches any other.
 */
public class FlexlockId extends HostId {
    /**
     * Create a "reference" host id.  DO NOT USE!
     * @throws FlexlmException
     */
    public FlexlockId() throws FlexlmException {
        // Delegates so the reference instance passes the same keyword check as a parsed one.
        this("FLEXLOCK");
    }

    /**
     * Create a FlexlockId object corresponding to a hostid.
     * @param value the hostid string
     * @throws FlexlmException
     */
    public FlexlockId(String value) throws FlexlmException {
        // The comparison ignores case, so "flexlock" is accepted. A null value throws
        // NullPointerException rather than FlexlmException.
        if (!value.equalsIgnoreCase("FLEXLOCK")) {
            throw new FlexlmException (-504, 2025);
        }
    }
    
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#createNew(java.lang.String)
     */
    public HostId createNew(String value) throws FlexlmException {
        return new FlexlockId(value);
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getKeyword()
     */
    public String getKeyword() {
        // No keyword=value form exists for this id, so the keyword is null.
        return null;
    }

    /**
     * Returns the string value of an object of this class, which is always "FLEXLOCK".
     */
    public String toString() {        
        return "FLEXLOCK";
    }

    public HostId[] getCurrentHostIds() {
        // A FLEXLOCK id cannot be read from the running machine, so there is nothing to report.
        return null;
    }

    public boolean isCurrentHost() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getType()
     */
    public int getType() {
        return 22;
    }
 
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getCryptCode()
     */
    public int getCryptCode() {
        return 478965537;
    }
    
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getValue()
     */
    public Object getValue() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#matches(com.sellevia.flexlm.HostId)
     */
    public boolean matches(HostId candidate) {
        // Only the type is checked, because there is no value to compare.
        return candidate instanceof FlexlockId;
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#compareValueTo(java.lang.Object)
     */
    protected int compareValueTo(Object o) {
        // All instances hold the same empty value, so they always compare equal.
        return 0;
    }
}
