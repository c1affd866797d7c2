package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The VendorListMessage class is the class that encapsulates all
 * of the information required to send a vendor version request to a license
 * server.  It is also used for encapsulating the data contained in the
 * vendor version request.
 */
public class VendorListMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	* Set the vendor name of the version information to request.
	* @param arg Vendor name to set
	* @return The vendor name of the set.
	*
	*/
	public String setVendorName(String arg)
	{
		// Stored unchecked; null is the field's default.
		vendor = arg;
		return getVendorName();
	}
	/**
	* @return The vendor name of the version information to request.
	*/
	public String getVendorName()
	{
		return vendor;
	}
	/** The vendor name of the version information to request. */
	private String vendor = null;
	/** Generic Constructor */
	public VendorListMessage() throws FlexlmException
	{
		
	}
	/**
	* Send the Vendor List Request to the Server
	* @param out OutputStream to send the Request over
	* @param timeout time to wait for acknowledgement
	* @param enc CommRev encoding for this revision of comms
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// The vendor name is encoded as it is at call time, null included.
		byte[] b = enc.encodeVendorList(this);
		sendIt(out, b, enc, timeout);
	}
	/**
	 * Check if this message is supported by the given server;
	 * requires a server version above 10.7.
	 * @param server the server trying to be checked out from
	 * @return Wether or not the server in question will support this message
	 */
	public boolean isSupportedBy(LicenseServer server)
												throws FlexlmException
	{
		// Only versions above 10.7 pass: 10.8 and 11.0 return true, while 10.7 and 9.5 return
		// false.
		int version = server.getServerVersion();
		int revision = server.getServerRevision();
		if(version > 10 ||
			(version == 10 && revision > 7))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
