/*
 * Encodes itself with the codec's encodeBb, then passes those bytes and the type to the inherited
 * writer.
 */
package com.sellevia.flexlm.codec;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter extends IntHolder {

	@Override
	public void a(OutputStream write, int type, MessageCodec codec) throws IOException {
		byte[] writeVal = codec.encodeBb(this);
		super.a(write, writeVal, codec, type);
	}
	
}
