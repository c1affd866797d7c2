package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: This message is used with an enhanced LS_USER_WATCH
 * license checkout request to aid in FlexEnabled applications'
 * ability to communicate important information to each other.
 */
public class UserlistMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
	/**
	 * @return The feature to watch for arrivles
	 */
	public String getFeature()
	{
		return szFeature;
	}
	/**
	 * sets the feature to watch for arrivles
	 * @return the name of the feature set.
	 */
	public String setFeature(String arg)
	{
		// The feature name is stored unchecked and may be null.
		szFeature = arg;
		return getFeature();
	}
	/**
	 * @return The command to perform. Currently NOOP , LOGOUT and alternate are supported
	 */
	public String getCode()
	{
		return szCode;
	}
	/**
	 * Sets the command to perform. Currently NOOP , LOGOUT and alternate are supported
	 * @return the command to perform set
	 */
	public String setCode(String arg)
	{
		// Any string or null is accepted; the code is not checked against NOOP, LOGOUT or
		// alternate.
		szCode = arg;
		return getCode();
	}
	/** The feature to watch for arrivles */
	private String szFeature;
	/** The command to perform. Currently NOOP , LOGOUT and alternate are supported */
	private String szCode;
	/**
	 * Generic Constructor. Set Feature and Code to null
	 */
	public UserlistMessage()
	{
		szFeature = null;
		szCode = null;
	}
	/**
	 * Constructor, set Feature as arg1, Code as arg2
	 * @param feature The feature to watch for arrivles
	 * @param code The command to perform. Currently NOOP , LOGOUT , and alternate are supported
	 */
	public UserlistMessage(String feature, String code)
	{
		// Neither argument is checked, so null values reach the encoder.
		szFeature = feature;
		szCode = code;
	}
	/**
	 * Send the Userlist Request Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the
	 * message sent to the Server
	 * @param enc The encoding object to build the Userlist Request
	 * Message with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// Feature and code are encoded from their values at the time of this call.
		byte[] b = enc.encodeUserlist(this);
		sendIt(out, b, enc, timeout);
	}
}
