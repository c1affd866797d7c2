package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A VersionRecord captures major, minor and build version.
 */

public class VersionRecord extends Message implements Sendable, Constants {
	/**
	 * The vacant form holds version 0.0 with build 0.
	 */
	private int major;
	private int minor;
	/**
	 * build is a long, while major and minor are ints.
	 */
	private long build;


	/**
	 * Construct a vacant VersionRecord.
	 */

	public VersionRecord() {
		this.major = 0;
		this.minor = 0;
		this.build = 0L;
	}


	/**
	 * Construct a VersionRecord with a given major, minor and build version.
	 */

	public VersionRecord(int major, int minor, long build) {
		// None of the values are range-checked, so negative versions are kept as given.
		this.major = major;
		this.minor = minor;
		this.build = build;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		// encodeT writes the major, minor and build values.
		super.writeEncoded(out, codec.encodeT(this), codec, options);
	}


	/**
	 * Get the major version.
	 */

	public int getMajor() {
		return major;
	}


	/**
	 * Set the major version.
	 */

	public int setMajor(int major) {
		this.major = major;
		return this.getMajor();
	}


	/**
	 * Get the minor version.
	 */

	public int getMinor() {
		return minor;
	}


	/**
	 * Set the minor version.
	 */

	public int setMinor(int minor) {
		this.minor = minor;
		return this.getMinor();
	}


	/**
	 * Get the build version.
	 */

	public long getBuild() {
		return build;
	}


	/**
	 * Set the build version.
	 */

	public long setBuild(long build) {
		this.build = build;
		return this.getBuild();
	}

}
