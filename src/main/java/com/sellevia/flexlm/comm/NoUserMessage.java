/*
 * A SimpleMessage whose send encodes it with encodeNoUser, then lets the base class checksum,
 * encrypt and write the buffer.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's NO_USER message
 */
public class NoUserMessage extends SimpleMessage
{
    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeNoUser (this);

        super.sendIt (out, msgBuffer, commRev, key);
    }
}
