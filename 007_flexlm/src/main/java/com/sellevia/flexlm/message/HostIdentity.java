/*
 * Carries a user name, host name and display name, plus the local InetAddress, which both
 * constructors look up when the object is created; send passes the codec's encodeW output for this
 * record to writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostIdentity extends Message implements Sendable, Constants {
	private String userName;
	private String hostName;
	private String displayName;
	private InetAddress address;


	public HostIdentity(String userName, String hostName, String local) {
		this.userName = userName;
		this.hostName = hostName;
		// The third argument, named local, is stored as the display name.
		this.displayName = local;
		this.address = resolveLocalAddress();
	}


	public HostIdentity() {
		this.userName = null;
		this.hostName = null;
		this.displayName = null;
		this.address = resolveLocalAddress();
	}


	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeW(this), codec, options);
	}


	public String getUserName() {
		return userName;
	}


	public String setUserName(String userName) {
		this.userName = userName;
		return (this.getUserName());
	}


	public String getHostName() {
		return hostName;
	}


	public String setHostName(String hostName) {
		this.hostName = hostName;
		return (this.getHostName());
	}


	public String getDisplayName() {
		return displayName;
	}


	public String setDisplayName(String local) {
		this.displayName = local;
		return (this.getDisplayName());
	}


	public InetAddress getAddress() {
		return address;
	}


	/**
	 * Like the other setters, this returns the value just stored, read back through the getter.
	 */
	public InetAddress setAddress(InetAddress address) {
		this.address = address;
		return (this.getAddress());
	}


	/**
	 * Returns InetAddress.getLocalHost(), or null when that lookup throws UnknownHostException, so
	 * getAddress may return null and callers must allow for it.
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
