/*
 * Holds a host id type and an offset, both zero unless set. send has the CommRev encode this
 * object, then the base class checksums, encrypts and writes the buffer.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the NEEDHOSTID message
 */
public class NeedHostIdMessage extends Message implements FlexlmConstants
{
    private int iType=0, iOffset=0;

    public NeedHostIdMessage()
    {
    }

    public NeedHostIdMessage(int idType)
    {
        // Runs the empty constructor first and then sets only the type, so the offset stays zero.
        this();
        iType=idType;
    }

    public void send( OutputStream out, int key, CommRev commRev )
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeNeedHostId(this);
        super.sendIt( out, msgBuffer, commRev, key );
    }

    public int getHostIdType()
    {
        return iType;
    }

    public int setHostIdType( int type )
    {
        iType = type;
        return getHostIdType();
    }

    public void setOffset( int o )
    {
        iOffset = o;
    }

    public int getOffset()
    {
        return iOffset;
    }

}
