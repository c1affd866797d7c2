/*
 * Wraps a single StatusHandle for a CommRev to encode. send passes the encodeFulfillStatusResp
 * output, with the message type, to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class FulfillStatusRespMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Null until setStatusHandle runs, so getStatusHandle and the encoder can both see null.
     */
    private StatusHandle statHandle = null;

    /**
     * Declares FlexlmException although it only calls super().
     */
    public FulfillStatusRespMessage() throws FlexlmException
    {
        super();
    }

    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {
        byte[] encodedData = oCommRev.encodeFulfillStatusResp( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    public StatusHandle getStatusHandle()
    {
        return statHandle;
    }

    public StatusHandle setStatusHandle( StatusHandle sth )
    {
        statHandle = sth;
        return getStatusHandle();
    }

}
