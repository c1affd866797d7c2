/*
 * Gathers a request's code, serial, kind byte, size and four byte arrays through setters, and
 * sends them as the codec's encodeM output via writeEncoded; each field keeps its Java default of
 * 0 or null until set.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

public class LicenseRequest extends Message implements Sendable {
	private int code;
	private byte[] keyData;
	private byte[] seed;
	private byte[] hash;
	private byte[] salt;
	private long serial;
	private byte kind;
	private int size;


	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeM(this), codec, options);
	}


	public void setCode(int code) {
		this.code = code;
	}


	public void setSerial(long serial) {
		this.serial = serial;
	}


	public void setKind(char form) {
		// Narrows the char to its low 8 bits, so 'A' is stored as 65, but a character above 255
		// loses its high byte.
		this.kind = (byte)(form);
	}


	public void setKeyData(byte[] data) {
		// Keeps the caller's array reference rather than a copy.
		this.keyData = data;
	}


	public void setSeed(byte[] seed) {
		this.seed = seed;
	}


	public void setHash(byte[] hash) {
		this.hash = hash;
	}


	public void setSalt(byte[] salt) {
		this.salt = salt;
	}


	public void setSize(int size) {
		this.size = size;
	}


	public int getCode() {
		return code;
	}


	public byte[] getKeyData() {
		return keyData;
	}


	public byte[] getSeed() {
		return seed;
	}


	public byte[] getHash() {
		return hash;
	}


	public byte[] getSalt() {
		return salt;
	}


	public long getSerial() {
		return serial;
	}


	public byte getKind() {
		return kind;
	}


	public int getSize() {
		return size;
	}

}
