/*
 * Holds twelve integer counters that describe a feature bundle. send calls encodeFeatBundle and
 * forwards the resulting bytes, the CommRev and the message type to Message.sendIt. Every setter
 * stores its argument and returns it through the matching getter, so the value returned always
 * equals the value stored.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class FeatBundleMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * These fields have no access modifier, so any class in this package, CommRev implementations
     * included, can read or write them directly without going through the setters.
     */
    int iRev;
    int iTimeout;
    int iLinger;
    int iDupGroup;
    int iReserved;
    /**
     * No code here relates iFloatInUse to iTotalInUse, or either of them to iNumLicenses. Each
     * setter accepts any int, negatives included.
     */
    int iTotalInUse;
    int iFloatInUse;
    int iUserCount;
    int iNumLicenses;
    int iQueued;
    int iOverdraft;
    int iBorrowed;

    /**
     * Sets all twelve counters to zero, the same as the int default, so any counter left unset is
     * encoded as 0.
     */
    public FeatBundleMessage()
    {
        iRev = 0;
        iTimeout = 0;
        iLinger = 0;
        iDupGroup = 0;
        iReserved = 0;
        iTotalInUse = 0;
        iFloatInUse = 0;
        iUserCount = 0;
        iNumLicenses = 0;
        iQueued = 0;
        iOverdraft = 0;
        iBorrowed = 0;
    }

    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {
        byte[] encodedData = oCommRev.encodeFeatBundle( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    public int getRev()
    {
        return iRev;
    }

    public int setRev( int rev )
    {
        iRev = rev;
        return getRev();
    }

    public int getTimeout()
    {
        return iTimeout;
    }

    public int setTimeout( int timeout )
    {
        iTimeout = timeout;
        return getTimeout();
    }

    public int getLinger()
    {
        return iLinger;
    }

    public int setLinger( int linger )
    {
        iLinger = linger;
        return getLinger();
    }

    public int getDupGroup()
    {
        return iDupGroup;
    }

    public int setDupGroup( int dupGroup )
    {
        iDupGroup = dupGroup;
        return getDupGroup();
    }

    public int getReserved()
    {
        return iReserved;
    }

    public int setReserved( int reserved )
    {
        iReserved = reserved;
        return getReserved();
    }

    public int getTotalInUse()
    {
        return iTotalInUse;
    }

    public int setTotalInUse( int inUse )
    {
        iTotalInUse = inUse;
        return getTotalInUse();
    }

    public int getFloatInUse()
    {
        return iFloatInUse;
    }

    public int setFloatInUse( int floatInUse )
    {
        iFloatInUse = floatInUse;
        return getFloatInUse();
    }

    public int getUserCount()
    {
        return iUserCount;
    }

    public int setUserCount( int userCount )
    {
        iUserCount = userCount;
        return getUserCount();
    }

    public int getNumLicenses()
    {
        return iNumLicenses;
    }

    public int setNumLicenses( int numLic )
    {
        iNumLicenses = numLic;
        return getNumLicenses();
    }

    /**
     * Backed by iQueued: the accessor names add Count but the field name does not, so search for
     * both when tracing queued values.
     */
    public int getQueuedCount()
    {
        return iQueued;
    }

    public int setQueuedCount( int queuedCount )
    {
        iQueued = queuedCount;
        return getQueuedCount();
    }

    public int getOverdraft()
    {
        return iOverdraft;
    }

    public int setOverdraft( int overdraft )
    {
        iOverdraft = overdraft;
        return getOverdraft();
    }

    public int getBorrowed()
    {
        return iBorrowed;
    }

    public int setBorrowed( int borrowedCount )
    {
        iBorrowed = borrowedCount;
        return getBorrowed();
    }
}
