/*
 * Holds a count and a limit as a sendable message; send passes the codec's encodeS output for this
 * record to the inherited writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

public class CountRecord extends Message implements Sendable {
	private int count;
	private int limit;

	
	public CountRecord() {
		count = 0;
		limit = 0;
	}


	public CountRecord(int count) {
		// Chains to the no-argument constructor first, so limit starts at 0 before count is set.
		this();
		this.count = count;
	}


	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		super.writeEncoded(out, codec.encodeS(this), codec, options);
	}


	public int getCount() {
		return count;
	}


	public int setCount(int count) {
		this.count = count;
		return this.getCount();
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public int getLimit() {
		return limit;
	}
	
}
