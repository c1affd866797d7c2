/*
 * Holds one clock-setting string and hands itself to a CommRev, passing the encodeClockSetting
 * bytes, the CommRev and the message type on to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class ClockSettingsMessage extends Message
{
    private String clockData;

    public ClockSettingsMessage()
    {
        // Stays null until setClockSetting is called, so the encoder may receive null.
        clockData = null;
    }

    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {
        byte[] encodedData = oCommRev.encodeClockSetting( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    public String getClockSetting()
    {
        return clockData;
    }

    public String setClockSetting( String newLics )
    {
        clockData = newLics;
        return getClockSetting();
    }
}
