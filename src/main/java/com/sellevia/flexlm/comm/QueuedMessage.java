package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: The Queued class is sent by FLEXLMSERVER when a requested feature is
 * unavailable.  It encapsulates the feature name and implies queueing the Client.
 */
public class QueuedMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants
{
	/**
	* The feature identifier of the feature that's at maximum usage.
	* @return The feature identifier of the feature that's at maximum usage.
	*
	*/
	public String getFeatureIdentifier()
	{
		return szFeature;
	}
	/**
	* The feature identifier of the feature that's at maximum usage.
	* @param arg feature identifier to be set.
	* @return The feature identifier of the feature that was set.
	*
	*/
	public String setFeatureIdentifier(String arg)
	{
		szFeature = arg;
		// Returns whatever the getter reports, which is the argument as given, null included.
		return getFeatureIdentifier();
	}
	/** The feature identifier of the feature that's at maximum usage. */
	private String szFeature;
	/** Constructor. Sets as default Feature Identifier value to arg feature.
	* @param feature The feature for which the feature identifier must be set.
	*/
	public QueuedMessage(String feature)
	{
		// The feature is not checked, so a null name reaches the encoder unchanged.
		szFeature = feature;
	}
	/** Constructor. Sets as Feature Identifier value to null.*/
	public QueuedMessage()
	{
		szFeature = null;
	}

	/**
	* Send the Queued Request Message to the listening Server
	* @param out The OutputStream to send the response to
	* @param timeout The time to wait for an acknowledgement of the
	* message sent to the Server
	* @param enc The encoding object to build the Queued Request
	* Message with
	* @throws IOException
	*/
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// The message is encoded from its state when send is called, so setFeatureIdentifier calls
		// made before send are what gets sent.
		byte[] b = enc.encodeQueued(this);
		sendIt(out, b, enc, timeout);
	}
}
