package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A ServerEndpoint class.
 * 
 */

public class ServerEndpoint extends Message implements Sendable, Constants {
	
	public static final byte TYPE_I = 'i';
	public static final byte TYPE_J = 'j';
	public static final byte TYPE_K = 'k';
	public static final byte TYPE_L = 'l';
	public static final byte TYPE_T = 't';

	private String hostName;
	private String portSpec;
	private byte mode;


	/**
	 * Construct a ServerEndpoint with the given host name and port specification.
	 */

	public ServerEndpoint(String hostName, String portSpec) throws FlexLmException {
		// Both values are required; a null argument fails with detail code 1007 before any field
		// is set.
		if(hostName == null || portSpec == null) {
			throw new FlexLmException(-506, 1007);
		}

		this.hostName = hostName;
		this.portSpec = portSpec;

		// A port specification that begins with "P=" selects mode k, and any other selects mode t.
		if(portSpec.startsWith("P=")) {
			this.mode = ServerEndpoint.TYPE_K;
		}
		else {
			this.mode = ServerEndpoint.TYPE_T;
		}
	}


	/**
	 * Construct a ServerEndpoint with the given name.
	 */

	public ServerEndpoint(String hostName) throws FlexLmException {
		if(hostName == null) {
			throw new FlexLmException(-506, 1010);
		}

		this.hostName = hostName;
		// The fixed specification includes trailing spaces, and they are part of the stored value.
		this.portSpec = "PORT_AT_HOST_PLUS   ";
		this.mode = ServerEndpoint.TYPE_K;
	}


	/**
	 * Construct a ServerEndpoint with the given host name,
	 * port specification and the given mode.
	 */

	public ServerEndpoint(String hostName, String portSpec, byte mode) throws FlexLmException {
		// This constructor accepts only modes i and j. Host and port specification are not
		// null-checked here.
		if(mode != TYPE_I && mode != TYPE_J) {
			throw new FlexLmException(-506, 1015);
		}

		this.hostName = hostName;
		this.portSpec = portSpec;
		this.mode = mode;
	}


	/**
	 * Construct a vacant ServerEndpoint.
	 */

	public ServerEndpoint() throws FlexLmException {
		// The vacant form uses host "1", a null port specification and mode l.
		this.hostName = "1";
		this.portSpec = null;
		this.mode = TYPE_L;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		super.writeEncoded(out, codec.encodeMb(this), codec, options);
	}


	/**
	 * Get the host name for this server.
	 */

	public String getHostName() {
		return hostName;
	}


	/**
	 * Set the host name for this server.
	 */

	public String setHostName(String hostName) {
		this.hostName = hostName;
		return this.getHostName();
	}


	/**
	 * Get the port specification.
	 */

	public String getPortSpec() {
		return portSpec;
	}


	/**
	 * Set the port specification.
	 */

	public String setPortSpec(String portSpec) {
		this.portSpec = portSpec;
		return this.getPortSpec();
	}


	/**
	 * Get the mode.
	 */

	public byte getMode() {
		return mode;
	}


	/**
	 * Set the mode.
	 */

	public byte setMode(byte mode) {
		// setMode accepts any byte, bypassing the mode check made by the three-argument
		// constructor.
		this.mode = mode;
		return this.getMode();
	}

}
