package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A CodeRecord message.
 *
 */

public class CodeRecord extends Message implements Sendable {
	/**
	 * Each constructor sets only part of the fields. The blob constructor leaves the codes at zero
	 * and the names null by default, and the vacant one leaves the blob null.
	 */
	private byte[] blob;
	private byte code1;
	private byte code2;
	private byte code3;
	private byte code4;
	private String name1;
	private String name2;
	private String name3;


	/**
	 * Construct a CodeRecord with the given blob.
	 */

	public CodeRecord(byte[] blob) {
		// The blob is held by reference.
		this.blob = blob;
	}


	/**
	 * Construct a vacant CodeRecord.
	 */

	public CodeRecord() {
		// These assignments only repeat the Java defaults for the fields.
		this.code4 = 0;
		this.code3 = 0;
		this.code2 = 0;
		this.code1 = 0;

		this.name3 = null;
		this.name2 = null;
		this.name1 = null;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// encodeU decides how the blob, codes and names are laid out on the wire.
		super.writeEncoded(out, codec.encodeU(this), codec, options);
	}


	/**
	 * Get the blob.
	 */

	public byte[] getBlob() {
		return blob;
	}


	/** 
	 * Set the blob.
	 */

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}


	/**
	 * Get the first code.
	 */

	public byte getCode1() {
		return code1;
	}


	/**
	 * Set the first code.
	 */

	public byte setCode1(byte code1) {
		// The code setters take any byte value without checking it.
		this.code1 = code1;
		return this.getCode1();
	}


	/**
	 * Get the second code.
	 */

	public byte getCode2() {
		return code2;
	}


	/**
	 * Set the second code.
	 */

	public byte setCode2(byte code2) {
		this.code2 = code2;
		return this.getCode2();
	}


	/**
	 * Get the third code.
	 */

	public byte getCode3() {
		return code3;
	}


	/**
	 * Set the third code.
	 */

	public byte setCode3(byte code3) {
		this.code3 = code3;
		return this.getCode3();
	}


	/**
	 * Get the fourth code.
	 */

	public byte getCode4() {
		return code4;
	}


	/**
	 * Set the fourth code.
	 */

	public byte setCode4(byte code4) {
		this.code4 = code4;
		return this.getCode4();
	}


	/**
	 * Get the first name.
	 */

	public String getName1() {
		return name1;
	}


	/**
	 * Set the first name.
	 */

	public String setName1(String name1) {
		// The name setters accept null.
		this.name1 = name1;
		return this.getName1();
	}


	/**
	 * Get the second name.
	 */

	public String getName2() {
		return name2;
	}


	/**
	 * Set the second name.
	 */

	public String setName2(String name2) {
		this.name2 = name2;
		return this.getName2();
	}


	/**
	 * Get the third name.
	 */

	public String getName3() {
		return name3;
	}


	/**
	 * Set the third name.
	 */

	public String setName3(String name3) {
		this.name3 = name3;
		return this.getName3();
	}
	
}
