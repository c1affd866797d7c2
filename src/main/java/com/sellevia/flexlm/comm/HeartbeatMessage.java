/*
 * Carries four integer time counters for a heartbeat, all starting at zero, and sends them the way
 * the other client messages do: the CommRev encodes this object, then the base class checksums,
 * encrypts and writes the buffer.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the HEARTBEAT message
 */
public class HeartbeatMessage extends Message implements FlexlmConstants
{
    private int iUtime, iStime, iCutime;
    private int iCstime = 0;

    public HeartbeatMessage ()
    {
	iCutime =iStime=iUtime= 0;
    }

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeHeartbeat (this);
        super.sendIt (out, msgBuffer, commRev, key);
    }

    public int getUtime ()
    {
        return iUtime;
    }

    /**
     * Each setter returns the value just stored, read back through its getter, so a call can be
     * used inline in an expression.
     */
    public int setUtime (int utime)
    {
        iUtime = utime;
        return getUtime();
    }

    public int getStime()
    {
	return iStime;
    }

    public int setStime (int stime)
    {
	iStime = stime;
	return getStime();
    }

    public int getCutime()
    {
	return iCutime;
    }

    public int setCutime (int cutime)
    {
	iCutime = cutime;
	return getCutime();
    }

    public int getCstime()
    {
	return iCstime;
    }

    public int setCstime (int cstime)
    {
	iCstime = cstime;
	return getCstime();
    }

}
