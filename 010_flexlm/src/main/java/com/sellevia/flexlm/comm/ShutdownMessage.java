package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Request to shut down a license server. Every constructor takes ipAddress from the local host and
 * starts with force false.
 */
public class ShutdownMessage extends Message implements FlexlmConstants,FlexlmInternalConstants
{
	 private String szUser;
	 private String szHost;
     private String szDaemon;
     private InetAddress ipAddress;
     private boolean force;
     
     public ShutdownMessage(final String SzUser, final String SzHost) {
        super();
        this.szUser = SzUser;
        this.szHost = SzHost;
        this.szDaemon = null;
        this.ipAddress = getIp();
        this.force = false;
    }
     
     public ShutdownMessage() {
        super();
        this.szUser = null;
        this.szHost = null;
        this.szDaemon = null;
        this.ipAddress = getIp();
        this.force = false;
    }
     
     public ShutdownMessage(final String SzUser, final String SzHost, final String SzDaemon) {
        super();
        this.szUser = SzUser;
        this.szHost = SzHost;
        this.szDaemon = SzDaemon;
        this.ipAddress = getIp();
        this.force = false;
    }
     
	 /**
	  * commRev builds the payload, so the byte layout follows the given protocol revision. nCS is
	  * passed through to sendIt unchanged.
	  */
	 public void send(final OutputStream os, final int nCS, final CommRev commRev) throws IOException {
	        super.sendIt(os, commRev.encodeShutdown(this), commRev, nCS);
	    }
     
     public String getUser() {
        return this.szUser;
    }
     /**
      * Like the other setters, this returns the value just stored.
      */
     public String setUser(final String SzUser) {
        this.szUser = SzUser;
        return this.getUser();
    }
     public String getHost() {
        return this.szHost;
    }
     public String setHost(final String SzHost) {
        this.szHost = SzHost;
        return this.getHost();
    }
     public String getDaemon() {
        return this.szDaemon;
    }
     
     public String setDaemon(final String SzDaemon) {
        this.szDaemon = SzDaemon;
        return this.getDaemon();
    }
	 	
     public InetAddress getIpAddress() {
        return this.ipAddress;
    }
    
     public InetAddress setIpAddress(final InetAddress IpAddress) {
        this.ipAddress = IpAddress;
        return this.getIpAddress();
    }
    
     public boolean getForce() {
        return this.force;
    }
     public boolean setForce(final boolean Force) {
        this.force = Force;
        return this.force;
    }
	/**
	 * Returns null if the local host name cannot be resolved. The exception is swallowed, so
	 * ipAddress can be null after any constructor.
	 */
	private static InetAddress getIp() {
        InetAddress inetAdd = null;
        try {
            inetAdd = InetAddress.getLocalHost();
        }
        catch (UnknownHostException ex) {}
        return inetAdd;
    }
}
