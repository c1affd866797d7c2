package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/** Message with a byte array.<br>
 */
public class BytesMessage extends Message implements Sendable  {

	private byte[] data;

	public BytesMessage() {
		data = null;
	}

	/**
	 * The array reference is kept as given, so later changes by the caller show up in what is
	 * encoded.
	 */
	public BytesMessage(byte[] d) {
		data = d;
	}

	@Override
	public void send(OutputStream out, int lic_version, MessageCodec codec)
	throws IOException {
		super.writeEncoded(out, codec.encode(this), codec, lic_version);
	}

	/**
	 * Returns the same array held internally, not a copy.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 *
	 * @param b byte[] - the data which is a byte array
	 * @return byte[]
	 */
	public byte[] setData(byte[] b) {
		this.data = b;
		return this.getData();
	}

} // BytesMessage
