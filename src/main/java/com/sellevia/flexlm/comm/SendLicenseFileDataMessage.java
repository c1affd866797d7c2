package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The SendLicenseFileDataMessage class encapsulates all the data
 * in sent from a client for a request of the license files on the server.  
 * It also encapsulates
 * all the data for the server to reply to the request.
 */
public class SendLicenseFileDataMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants{
	/** The version number of the Protocol Communication ( such as "8.0" or "8.1")*/
	private int commVer;
	/** The version number of the Protocol Communication ( such as "8.0" or "8.1") */
	private int commRev;
	/** The user requesting to obtain the license file data ( will be used if the server is configured for security )*/
	private String user;
	/** The name of the client host  ( will be used if the server is configured for security ) */
	private String host;
	/** The name of the display of the client ( will be used if the server is configured for security ) */
	private String display;
	/** The name of the vendor daemon ( will be used if the server is configured for security )*/
	private String vendor;
	/** The finder type */
	private String finderType;
	/**
	 * These four strings are the only values the setters give finderType, and getFinderType hands
	 * the chosen one on; each setGet method replaces the previous choice, so the last call wins.
	 */
	private static final String LICENSE_FILE = "license_file";
	private static final String DAEMON_LIST = "dlist";
	private static final String LF_PATH = "lfpath";
	private static final String PATHS = "getpaths";
	
	/**
	* Generic Constructor, set the Protocol Communication ( such as "8.0" or "8.1"),
	* the name of the client host, the user requesting the license file, the name of the display
	* and the name of the vendor daemon.
	* @param commVer The version number of the Protocol Communication ( such as "8.0" or "8.1")
	* @param commRev The version number of the Protocol Communication ( such as "8.0" or "8.1")
	* @param user The user requesting to obtain the license file data ( used only if the server is configured with security )
	* @param host The name of the client host ( used only if the server is configured with security )
	* @param display The name of the display ( used only if the server is configured with security )
	* @param vendor The name of the vendor daemon ( used only if the server is configured with security )
	*/
	public SendLicenseFileDataMessage(int commVer, int commRev, String user, String host, String display, String vendor)
	{
		// No constructor sets finderType, so it stays null until one of the setGet methods is
		// called.
		this.commVer = commVer;
		// Versions are kept as int here, unlike the byte fields of OKMessage, and are stored
		// without a range check.
		this.commRev = commRev;
		this.host = host;
		this.user = user;
		this.display = display;
		this.vendor = vendor;
	}

	/**
	* set finderType = dlist
	*/
	public void setGetDaemonList()
	{
		this.finderType = DAEMON_LIST;
	}
	
	/**
	* set finderType = lfpath
	*/
	public void setGetLicenseFile()
	{
		this.finderType = LF_PATH;
	}
	
	/**
	* set finderType = getpaths
	*/
	public void setGetLicenseFilePaths()
	{
		this.finderType = PATHS;
	}
	
	/**
	* set finderType = license_file
	*/
	public void setGetFile()
	{
		this.finderType = LICENSE_FILE;
	}
	
	/**
	* Send the response to the client.
	* @param out The OutputStream used to stream the SendLicenseFileData message.
	* @param timeout The amount of time the client waits for FlexlmConstants to send the ok reponse
	* @param enc CommRev object which encodes the response
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout,
														 CommRev enc)throws IOException
	{
		// The encoder reads finderType from this object, so one of the setGet methods should run
		// before send if a finder type is to be sent.
		byte[] ba = enc.encodeSendLicenseFileData(this);
		sendIt(out, ba, enc, timeout);
	}


	/**
	* @return The version number of the Protocol Communication ( such as "8.0" or "8.1")
	*/
	public int getVersion(){
		return commVer;
	}
	
	/**
	* @return The version number of the Protocol Communication ( such as "8.0" or "8.1")
	*/
	public int getRevision(){
		return commRev;
	}
	
	/**	
	* @return The user requesting to obtain the license file data ( will be used if the server is configured for security )
	*/
	public String getUsername() {
                // Returns the user field, which may be null because the constructor does not check
                // it.
                return user;
        }
	
	/**
	* @return The name of the client host  ( will be used if the server is configured for security )
	*/
	public String getHost() {
		return host;
	}
	
	/**
	* @return The name of the display of the client ( will be used if the server is configured for security )
	*/
	public String getDisplay() {
		return display;
	}

	/**
	* @return The name of the vendor daemon ( will be used if the server is configured for security )
	*/
	public String getVendor() {
		return vendor;
	}
	
	/**
	 * Returns null when none of setGetDaemonList, setGetLicenseFile, setGetLicenseFilePaths or
	 * setGetFile has been called.
	 */
	public String getFinderType() 
	{
		return finderType;
	}

}
