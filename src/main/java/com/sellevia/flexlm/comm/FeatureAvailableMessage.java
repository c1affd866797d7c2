package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the means to serialize an FLEXnet server MessageType.FEATURE_AVAILABLE Message
 * into a data format that the FLEXnet server can understand.
 */
public class FeatureAvailableMessage extends Message implements FlexlmConstants
{
    /**
     * Null for an empty message until setFeatureName is called.
     */
    private String szFeature;
    /**
     * Defaults to false in the empty constructor, so a message built without arguments asks about
     * a feature that is not queued.
     */
    private boolean bQueue;

    /**
     * Constructs a FeatureAvailable Message with the input properties.
     * @param szFeature The name of the feature in question.
     * @param bQueue Whether this Message applies to a queued feature or not.  If true, the queued feature must still be available.
     */
    public FeatureAvailableMessage( String szFeature, boolean bQueue )
    {
        this.szFeature=szFeature;
        this.bQueue=bQueue;
    }

    /**
     * Constructs an empty FeatureAvailable Message.
     */
    public FeatureAvailableMessage()
    {
        this.szFeature=null;
        this.bQueue=false;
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
        // The encoder reads the name and flag through getFeatureName and getQueuedPackage;
        // renaming those changes what the encoder must call.
        byte[] encodedData = oCommRev.encodeFeatureAvailable( this );
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    /**
     * Returns the name of the feature in question.
     * @return The name of the feature in question.
     */
    public String getFeatureName()
    {
        return this.szFeature;
    }

    /**
     * Sets the name of the feature in question.
     * @param szFeatureName The name of the feature in question.
     * @return The name of the feature in question.
     */
    public String setFeatureName( String szFeatureName )
    {
        this.szFeature=szFeatureName;
        return getFeatureName();
    }

    /**
     * Returns whether this Message applies to a queued feature or not. If true, the queued feature must still be available.
     * @return Whether this Message applies to a queued feature or not.
     */
    public boolean getQueuedPackage()
    {
        return this.bQueue;
    }

    /**
     * Sets whether this Message applies to a queued feature or not. If true, the queued feature must still be available.
     * @param bQueue Whether this Message applies to a queued feature or not.
     * @return Whether this Message applies to a queued feature or not.
     */
    public boolean setQueuedPackage( boolean bQueue )
    {
        this.bQueue=bQueue;
        return getQueuedPackage();

    }

}
