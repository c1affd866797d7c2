/*
 * A message with no fields; send passes the codec's encodeN output for this record to
 * writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

public class NullRecord extends Message implements Sendable {
	

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeN(this), codec, options);	
	}

}
