package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A RecordBlock message.
 * 
 */

public class RecordBlock extends Message implements Sendable, Constants {
	/**
	 * The array fields hold the caller's arrays by reference, so changing an array after it is set
	 * changes what gets encoded.
	 */
	private byte[] data;
	private byte[] checksum;
	private byte[] nonce;
	private byte[] digest;
	private int offset;
	private int length;
	private long timestamp;
	private long expiry;
	private int flags;


	/**
	 * Construct a vacant RecordBlock.
	 */

	public RecordBlock() {
	}


	/**
	 * Construct a RecordBlock.
	 */

	public RecordBlock(
		byte[] data,
		byte[] checksum,
		byte[] nonce,
		byte[] digest,
		int offset,
		int length,
		long timestamp,
		long expiry,
		int flags
	) {
		// No field is validated here; null arrays and an offset or length that does not fit data
		// are accepted.
		this.data = data;
		this.checksum = checksum;
		this.nonce = nonce;
		this.digest = digest;
		this.offset = offset;
		this.length = length;
		this.timestamp = timestamp;
		this.expiry = expiry;
		this.flags = flags;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// The encoded form comes from the codec's encodeLb for this type.
		super.writeEncoded(out, codec.encodeLb(this), codec, options);
	}


	/**
	 * Get the data.
	 */

	public byte[] getData() {
		return data;
	}


	/**
	 * Set the data.
	 */

	public byte[] setData(byte[] data) {
		this.data = data;
		return this.getData();
	}


	/**
	 * Get the checksum.
	 */

	public byte[] getChecksum() {
		return checksum;
	}


	/**
	 * Set the checksum.
	 */

	public byte[] setChecksum(byte[] checksum) {
		this.checksum = checksum;
		return this.getChecksum();
	}


	/**
	 * Get the nonce.
	 */

	public byte[] getNonce() {
		return nonce;
	}


	/**
	 * Set the nonce.
	 */

	public byte[] setNonce(byte[] nonce) {
		this.nonce = nonce;
		return this.getNonce();
	}


	/**
	 * Get the message digest.
	 */

	public byte[] getDigest() {
		return digest;
	}


	/**
	 * Set the digest.
	 */

	public byte[] setDigest(byte[] digest) {
		this.digest = digest;
		return this.getDigest();
	}


	/**
	 * Get the offset.
	 */

	public int getOffset() {
		return offset;
	}


	/**
	 * Set the offset.
	 */

	public int setOffset(int offset) {
		// Offset and length are stored independently, so keeping them within data is up to the
		// caller.
		this.offset = offset;
		return this.getOffset();
	}


	/**
	 * Get the length.
	 */

	public int getLength() {
		return length;
	}


	/**
	 * Set the length.
	 */

	public int setLength(int length) {
		this.length = length;
		return this.getLength();
	}


	/**
	 * Get the timestamp.
	 */

	public long getTimestamp() {
		return timestamp;
	}


	/**
	 * Set the timestamp.
	 */

	public long setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this.getTimestamp();
	}


	/**
	 * Get the expiry.
	 */

	public long getExpiry() {
		return expiry;
	}


	/**
	 * Set the expiry.
	 */

	public long setExpiry(long expiry) {
		this.expiry = expiry;
		return this.getExpiry();
	}


	/**
	 * Get the flags.
	 */

	public int getFlags() {
		return flags;
	}


	/**
	 * Set the flags.
	 */

	public int setFlags(int flags) {
		this.flags = flags;
		return this.getFlags();
	}

}
