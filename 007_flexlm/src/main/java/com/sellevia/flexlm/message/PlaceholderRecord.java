/*
 * A message with nothing in it; send passes the codec's encodeO output for this record to the
 * inherited writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A PlaceholderRecord message without content.
 * 
 */

public class PlaceholderRecord extends Message implements Sendable {

	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		super.writeEncoded(out, codec.encodeO(this), codec, options);
	}

}
