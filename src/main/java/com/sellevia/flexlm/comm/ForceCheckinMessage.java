package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the means to serialize an FLEXnet server force checkin Message into a data format
 * that the FLEXnet server can understand.
 */
public class ForceCheckinMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Two addressing styles are supported: user, host and display together, or a handle alone; the
     * unused style is left null or zero.
     */
    private String szFeature;
    private String szUser;
    private String szHost;
    private String szDisplay;
    /**
     * Zero when the user, host and display constructor is used, so zero stands for no handle
     * given.
     */
    private int iHandle;
    /**
     * Every constructor sets this to false; only setForce turns it on.
     */
    private boolean bForce;

    /**
     * Constructs a ForceCheckin Message with the input information
     * @param sFeature The name of the feature to release.
     * @param sUser The username of the person checking out the license.
     * @param sHost The hostname of the computer where the request for the feature is coming from.
     * @param sDisplay The computer name to which licensed programs should send output.
     */
    public ForceCheckinMessage( String sFeature, String sUser, String sHost, String sDisplay )
    {
        // The handle is zeroed and force left off, so the request is identified only by feature,
        // user, host and display.
        this.szFeature = sFeature;
        this.szUser = sUser;
        this.szHost = sHost;
        this.szDisplay = sDisplay;
        this.iHandle = 0;
        bForce = false;
    } //constructor

    /**
     * Constructs a ForceCheckin Message with the input information
     * @param sFeature The name of the feature to release.
     * @param iHandle The FLEXlm handle of the portion of a feature to release.  This indicates which feature to release if the
     * person is checked out more than once.
     */
    public ForceCheckinMessage( String sFeature, int iHandle )
    {
        // User, host and display are nulled here, so the encoder must cope with null strings when
        // only a handle is given.
        this.szFeature = sFeature;
        this.iHandle = iHandle;
        this.szUser = null;
        this.szHost = null;
        this.szDisplay = null;
        this.bForce = false;
    } //constructor

    /**
     * Constructs an empty ForceCheckin Message.
     */
    public ForceCheckinMessage()
    {
        this.szFeature = null;
        this.szUser = null;
        this.szHost = null;
        this.szDisplay = null;
        this.iHandle = 0;
        this.bForce = false;
    }

    /**
     * Serializes this Message to an OutputStream, encoded by the given CommRev.
     *
     * @param oOutputStream The OutputStream for the socket to the server
     * @param iMsgType The type of Message
     * @param oCommRev The CommRev used to encode this Message.
     * @exception java.io.IOException
     */
    public void send( OutputStream oOutputStream, int iMsgType, CommRev oCommRev )
        throws IOException
    {
        // Which fields are written depends on the encoder, which reads them through the getters
        // here.
        byte[] encodedData = oCommRev.encodeForceCheckin( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    /**
     * Gets the name of the feature to be released by this message.
     * @return The name of the feature to be released by this message.
     */
    public String getFeature()
    {
        return szFeature;
    } //getFeature

    /**
     * Sets the name of the feature to be released by this message.
     * @param sFeature The name of the feature to be released by this message.
     * @return The name of the feature to be released by this message.
     */
    public String setFeature( String sFeature )
    {
        // Returns the field directly rather than through getFeature; the result is the same value.
        szFeature = sFeature;
        return szFeature;
    } //setFeature

    /**
     * Gets the username of the person checking out the feature.
     * @return The username of the person checking out the feature.
     */
    public String getUser()
    {
        return szUser;
    } //getUser

    /**
     * Sets the username of the person checking out the feature.
     * @param sUser The username of the person checking out the feature.
     * @return The username of the person checking out the feature.
     */
    public String setUser( String sUser )
    {
        this.szUser = sUser;
        return getUser();
    } //setUser

    /**
     * Gets the hostname of the computer where the request for the feature is coming from.
     * @return The hostname of the computer where the request for the feature is coming from.
     */
    public String getHost()
    {
        return szHost;
    } //getHost

    /**
     * Sets the hostname of the computer where the request for the feature is coming from.
     * @param sHost The hostname of the computer where the request for the feature is coming from.
     * @return The hostname of the computer where the request for the feature is coming from.
     */
    public String setHost( String sHost )
    {
        this.szHost = sHost;
        return getHost();
    } //setHost

    /**
     * Gets the computer name to which licensed programs should send output.
     * @return The computer name to which licensed programs should send output.
     */
    public String getDisplay()
    {
        return szDisplay;
    } //getDisplay

    /**
     * Sets the computer name to which licensed programs should send output.
     * @param sDisplay The computer name to which licensed programs should send output.
     * @return The computer name to which licensed programs should send output.
     */
    public String setDisplay( String sDisplay )
    {
        this.szDisplay = sDisplay;
        return getDisplay();
    } //setDisplay

    /**
     * Gets the FLEXlm handle of the portion of a feature to release.  This indicates which feature to release if the
     * person is checked out more than once.
     * @return The FLEXlm handle of the portion of a feature to release
     */
    public int getHandle()
    {
        return iHandle;
    } //getHandle

    /**
     * Sets the FLEXlm handle of the portion of a feature to release.  This indicates which feature to release if the
     * person is checked out more than once.
     * @param iHandle The FLEXlm handle of the portion of a feature to release.
     * @return The FLEXlm handle of the portion of a feature to release
     */
    public int setHandle( int iHandle )
    {
        this.iHandle = iHandle;
        return getHandle();
    } //setHandle

    /**
     * Gets a flag for whether or not to use the Force checkin command
     * @return The flag for whether or not to force a checkin
     */
    public boolean getForce()
    {
        return bForce;
    }

    /**
     * Sets the flag for whether or not to use the Force checkin command
     * @param bForce The flag for whether or not to force a checkin
     * @return The flag for whether or not to force a checkin
     */
    public boolean setForce( boolean bForce )
    {
        // Returns the parameter rather than re-reading the field; both hold the same value after
        // the assignment.
        this.bForce = bForce;
        return bForce;
    }

} //class
