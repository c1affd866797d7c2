/*
 * Holds daemon-level settings for encodeGenericDaemonInfo: two timeout-style ints, two comparison
 * flags, a daemon version and revision, and three long time values. send forwards the encoded
 * bytes with the message type to Message.sendIt. Each setter stores its argument and returns the
 * stored value, some by reading the field directly and some through the getter; both give the same
 * result.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class GenericDaemonInfoMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    private int iMinUserTimeout;
    private int iMinLmRemoveInt;
    private boolean bCompareOnInc;
    private boolean bCompareOnUpgrade;
    private int iDaemonVersion;
    private int iDaemonRevision;
    /**
     * Nothing here fixes the unit of these three longs or checks how they are ordered relative to
     * each other.
     */
    private long lLmgrdStart;
    private long lVendorDaemonStart;
    private long lServerTime;

    /**
     * Zeros every number and clears both flags, the same values Java's field defaults would give,
     * so a message sent without being filled in encodes zeros and false.
     */
    public GenericDaemonInfoMessage()
    {
        iMinUserTimeout=0;
        iMinLmRemoveInt=0;
        bCompareOnInc=false;
        bCompareOnUpgrade=false;
        iDaemonVersion=0;
        iDaemonRevision=0;
        lLmgrdStart=0;
        lVendorDaemonStart=0;
        lServerTime=0;
    }

    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {
        byte[] encodedData = oCommRev.encodeGenericDaemonInfo( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    public int getMinUserTimeout()
    {
        return iMinUserTimeout;
    }

    public int setMinUserTimeout( int iMinUserTimeout )
    {
        this.iMinUserTimeout = iMinUserTimeout;
        return this.iMinUserTimeout;
    }

    public int getMinLmRemoveInterval()
    {
        return iMinLmRemoveInt;
    }

    /**
     * The accessors use the longer name MinLmRemoveInterval while the field is iMinLmRemoveInt;
     * both refer to the same value.
     */
    public int setMinLmRemoveInterval( int iMinLmRemove )
    {
        iMinLmRemoveInt = iMinLmRemove;
        return iMinLmRemoveInt;
    }

    public boolean getCompareOnIncrement()
    {
        return bCompareOnInc;
    }

    public boolean setCompareOnIncrement( boolean bCompareOnInc )
    {
        this.bCompareOnInc=bCompareOnInc;
        return this.bCompareOnInc;
    }

    public boolean getCompareOnUpgrade()
    {
        return bCompareOnUpgrade;
    }

    public boolean setCompareOnUpgrade( boolean bCompareOnUpgrade )
    {
        this.bCompareOnUpgrade = bCompareOnUpgrade ;
        return this.bCompareOnUpgrade;
    }

    public int getDaemonVersion()
    {
        return iDaemonVersion;
    }

    /**
     * Accepts any int. Zero is also what the constructor leaves in place, so an unset version and
     * an explicit zero cannot be told apart.
     */
    public int setDaemonVersion( int iDaemonVersion )
    {
        this.iDaemonVersion=iDaemonVersion;
        return getDaemonVersion();
    }

    public int getDaemonRevision()
    {
        return iDaemonRevision;
    }

    public int setDaemonRevision( int iDaemonRevision )
    {
        this.iDaemonRevision=iDaemonRevision;
        return getDaemonRevision();
    }

    public long getLmgrdStart()
    {
        return lLmgrdStart;
    }

    public long setLmgrdStart( long lLmgrdStart )
    {
        this.lLmgrdStart = lLmgrdStart;
        return getLmgrdStart();
    }

    public long getVendorDaemonStart()
    {
        return lVendorDaemonStart;
    }

    public long setVendorDaemonStart( long lVendorDaemonStart )
    {
        this.lVendorDaemonStart = lVendorDaemonStart;
        return getVendorDaemonStart();
    }

    public long getServerTime()
    {
        return lServerTime;
    }

    public long setServerTime( long lServerTime )
    {
        this.lServerTime = lServerTime;
        return getServerTime();
    }
}
