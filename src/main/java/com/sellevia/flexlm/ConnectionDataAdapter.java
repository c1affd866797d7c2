/*
 * Supplies connection details for ConnectionData: the user name from the JVM's user.name property,
 * the hostname from Message, and fixed display, timeout and revision values, while heartbeat setup
 * does nothing.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.comm.Message;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

public class ConnectionDataAdapter
implements ConnectionData, FlexlmConstants, FlexlmInternalConstants
{
	/*
	 * (non-Javadoc)
	 * @see com.sellevia.flexlm.ConnectionData#getUsername()
	 */
	public String getUsername()
	{
		// Returns null if the JVM has no user.name property set.
		return System.getProperty("user.name");
	}

    /*
     * (non-Javadoc)
     * @see com.sellevia.flexlm.ConnectionData#getHostname()
     */
    public String getHostname()
    {
        return Message.getHostname();
    }

    /*
     * (non-Javadoc)
     * @see com.sellevia.flexlm.ConnectionData#getDisplay()
     */
    public String getDisplay()
    {
        return "JavaDisplay";
    }

	/*
	 * (non-Javadoc)
	 * @see com.sellevia.flexlm.ConnectionData#getServerTimeout()
	 */
 	public int getServerTimeout()
 	{
 		return 255;
 	}

    /*
     * (non-Javadoc)
     * @see com.sellevia.flexlm.ConnectionData#getCommunicationsRevision()
     */
    public int getCommunicationsRevision()
    {
        return 4;
    }

 	/*
	 * (non-Javadoc)
	 * @see com.sellevia.flexlm.ConnectionData#initHeartbeat(com.sellevia.flexlm.Heartbeat)
	 */
 	public void initHeartbeat(Heartbeat hb)
 	throws FlexlmException
 	{
 		// Returns at once without using hb, so no heartbeat is configured, and the declared
 		// FlexlmException is never thrown here.
 		return;
 	}

}
