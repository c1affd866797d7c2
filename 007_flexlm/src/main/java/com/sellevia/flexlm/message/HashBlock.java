/*
 * Wraps a 20-byte container and, at construction, checks it through a MessageCodec before reading
 * the start, stop and checksum fields from it.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;

public class HashBlock implements Sendable {
    
	private static final int HASH_LENGTH = 20;
    	
	private byte digest[];
	private int start;
	private int stop;
	private int checksum;

	protected HashBlock(byte container[]) throws FlexLmException {
		// A container of any other length fails here with FlexLmException(-506, 1017), before any
		// codec is created.
		if(container.length != HashBlock.HASH_LENGTH) {
			throw new FlexLmException(-506, 1017);
		}

		this.digest = container;

		MessageCodec codec = MessageCodec.createCodec(container);

		if(!codec.isValid(container)) {
			throw new FlexLmException(-12, 1019);
		}

		start = codec.parseHeader(container);
		// stop is read at the offset that parseHeader returned, so these two reads must stay in
		// this order.
		stop = codec.readFlag(container, start);
		checksum = codec.readCount(container);
	}


	protected static int getHashLength() {
		return HashBlock.HASH_LENGTH;
	}


	protected int getStop() {
		return stop;
	}


	protected int getChecksum() {
		return checksum;
	}


	protected int getStart() {
		return start;
	}


	protected byte[] getDigest() {
		return digest;
	}

}
