package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with four strings and one number:<br>
 *
 */
public class LicenseCheckMessage extends Message implements Sendable, Constants {

    private int version;
    private String hostName;
    private String user;
    private String path;
    private String domain;

    /** An empty constructor.<br>
     */
    public LicenseCheckMessage() throws FlexLmException  {
	// The version defaults to 2 until setVersion is called.
	version = 2;
	this.hostName = null;
	this.user = null;
	this.path = null;
	this.domain = null;
    }

    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public int getVersion()    { return this.version; }

    /**
     *
     * @param ver int - version of Message from j_msg.
     * @return int
     */
    public int setVersion(int ver) { this.version = ver; return getVersion(); }
    
    public String getHostName()   { return hostName;}

    /**
     *
     * @param hName String - host name of Message from j_msg.
     * @return String
     */
    public String setHostName(String hName) {this.hostName = hName; return getHostName();}

    public String getUser()   { return user; }

    /**
     *
     * @param user String - user of Message from j_msg.
     * @return String
     */
    public String setUser(String user) { this.user = user; return getUser(); }

    public String getPath()   { return path; }

    /**
     *
     * @param path String - path of Message from j_msg.
     * @return String
     */
    public String setPath(String path) { this.path = path; return getPath(); }
    
    public String getDomain() {return domain;}
    
    /**
     *
     * @param domain String - domain of Message from j_msg.
     * @return String
     */
    public String setDomain(String domain) { this.domain= domain; return getDomain(); }

    /**
     * Passes only when the server status reports a version above 10, so 10 itself fails.
     */
    @Override
    public boolean checkLicense(LicenseServer licenseServer) throws FlexLmException {
	return (licenseServer.getServerStatus().getVersion() > 10);
    }

	
} // LicenseCheckMessage
