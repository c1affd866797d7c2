/*
 * Holds one byte-array payload, null until setPayload is called, and sends it as the codec's
 * encodeR output through writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class PayloadRecord extends Message implements Sendable, Constants {
	private byte[] payload = null;


	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		super.writeEncoded(out, codec.encodeR(this), codec, options);
	}


	public byte[] getPayload() {
		return payload;
	}


	public byte[] setPayload(byte[] payload) {
		// Keeps the caller's array reference and returns it.
		this.payload = payload;
		return this.getPayload();
	}

	
}
