package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A SettingsRecord message.
 * 
 */

public class SettingsRecord extends Message implements Sendable, Constants {
	/**
	 * All fields start at zero or false, so a record that is sent before any setter runs carries
	 * those defaults.
	 */
	private int retries = 0;
	private int timeout = 0;
	private boolean enabled = false;
	private boolean verbose = false;
	private int port = 0;
	private int level = 0;
	private long startTime = 0L;
	private long endTime = 0L;
	private long deadline = 0L;

	
	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// The codec chooses the wire layout for this type, and the base class writes the bytes it
		// returns under the given options.
		super.writeEncoded(out, codec.encodeL(this), codec, options);
	}


	/**
	 * Get the retry count.
	 */

	public int getRetries() {
		return retries;
	}


	/**
	 * Set the retry count.
	 */

	public int setRetries(int retries) {
		// Each setter stores the value without any range check and returns the stored value, so
		// calls can be used inline.
		this.retries = retries;
		return this.retries;
	}


	/**
	 * Get the timeout.
	 */

	public int getTimeout() {
		return timeout;
	}


	/**
	 * Set the timeout.
	 */

	public int setTimeout(int timeout) {
		this.timeout = timeout;
		return this.timeout;
	}


	/** 
	 * Is it enabled?
	 */

	public boolean isEnabled() {
		return enabled;
	}


	/** 
	 * Set enabled.
	 */

	public boolean setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this.enabled;
	}


	/** 
	 * Is it verbose?
	 */

	public boolean isVerbose() {
		return verbose;
	}


	/** 
	 * Set verbose.
	 */

	public boolean setVerbose(boolean verbose) {
		this.verbose = verbose;
		return this.verbose;
	}


	/**
	 * Get the port.
	 */

	public int getPort() {
		return port;
	}


	/**
	 * Set the port.
	 */

	public int setPort(int port) {
		// Ports are not checked against a range here; whatever int is given reaches the encoder
		// unchanged.
		this.port = port;
		return this.getPort();
	}


	/**
	 * Get the settings level.
	 */

	public int getLevel() {
		return level;
	}


	/**
	 * Set the settings level.
	 */

	public int setLevel(int level) {
		this.level = level;
		return this.getLevel();
	}


	/**
	 * Get the start time.
	 */

	public long getStartTime() {
		return startTime;
	}


	/**
	 * Set the start time.
	 */

	public long setStartTime(long startTime) {
		// Start, end and deadline are not checked against each other, so an end before the start
		// is kept as given.
		this.startTime = startTime;
		return this.getStartTime();
	}


	/**
	 * Get the end time.
	 */

	public long getEndTime() {
		return endTime;
	}


	/**
	 * Set the end time.
	 */

	public long setEndTime(long endTime) {
		this.endTime = endTime;
		return this.getEndTime();
	}


	/**
	 * Get the deadline.
	 */

	public long getDeadline() {
		return deadline;
	}


	/**
	 * Set the deadline.
	 */

	public long setDeadline(long deadline) {
		this.deadline = deadline;
		return this.getDeadline();
	}

}
