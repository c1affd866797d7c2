/*
 * Represents a heartbeat response with no fields of its own; send has the CommRev encode it, then
 * the base class checksums, encrypts and writes the resulting buffer.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the HEARTBEAT_RESPONSE message
 */
public class HeartbeatResponseMessage extends Message implements FlexlmConstants
{
    public HeartbeatResponseMessage ()
    {
    }

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeHeartbeatResponse (this);

        super.sendIt (out, msgBuffer, commRev, key);
    }

}
