/*
 * Each reconnect callback here does nothing, so a subclass overrides only the events it handles.
 */
package com.sellevia.flexlm;

public class HeartbeatAdapter 
implements HeartbeatListener
{

	public void reconnectAttempted(HeartbeatEvent event)
	{
		
	}

	public void reconnectSucceeded(HeartbeatEvent event)
	{
		
	}

	public void reconnectFailed(HeartbeatEvent event)
	{
		
	}

}
