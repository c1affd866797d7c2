package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: This message type is used with enhanced Ping and enhanced
 * License Checkout requests.  It carries license checkout data ( feature
 * increments > one ) in addition to counted behavior (#copies checkouts
 * from a node locked license...etc. )
 */
public class Username2Message extends com.sellevia.flexlm.comm.Message implements FlexlmConstants
{
	/**
	 * Returns the stored array itself, so a caller that changes it also changes the encoded data.
	 */
	public byte[] getCheckoutData()
	{
		return szCheckoutData;
	}
	public byte[] setCheckoutData(byte[] arg)
	{
		szCheckoutData = arg;
		return getCheckoutData();
	}

	private byte[] szCheckoutData;

	public Username2Message()
	{
		szCheckoutData = null;
	}

	/**
	 * Keeps the caller's array without copying it; null is accepted and is the no-argument
	 * default.
	 */
	public Username2Message(byte[] data)
	{
		szCheckoutData = data;
	}

	/**
	 * Send the Username2 Message to the listening Server
	 * @param out The OutputStream to send the response to
	 * @param timeout The time to wait for an acknowledgement of the
	 * message sent to the Server
	 * @param enc The encoding object to build the Username2 Message 
	 * with
	 * @throws IOException
	 */
	public void send(OutputStream out, int timeout,
							CommRev enc) throws IOException
	{
		// The checkout data is encoded as held at call time.
		byte[] b = enc.encodeUsername2(this);
		sendIt(out, b, enc, timeout);
	}
}
