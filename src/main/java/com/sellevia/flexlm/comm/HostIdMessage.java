/*
 * Pairs a host id type with its string value and sends them: the CommRev encodes this object, then
 * the base class checksums, encrypts and writes the buffer. The empty constructor starts with type
 * zero and a null id, and setHostIdType and setHostId can replace these before send.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's HOSTID message
 */
public class HostIdMessage extends Message implements FlexlmConstants,
                                                      FlexlmInternalConstants
{
    private int    iHostIdType;
    private String szHostId;

    public HostIdMessage ()
    {
        iHostIdType = 0;
        szHostId = null;
    }

    public HostIdMessage (int type, String id)
    {
        iHostIdType = type;
        szHostId = id;
    }

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeHostId (this);
        super.sendIt (out, msgBuffer, commRev, key);
    }

    public int getHostIdType ()
    {
        return iHostIdType;
    }

    public int setHostIdType (int type)
    {
        iHostIdType = type;
        return getHostIdType ();
    }

    public String getHostId ()
    {
        return szHostId;
    }

    /**
     * Returns the id just stored so the call can be used inline.
     */
    public String setHostId (String hostid)
    {
        szHostId = hostid;
        return getHostId ();
    }
}
