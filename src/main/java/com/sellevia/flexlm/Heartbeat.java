package com.sellevia.flexlm;

/**
 * Keeps a server connection alive and reconnects its licenses when the connection is lost.
 * Intervals are in seconds.
 */
public interface Heartbeat
{
	public void setHeartbeatBlocked(boolean blocked);

	public boolean isHeartbeatBlocked();

	public int getMinimumHeartbeatInterval();

	/**
	 * Zero stops the heartbeat.
	 */
	public void setHeartbeatInterval(int seconds) throws FlexlmException;

	public int getHeartbeatInterval();

	public void setRetryInterval(int seconds) throws FlexlmException;

	public int getRetryInterval();

	/**
	 * A count of attempts, unlike the intervals, which are in seconds.
	 */
	public void setRetryLimit(int attempts);

	public int getRetryLimit();

	/**
	 * Only doHeartbeat tells these listeners; sendHeartbeat does the same work but skips them.
	 */
	public void addHeartbeatListener(HeartbeatListener listener);

	public void removeHeartbeatListener(HeartbeatListener listener);

	/**
	 * Callers get an array rather than the listener list itself.
	 */
	public HeartbeatListener[] getHeartbeatListeners();

	/**
	 * Sends a heartbeat and tries to reconnect lost licenses, telling the listeners the outcome.
	 * Returns the count of heartbeats not yet answered.
	 */
	public int doHeartbeat();

	/**
	 * Like doHeartbeat, but the listeners are not told.
	 */
	public int sendHeartbeat();

	/**
	 * Returns how many reconnects happened within the given number of minutes.
	 */
	public int getReconnects(int withinMinutes);
}
