package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *  Hostid class for the host name
 *
 */
public class HostnameId extends HostId implements FlexlmConstants {
    
    /**
     * Create a "reference" host id.  DO NOT USE!
     * @throws FlexlmException
     */
    public HostnameId() throws FlexlmException {
        // Placeholder name that only serves to pass validation for the reference instance.
        this("HOSTNAME=host.foo.com");
    }

    /**
     * Create a HostnameId object corresponding to a hostid.
     * @param value the hostid string
     * @throws FlexlmException
     */
    public HostnameId(String value) throws FlexlmException {
        // The keyword prefix is case sensitive, but the stored name is lowercased.
        if (!value.startsWith(getKeyword() + "=")) {
            throw new FlexlmException (-504, 2008);
        }
        // Everything after the first '=' is the name. "HOSTNAME=" alone is rejected below.
        String flexId = value.substring(value.indexOf("=") + 1);
        if (flexId.length() < 1) {
            throw new FlexlmException (-503, 2009);
        }
        hostname = flexId.toLowerCase();
    }
    
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#createNew(java.lang.String)
     */
    public HostId createNew(String value) throws FlexlmException {
        return new HostnameId(value);
    }

    /**
     * Returns true if the host having this hostid is the machine on which the application is running.
     * The names are compared literally first; otherwise both names are resolved and their
     * addresses compared.
     */
    public boolean isCurrentHost() {
        boolean testResult = false;
        String currentHostname = getCurrent();
        // The literal check is tried first, so a match needs no name lookup. The current name is
        // not lowercased, so the case must already agree.
        if ( hostname.equals (currentHostname) ) {
            testResult = true;
        }
        else {
            // Use InetAddress.getByName to look up the IP addresses,
            // and compare them directly.  This handles the silly case
            // of the two being different versions of an FQDN.
            try {
               // Both lookups can block on name resolution. Failure of either counts as "not this
               // host".
               InetAddress specifiedAddr = InetAddress.getByName (hostname);
               InetAddress currentAddr = InetAddress.getByName (currentHostname);
               testResult = specifiedAddr.equals (currentAddr);
            }
            catch (UnknownHostException e) {
               testResult = false;
            }
        }
        return testResult;
    }
    
    public HostId[] getCurrentHostIds() {
        HostId[] retval = new HostId[1];
        try {
            retval[0] = new HostnameId(getKeyword() + "=" + getCurrent());
        }
        catch (FlexlmException e) {
            // Failure is not expected here, because the current name is rebuilt with the same
            // keyword. It is rethrown unchecked to fit the signature.
            throw new RuntimeException(e.getMessage());
        }
        return retval;
    }

    public String getKeyword() {
        return "HOSTNAME";
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getType()
     */
    public int getType() {
        return 6;
    }
 
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getValue()
     */
    public Object getValue() {
        return hostname;
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getCryptCode()
     */
    public int getCryptCode() {
        return -1160057087;
    }
    
    /**
     * Return the hostname of the current connection
     */
    protected String getCurrent() {
       // The name comes from the current connection data, not from local lookup.
       return super.currentConnectionData().getHostname();
    }

    /**
     *Holds the hostname for this HOSTNAME host id
     *
     */
    private String hostname;
}
