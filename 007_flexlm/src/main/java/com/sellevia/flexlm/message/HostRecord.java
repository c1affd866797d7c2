package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A HostRecord message captures the user, host and local address.
 * 
 */

public class HostRecord extends Message implements Sendable, Constants {
	/**
	 * The address comes from the local machine at construction, regardless of the hostName passed
	 * in.
	 */
	private String userName;
	private String hostName;
	private String displayName;
	private InetAddress address;
	private boolean resolved;


	/**
	 * Construct a HostRecord.
	 */

	public HostRecord(String userName, String hostName) {
		this.userName = userName;
		this.hostName = hostName;
		this.displayName = null;
		// The address is null when the local host cannot be resolved.
		this.address = resolveLocalAddress();
		// Every constructor starts with resolved false, and only setResolved changes it.
		this.resolved = false;
	}


	/**
	 * Construct a vacant HostRecord.
	 */

	public HostRecord() {
		this.userName = null;
		this.hostName = null;
		this.displayName = null;
		this.address = resolveLocalAddress();
		this.resolved = false;
	}


	/**
	 * Construct a HostRecord.
	 */

	public HostRecord(String userName, String hostName, String displayName) {
		this.userName = userName;
		this.hostName = hostName;
		this.displayName = displayName;
		this.address = resolveLocalAddress();
		this.resolved = false;
	}


	/** 
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeY(this), codec, options);
	}


	/**
	 * Get the user name.
	 */

	public String getUserName() {
		return userName;
	}


	/**
	 * Set the user name.
	 */

	public String setUserName(String userName) {
		this.userName = userName;
		return this.getUserName();
	}


	/**
	 * Get the host name.
	 */

	public String getHostName() {
		return hostName;
	}


	/**
	 * Set the host name.
	 */

	public String setHostName(String hostName) {
		this.hostName = hostName;
		return this.getHostName();
	}


	/**
	 * Get the display name.
	 */

	public String getDisplayName() {
		return displayName;
	}


	/**
	 * Set the display name.
	 */

	public String setDisplayName(String displayName) {
		this.displayName = displayName;
		return this.getDisplayName();
	}


	/** 
	 * Get the address.
	 */

	public InetAddress getAddress() {
		return address;
	}


	/**
	 * Set the address.
	 */

	public InetAddress setAddress(InetAddress address) {
		// setAddress replaces the looked-up address and accepts null.
		this.address = address;
		return this.getAddress();
	}


	/**
	 * Is resolved
	 */

	public boolean isResolved() {
		return resolved;
	}


	/**
	 * Set resolved
	 */

	public boolean setResolved(boolean resolved) {
		// The flag is not tied to whether the address is null.
		this.resolved = resolved;
		return this.isResolved();
	}


	/**
	 * An UnknownHostException is swallowed and null is returned.
	 */
	private static InetAddress resolveLocalAddress() {
		InetAddress result = null;
		try {
			result = InetAddress.getLocalHost();
		}
		catch(UnknownHostException ue) {
		}
		return result;
	}

}
