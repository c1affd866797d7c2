/*
 * Adds no state to SimpleMessage; send has the given CommRev encode this message, then passes the
 * bytes to sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class TooSoonMessage extends com.sellevia.flexlm.comm.SimpleMessage
{
	public TooSoonMessage()
	{
	}
	public void send(OutputStream out, int timeout,
                            CommRev enc)throws IOException
	{
		byte[] ba = enc.encodeTooSoon(this);
		sendIt(out, ba, enc, timeout);
	}
}
