package com.sellevia.flexlm;

/**
 * Supplies the details of the client's environment that a license source sends to the server and
 * that host ids compare against. ConnectionDataAdapter gives the defaults.
 */
public interface ConnectionData
{
	/**
	 * None of these methods declares an exception, so a lookup failure has to be handled inside
	 * the implementation.
	 */
	public String getUsername();

	public String getHostname();

	public String getDisplay();

	/**
	 * Timeout value handed to the server in the hello message.
	 */
	public int getServerTimeout();

	/**
	 * Communications revision requested, 3 or 4; any other value is refused when connecting.
	 */
	public int getCommunicationsRevision();

	/**
	 * Called with the server connection when a checkout starts its heartbeat.
	 */
	public void initHeartbeat(Heartbeat hb) throws FlexlmException;
}
