package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the means to serialize an FLEXnet server checkin Message into the
 * proper format.
 */
public class CheckinMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Stays null until setCheckoutData is called; neither constructor sets it explicitly except
     * the empty one.
     */
    private String szFeature;
    private String szCode;
    private String szCheckoutData;

    /**
     * Constructs a checkin Message with the input parameters.
     * @param sFeature The name of a feature to check in
     * @param sCode The code indicating the vendor string of the license being checked in.
     */
    public CheckinMessage( String sFeature, String sCode )
    {
        // The two-argument constructor leaves szCheckoutData at its default of null, so the
        // checkin carries no previous checkout data unless it is set afterwards.
        szFeature = sFeature;
        szCode = sCode;
    } //constructor

    /**
     * Constructs a empty checkin Message.
     */
    public CheckinMessage()
    {
        szFeature = null;
        szCode = null;
        szCheckoutData = null;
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
        // The CommRev chooses the wire layout; this class only supplies field values through its
        // getters, so every getter the encoder reads must stay in step with it.
        byte[] encodedData = oCommRev.encodeCheckin( this );
        // Type, encoding and socket writing are delegated to Message, so the iMsgType passed in
        // decides how the server treats these bytes, not the class itself.
        super.sendIt( oOutputStream, encodedData, oCommRev, iMsgType );
    }



    /**
     * Returns the name of the feature to be checked in.
     * @return The name of the feature to check back in.
     */
    public String getFeature()
    {
        return szFeature;
    } //getFeature

    /**
     * Sets the name of the feature to be checked in.
     * @param sFeature the name of the feature to check back in.
     * @return The name of the feature to check back in.
     */
    public String setFeature( String sFeature )
    {
        szFeature = sFeature;
        return getFeature();
    } //setFeature

    /**
     * Returns the code indicating the vendor string of the license being checked in.
     * @return The vendor string of the license being checked in.
     */
    public String getCode()
    {
        return szCode;
    } //getCode

    /**
     * Sets the vendor string of the license being checked in.
     * @param sCode the vendor string of the license being checked in.
     * @return The vendor string of the license being checked in.
     */
    public String setCode( String sCode )
    {
        szCode = sCode;
        return getCode();
    } //setCode

    /**
     * Returns the data that describes a previous checkout.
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
     * @param bCheckoutData The data that describes a previous checkout.
     */
    public void setCheckoutData( byte[] bCheckoutData )
    {
        // Delegates to the String overload so both setters share one storage path.
        setCheckoutData( new String( bCheckoutData ) );
    } //setCheckoutData

} //class
