/*
 * Holds the fields of a handshake message and sends them: send has the CommRev encode this object
 * into a byte buffer, then hands that buffer to the base class sendIt, which sets the checksum,
 * encrypts it with the key and writes it to the stream. Encoding reads whatever the fields hold
 * when send runs, so the setters must be called first. Arrays not set stay null and numbers not
 * set stay zero. The setters keep each array by reference, so changes the caller makes before send
 * are encoded.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's HANDSHAKE message
 */
public class HandshakeMessage extends Message implements FlexlmConstants
{
    private int    newKey;
    private byte[] d1, d2, d3, d4;
    private long   currentTime;
    private byte   crypt;
    private int groupId;

    public HandshakeMessage ()
    {
    }

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeHandshake (this);
        super.sendIt (out, msgBuffer, commRev, key);
    }

    public void setNewKey (int key)
    {
        newKey = key;
    }

    public void setTime (long time)
    {
        currentTime = time;
    }

    public void setCrypt (char c)
    {
        // The cast keeps only the low eight bits of the char, so for example 0x141 is stored as
        // 0x41.
        crypt = (byte) c;
    }

    public void setData1 (byte[] data)
    {
        d1 = data;
    }

    public void setData2 (byte[] data)
    {
        d2 = data;
    }

    public void setData3 (byte[] data)
    {
        d3 = data;
    }

    public void setData4 (byte[] data)
    {
        d4 = data;
    }

    public void setGroupId (int group )
    {
    	groupId = group;
    }

    public int getNewKey ()
    {
        return newKey;
    }

    public byte[] getData1 ()
    {
        return d1;
    }

    public byte[] getData2 ()
    {
        return d2;
    }

    public byte[] getData3 ()
    {
        return d3;
    }

    public byte[] getData4 ()
    {
        return d4;
    }

    public long getCurrentTime ()
    {
        return currentTime;
    }

    public byte getCrypt ()
    {
        return crypt;
    }

    public int getGroupId()
    {
    	return groupId;
    }

}
