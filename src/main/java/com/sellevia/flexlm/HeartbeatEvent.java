package com.sellevia.flexlm;

import java.util.EventObject;

/**
 * Event passed to a listener when heartbeat event occurs
 */
public class HeartbeatEvent
extends EventObject
{
	/**
	 * Keep this fixed so that serialized instances remain compatible.
	 */
	private static final long serialVersionUID = -2701984397840503459L;
	
	private License license;
	private Feature feature;
	private int retryAttempts;

    /**
     * Creates an HeartbeatEvent
     * @param heartbeat the source of the event
     * @param license the license checked out and heartbeating
     * @param feature the feature checked out and heartbeating
     * @param retryAttempts if the heartbeat was not successful, number of times attempted
     */
    public HeartbeatEvent(Heartbeat heartbeat, License license, Feature feature, int retryAttempts)
    { 
        // EventObject rejects a null source, so heartbeat must not be null.
        super(heartbeat);
        this.license = license;
		this.feature = feature;
		// Stored exactly as given; the value is meaningful only when the heartbeat failed.
		this.retryAttempts = retryAttempts;
    }

	/**
	 * Gets the Heartbeat associated with this HeartbeatEvent
	 */
	public Heartbeat getHeartbeat()
	{
		// The cast is valid because the constructor only accepts a Heartbeat as the source.
		return (Heartbeat )super.getSource();
	}

	/**
	 * Gets the License checked out and heartbeating that caused this HeartbeatEvent
	 */
	public License getLicense()
	{
		return license;
	}
	
	/**
	 * Gets the Feature checked out and heartbeating that caused this HeartbeatEvent
	 */
	public Feature getFeature()
	{
		return feature;
	}
		
	/**
	 * Gets the number of attempts made to heartbeat if not successful
	 */
	public int getRetryAttempts()
	{
		return retryAttempts;
	}	
}
