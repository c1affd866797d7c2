package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description:  The VDInfoMessage class serves as as the container object
 * for all feature information requests.  Feature information requests are
 * used to get the policy filename ( by way of the do_get_config API), the
 * LIC_BORROW setting, keys at use, key counts...etc.  This object is used
 * for get,parse and respond to a FEATURE_INFO request.
 */
public class VDInfoMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * These byte values name the request kind; the constructors choose GET_CONFIG, VERIFY_KEY or
	 * GET_FEATLIST themselves, and only the three-argument form accepts GENERIC_INFO or
	 * FEATURE_INFO.
	 */
	public static final byte GENERIC_INFO = 0x69;
	public static final byte FEATURE_INFO = 0x6a;
	public static final byte GET_CONFIG   = 0x6b;
	public static final byte GET_FEATLIST = 0x6c;
        public static final byte VERIFY_KEY = 0x74;

	/**
	 * @return The name of the feature we are requesting info about.  If null, we are requesting features that are in use.
	 */
	public String getFeature()
	{
		return szFeature;
	}
	/**
	 * set the name of the feature we are requesting info about.
	 * @return The name of the feature we are requesting info about.
	 */
	public String setFeature(String arg)
	{
		szFeature = arg;
		return getFeature();
	}
	/**
	 * @return   Format of this message is: PORT AT HOST: <port> or PORT_AT_HOST_PLUS: <port>.  Use this if, for example, you are connecting to a non-redundant license file and simply want the modhod and policy values.
	 */
	public String getCode()
	{
		return szCode;
	}
	/**
	 * @return   sets format of this message is: PORT AT HOST: <port> or PORT_AT_HOST_PLUS: <port>.  returns the code that was set
	 */
	public String setCode(String arg)
	{
		szCode = arg;
		return getCode();
	}
	/**
	 * @return   GENERIC_INFO, FEATURE_INFO, GET_CONFIG, GET_FEATLIST or VERIFY_KEY
	 */
	public byte getSubType()
	{
		return subType;
	}
	/**
	 * @return   sets GENERIC_INFO, FEATURE_INFO, GET_CONFIG, GET_FEATLIST or VERIFY_KEY
	 */
	public byte setSubType(byte arg)
	{
		// No check is made here, unlike the three-argument constructor, so any byte can be set.
		subType = arg;
		return getSubType();
	}
	/** The name of the feature we are requesting info about. */
	private String szFeature;
	/** The way that the client connects to the server/port. */
	private String szCode;
	/** The kind of information requested */
	private byte subType;
	/** Feature is either a specific feature, or reference by the port can be obtained
	* Code : The method by which the client connected in. */	
	public VDInfoMessage(String feature, String code) throws FlexlmException
	{
		// Each constructor uses its own second error code (1007, 1010, 1015), so the failing
		// constructor can be told from the exception.
		if(feature == null || code == null)
		{
			throw new FlexlmException(-506, 1007);
		}
		szFeature = feature;
		szCode = code;
		// Only a code beginning with "P=" gives GET_CONFIG; for example "PORT_AT_HOST_PLUS" or an
		// empty code gives VERIFY_KEY.
		if(code.startsWith("P="))
		{
			this.subType = GET_CONFIG;
		}
		else
		{
			this.subType = VERIFY_KEY;
		}
			
	}
	/** 
	* Constructor, sets feature to arg1 and Code to PORT_AT_HOST_PLUS   
	* @param feature The feature for which we are requesting info about.
	*/
	public VDInfoMessage(String feature) throws FlexlmException
	{
		if(feature == null)
		{
			throw new FlexlmException(-506, 1010);
		}
		szFeature = feature;
		// The trailing spaces are part of the stored code and go to the encoder as they stand.
		szCode = "PORT_AT_HOST_PLUS   ";
		subType = GET_CONFIG;
	}
	/** Constructor, sets Feature, Code and subType to arg1, arg2, arg3; subType must be GENERIC_INFO or FEATURE_INFO */
	public VDInfoMessage(String feature, String code, byte subType) throws FlexlmException
	{
		// Only the subtype is checked here; feature and code may be null.
		if(subType != (byte)GENERIC_INFO && subType != (byte)FEATURE_INFO)
		{
			throw new FlexlmException(-506, 1015);
		}
		szFeature = feature;
		szCode = code;
		this.subType = subType;

	}
	/** Generic Constructor, sets Feature to 1, Code to null and subType to GET_FEATLIST */
	public VDInfoMessage() throws FlexlmException
	{
		// The feature is the literal "1", not null; although the constructor declares
		// FlexlmException, it never throws one.
		String feature = "1";
		szFeature = feature;
		szCode = null;
		subType = GET_FEATLIST;
	}
	/**
	 * Send the Feature Info Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the
	 * message sent to the Server
	 * @param enc The encoding object to build the Feature Info Message
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		byte[] b = enc.encodeVDInfo(this);
		sendIt(out, b, enc, timeout);
	}
}
