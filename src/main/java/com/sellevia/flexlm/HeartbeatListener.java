package com.sellevia.flexlm;

/**
 * Told when a heartbeat tries to reconnect a lost license, and how it ended.
 */
public interface HeartbeatListener
{
	/**
	 * Tells that an attempt started; reconnectSucceeded or reconnectFailed gives the outcome.
	 */
	public void reconnectAttempted(HeartbeatEvent event);

	public void reconnectSucceeded(HeartbeatEvent event);

	public void reconnectFailed(HeartbeatEvent event);
}
