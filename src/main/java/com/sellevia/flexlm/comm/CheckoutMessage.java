package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the means to serialize an FLEXnet server checkout Message into the
 * proper format.
 */
public class CheckoutMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    private String szFeature;
    private String szVersion;
    private String szCheckoutData;
    private String szCode;
    private int iLicenses;
    private int iLinger;
    private int iQueueMode;
    private int iDupGroup;
    /**
     * Only set through setipaddress; neither constructor gives it a non-null value, so encoders
     * must tolerate null here.
     */
    private String iipaddress;

    /**
     * Constructs a checkout Message with the given information.
     * @param sFeature The name of the feature to check out
     * @param sVersion The version of the feature.
     * @param iLicenses The number of portions of a feature to be used.
     * @param sCode The vendor information string.
     */
    public CheckoutMessage( String sFeature, String sVersion, int iLicenses, String sCode )
    {
        // Linger, duplicate group and queue mode all start at zero here, which is the value the
        // encoder sends when none was chosen.
        szFeature = sFeature;
        szVersion = sVersion;
        this.iLicenses = iLicenses;
        szCode = sCode;
        szCheckoutData = null;
        iLinger = 0;
        iDupGroup = 0;
        iQueueMode = 0;
        iipaddress = null;

    } //constructor

    /**
     * Constructs a checkout Message with the input information.
     * @param sFeature The name of the feature to check out
     * @param sVersion The version of the feature.
     * @param iLicenses The number of portions of a feature to be used.
     * @param sCode The vendor information string.
     * @param iDupGroup The group(s) of features this Message should match against
     * @param iLinger The length of time, in seconds, that the FLEXnet server should hold on to the checked out license.
     * @param iQueueMode Whether this Message should be queued should the checkout fail.
     * @param sCheckoutData The data that describes a previous checkout.
     */
    public CheckoutMessage( String sFeature, String sVersion, int iLicenses, String sCode, int iDupGroup, int iLinger, int iQueueMode, String sCheckoutData )
    {
        // Unlike the short constructor, this one does not assign iipaddress, which therefore keeps
        // the field default of null.
        szFeature = sFeature;
        szVersion = sVersion;
        szCheckoutData = sCheckoutData;
        szCode = sCode;
        this.iLicenses = iLicenses;
        this.iLinger = iLinger;
        this.iQueueMode = iQueueMode;
        this.iDupGroup = iDupGroup;
        
    } //constructor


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
        // Encoding is done by the CommRev, which reads this message through its getters; adding a
        // field here has no effect on the wire until the encoder reads it.
        byte[] encodedData = oCommRev.encodeCheckout( this );
        // Message writes the encoded bytes with the given type; this class only supplies the
        // payload.
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }

    /**
     * Returns the name of the feature to be checked out.
     * @return The name of the feature to be checked out.
     */
    public String getFeature()
    {
        return szFeature;
    } //getFeature

    /**
     * Sets the name of the feature to be checked out.
     * @param sFeature The name of the feature to be checked out.
     * @return The name of the feature to be checked out.
     */
    public String setFeature( String sFeature )
    {
        szFeature = sFeature;
        return getFeature();
    } //setFeature

     /**
     * Returns the ipaddress of the feature .
     * @return The ipaddress of the feature .
     */
    public String getipaddress()
    {
        // May be null when setipaddress was never called.
        return iipaddress;
    } //getipaddress

    /**
     * Sets the ipaddress of the feature.
     * @param ipaddress The ipaddress of the feature.
     * @return The ipaddress of the feature.
     */
    public String setipaddress( String ipaddress )
    {
        iipaddress = ipaddress;
        return getipaddress();
    } //setipaddress

    /**
     * Returns the version of the feature.
     * @return The version of the feature.
     */
    public String getVersion()
    {
        return szVersion;
    } //getVersion

    /**
     * Sets the version of the feature.
     * @param sVersion The version of the feature.
     * @return The version of the feature.
     */
    public String setVersion( String sVersion )
    {
        szVersion = sVersion;
        return getVersion();
    } //setVersion

    /**
     * Gets the data that describes a previous checkout.  This data is returned from
     * a checkout.
     * @return The data that describes a previous checkout.
     */
    public String getCheckoutData()
    {
        return szCheckoutData;
    } //getCheckoutData

    /**
     * Sets the data that describes a previous checkout.  This data is returned from
     * a checkout.
     * @param sCheckoutData The data that describes a previous checkout.
     * @return The data that describes a previous checkout.
     */
    public String setCheckoutData( String sCheckoutData )
    {
        szCheckoutData = sCheckoutData;
        return getCheckoutData();
    } //setCheckoutData

    /**
     * Sets the data that describes a previous checkout.  This data is returned from
     * a checkout.
     * @param bCheckoutData  The data that describes a previous checkout.
     */
    public void setCheckoutData( byte[] bCheckoutData )
    {
        setCheckoutData( new String( bCheckoutData ) );
    } //setCheckoutData

    /**
     * Returns the vendor string of the checked out license.
     * @return The vendor string of the checked out license.
     */
    public String getCode()
    {
        return szCode;
    } //getCode

    /**
     * Sets the vendor string of the checked out license.
     * @param sCode The vendor string of the checked out license.
     * @return The vendor string of the checked out license.
     */
    public String setCode( String sCode )
    {
        this.szCode = sCode;
        return getCode();
    } //setCode

    /**
     * Returns the number of portions of the license to use.
     * @return The number of portions of the license to use.
     */
    public int getNumLic()
    {
        return iLicenses;
    } //getNumLic

    /**
     * Sets the number of portions of the license to use.
     * @param iLicenses The number of portions of the license to use.
     * @return The number of portions of the license to use.
     */
    public int setNumLic( int iLicenses )
    {
        this.iLicenses = iLicenses;
        return getNumLic();
    } //setNumLic

    /**
     * Returns the linger time (in seconds).  Time the FLEXnet server should
     * hold onto an unused license before freeing it for other use.
     * @return The linger time (in seconds)
     */
    public int getLinger()
    {
        return iLinger;
    } //getLinger

    /**
     * Sets the linger time (in seconds).  Time the FLEXnet server should
     * hold onto an unused license before freeing it for other use.
     * @param iLinger The linger time (in seconds)
     * @return The linger time (in seconds)
     */
    public int setLinger( int iLinger )
    {
        this.iLinger = iLinger;
        return getLinger();
    } //setLinger

    /**
     * Returns the queue mode of this checkout Message.  Data representing whether this checkout
     * message should be queued or not.
     * @return The queue mode of this message.
     */
    public int getQueueMode()
    {
        return iQueueMode;
    } //getQueueMode

    /**
     * Sets the queue mode of this checkout Message.  Data representing whether this checkout
     * message should be queued or not.
     * @param iQueueMode The queue mode of this message.
     * @return The queue mode of this message.
     */
    public int setQueueMode( int iQueueMode )
    {
        this.iQueueMode = iQueueMode;
        return getQueueMode();
    } //setQueueMode

    /**
     * Returns the group(s) with which this checkout message can match.
     * @return The group(s) with which this checkout message can match.
     */
    public int getDupGroup()
    {
        return iDupGroup;
    } //getDupGroup

    /**
     * Sets the group(s) with which this checkout message can match.
     * @param iDupGroup The group(s) with which this checkout message can match.
     * @return The group(s) with which this checkout message can match.
     */
    public int setDupGroup( int iDupGroup )
    {
        this.iDupGroup = iDupGroup;
        return getDupGroup();
    } //setDupGroup

} //class
