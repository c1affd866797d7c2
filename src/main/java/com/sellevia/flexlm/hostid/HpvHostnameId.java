package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *  Hostid class for the HP-UX virtual server host name
 *
 */
public class HpvHostnameId extends HostId implements FlexlmConstants {
    
    /**
     * Create an HpvHostnameId.  DO NOT USE!
     * @throws FlexlmException
     */
    public HpvHostnameId() throws FlexlmException {
        this("HPV_HOSTNAME=host.foo.com");
    }

    /**
     * Create an HpvHostnameId
     * @param value A string in the form "KEYWORD=name"
     * @throws FlexlmException
     */
    public HpvHostnameId(String value) throws FlexlmException {
        if (!value.startsWith(getKeyword() + "=")) {
            throw new FlexlmException (-504, 2047);
        }
        String flexId = value.substring(value.indexOf("=") + 1);
        if (flexId.length() < 1) {
            throw new FlexlmException (-503, 2048);
        }
        hostname = flexId.toLowerCase();
    }
    
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#createNew(java.lang.String)
     */
    public HostId createNew(String value) throws FlexlmException {
        return new HpvHostnameId(value);
    }

    /**
     * Returns true if the host having this hostid is the machine on which the application is running.
     * Determines the hostname using the same methods as regular Hostname hostid.
     */
    public boolean isCurrentHost() {
       boolean testResult = false;
       String currentHostname = getCurrent();
       /* if we match literally, we are ok, no further checking */
       if ( hostname.equals (currentHostname) ) {
           testResult = true;
       }
       else {
           // Use InetAddress.getByName to look up the IP addresses,
           // and compare them directly.  This handles the silly case
           // of the two being different versions of an FQDN.
           try {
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
           retval[0] = new HpvHostnameId(getKeyword() + "=" + getCurrent());
       }
       catch (FlexlmException e) {
           throw new RuntimeException(e.getMessage());
       }
       return retval;
    }

    /**
     *  Gets the Keyword attribute of the HpvHostnameId object
     *
     * @return    The Keyword value
     */
    public String getKeyword() {
        return "HPV_HOSTNAME";
    }

    /**
     * @see com.sellevia.flexlm.HostId#getType
     */
    public int getType() {
        return 142;
    }
 
    /**
     * Gets the hostname that provides the value of this hostid.
     *
     * @return    The Value value.
     */
    public Object getValue() {
        return hostname;
    }
    
    /**
     * Return the hostname of the current connection.
     */
    protected String getCurrent() {
       return super.currentConnectionData().getHostname();
    }

    /**
     * Holds the hostname for this HOSTNAME host id
     */
    private String hostname;
}
