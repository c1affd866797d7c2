/*
 * Declares what every wire-format revision must provide: reading a message's type, length and
 * flags from raw bytes, setting and verifying checksums, encrypting and decrypting, and converting
 * each message class to and from a byte array. Message subclasses call the matching encode method
 * inside their send and then pass those bytes, together with the same CommRev, to Message.sendIt.
 * getCommRevInstance picks the concrete revision from a message's first byte. decryptHeader always
 * goes through CommRev3, whatever the revision.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmException;

/**
 The CommRev abstract base class is the superclass for objects that are responsible for encoding FLEXnet Messages before they are passed into a socket.
 The CommRev class should not be used directly, as a specific subclass of CommRev (like CommRev3) must be used.
 */

public abstract class CommRev
{
    /**
     * First byte that marks a message as encoded with <CODE>CommRev4</CODE>.
     */
    protected static final byte COMMREV_4_COMMAND = /*'/'*/ '\057';

//Message protections
    protected abstract int getMessageType( byte[] data )
        throws FlexlmException;

    /**
     * Takes the type as a separate argument instead of reading it again from the bytes, so an
     * implementation can interpret the length differently for each message type.
     */
    protected abstract int getMessageLength( byte[] data, int iType );
    protected abstract int getMessageFlags( byte[] data );

    /**
     * setChecksum returns nothing and works on the array it is given, so the checksum ends up
     * inside that same buffer. checkChecksum and checkHeaderChecksum report the result as a
     * boolean rather than throwing.
     */
    protected abstract void setChecksum( byte[] data );
    protected abstract boolean checkChecksum( byte data[] );
    protected abstract boolean checkHeaderChecksum( byte data[] );

    /**
     * encryptMessage is bounded by an explicit length. decryptMessage gets the parsed
     * MessageHeader and the message type instead. Both return nothing, so both change the given
     * array in place.
     */
    protected abstract void encryptMessage( byte[] data, int len );
    protected abstract void decryptMessage( byte[] data, MessageHeader mHead, int type );
//encoders and decoders
    protected abstract byte[] encodeCheckin( CheckinMessage message );
    /**
     * Each message class has a pair like this one. encodeX turns the message object into the byte
     * array that its send method passes to Message.sendIt, and decodeX maps a byte array back to
     * that message type.
     */
    protected abstract CheckinMessage decodeCheckin( byte[] data );

    protected abstract byte[] encodeCheckout( CheckoutMessage message );
    protected abstract CheckoutMessage decodeCheckout( byte[] data );

    protected abstract byte[] encodeReplyOkCheckout( ReplyOkChkoutMessage message );
    protected abstract ReplyOkChkoutMessage decodeReplyOkCheckout( byte[] data );

    protected abstract byte[] encodeFeatBundle( FeatBundleMessage message );
    protected abstract FeatBundleMessage decodeFeatBundle( byte[] data );

    protected abstract byte[] encodeFeatureAvailable( FeatureAvailableMessage message );
    protected abstract FeatureAvailableMessage decodeFeatureAvailable( byte[] data );

    protected abstract byte[] encodeForceCheckin( ForceCheckinMessage message );
    protected abstract ForceCheckinMessage decodeForceCheckin( byte[] data );

    protected abstract byte[] encodeGenericDaemonInfo( GenericDaemonInfoMessage message );
    protected abstract GenericDaemonInfoMessage decodeGenericDaemonInfo( byte[] data );

    protected abstract byte[] encodeHandshake( HandshakeMessage message );
    protected abstract HandshakeMessage decodeHandshake( byte[] data );

    protected abstract byte[] encodeHeartbeat( HeartbeatMessage message );
    protected abstract HeartbeatMessage decodeHeartbeat( byte[] data );

    protected abstract byte[] encodeHeartbeatResponse( HeartbeatResponseMessage message );
    protected abstract HeartbeatResponseMessage decodeHeartbeatResponse( byte[] data );

    protected abstract byte[] encodeHello( HelloMessage message );
    protected abstract HelloMessage decodeHello( byte[] data );

    protected abstract byte[] encodeHostId( HostIdMessage message );
    protected abstract HostIdMessage decodeHostId( byte[] data );

    protected abstract byte[] encodeLicenseFileData( LicenseFileDataMessage message );
    protected abstract LicenseFileDataMessage decodeLicenseFileData( byte[] data );

    /**
     * Called from ClockSettingsMessage.send. The message's clock-setting string is null until
     * setClockSetting has been called, so implementations can be handed a null value.
     */
    protected abstract byte[] encodeClockSetting( ClockSettingsMessage message );
    protected abstract ClockSettingsMessage decodeClockSetting( byte[] data );

    protected abstract byte[] encodeNeedHostId( NeedHostIdMessage message );
    protected abstract NeedHostIdMessage decodeNeedHostId( byte[] data );

    protected abstract byte[] encodeNewReportlog( NewReportlogMessage message );
    protected abstract NewReportlogMessage decodeNewReportlog( byte[] data );

    protected abstract byte[] encodeNUsers( NUsersMessage message );
    protected abstract NUsersMessage decodeNUsers( byte[] data );

    protected abstract byte[] encodeOK( OKMessage message );
    protected abstract OKMessage decodeOK( byte[] data );

    protected abstract byte[] encodeQueued( QueuedMessage message );
    protected abstract QueuedMessage decodeQueued( byte[] data );

    protected abstract byte[] encodeReread( RereadMessage message );
    protected abstract RereadMessage decodeReread( byte[] data );

    protected abstract byte[] encodeSendLicenseFileData( SendLicenseFileDataMessage message );
    protected abstract SendLicenseFileDataMessage decodeSendLicenseFileData( byte[] data );

    protected abstract byte[] encodeShutdown( ShutdownMessage message );
    protected abstract ShutdownMessage decodeShutdown( byte[] data );

    protected abstract byte[] encodeSwitchDebuglog( SwitchDebuglogMessage message );
    protected abstract SwitchDebuglogMessage decodeSwitchDebuglog( byte[] data );

    protected abstract byte[] encodeSwitchReportlog( SwitchReportlogMessage message );
    protected abstract SwitchReportlogMessage decodeSwitchReportlog( byte[] data );

    protected abstract byte[] encodeSendLog( SendLogMessage message );
    protected abstract SendLogMessage decodeSendLog( byte[] data );

    protected abstract byte[] encodeTryAnother( TryAnotherMessage message );
    protected abstract TryAnotherMessage decodeTryAnother( byte[] data );

    protected abstract byte[] encodeUserlist( UserlistMessage message );
    protected abstract UserlistMessage decodeUserlist( byte[] data );

    protected abstract byte[] encodeUsername2( Username2Message message );
    protected abstract Username2Message decodeUsername2( byte[] data );

    protected abstract byte[] encodeUsername( UsernameMessage message );
    protected abstract UsernameMessage decodeUsername( byte[] data );

    protected abstract byte[] encodeVDInfo( VDInfoMessage message );
    protected abstract VDInfoMessage decodeVDInfo( byte[] data );

    protected abstract byte[] encodeWhat( WhatMessage message );
    protected abstract WhatMessage decodeWhat( byte[] data );

    protected abstract byte[] encodeNoSuchFeature( NoSuchFeatureMessage message );
    protected abstract NoSuchFeatureMessage decodeNoSuchFeature( byte[] data );

    protected abstract byte[] encodeNotAdmin( NotAdminMessage message );
    protected abstract NotAdminMessage decodeNotAdmin( byte[] data );

    protected abstract byte[] encodeTooSoon( TooSoonMessage message );
    protected abstract TooSoonMessage decodeTooSoon( byte[] data );

    protected abstract byte[] encodeNoUser( NoUserMessage message );
    protected abstract NoUserMessage decodeNoUser( byte[] data );

    /**
     * Receives a FulfillStatusMessage whose detail value is 2 and whose four identifier strings
     * are null unless their setters were called.
     */
    protected abstract byte[] encodeFulfillStatus( FulfillStatusMessage message );
    protected abstract FulfillStatusMessage decodeFulfillStatus( byte[] data );

    /**
     * The response carries a StatusHandle, which FulfillStatusRespMessage leaves null until
     * setStatusHandle is called.
     */
    protected abstract byte[] encodeFulfillStatusResp( FulfillStatusRespMessage message );
    protected abstract FulfillStatusRespMessage decodeFulfillStatusResp( byte[] data );

    protected abstract byte[] encodeVendorList( VendorListMessage message );
    protected abstract VendorListMessage decodeVendorList( byte[] data );

    protected abstract byte[] encodeVendorListResp( VendorListRespMessage message );
    protected abstract VendorListRespMessage decodeVendorListResp( byte[] data );

    /**
     * Returns a CommRev object for a certain type of byte array that is passed in.  If the first byte of the array
     * is <CODE>COMMREV_4_COMMAND</CODE>, the return value will be a CommRev4 object, otherwise it will be a CommRev3 object.
     */
    protected static CommRev getCommRevInstance( byte[] message )
    {
        // Assigned on both branches below, so null comes back only if a getInstance call returns
        // null.
        CommRev com = null;
        // Only the first byte is looked at, and nothing guards the index first. An empty array
        // throws ArrayIndexOutOfBoundsException and a null array throws NullPointerException. A
        // first byte of '\057' selects revision 4; any other value, zero included, falls back to
        // revision 3.
        if( message[ 0 ] == COMMREV_4_COMMAND )
        {
            com = CommRev4.getInstance();
        } // if
        else
        {
            com = CommRev3.getInstance();
        } // else

        return com;
    }

    /**
     * Passes the <CODE>decrypt</CODE> call to the <CODE>CommRev3</CODE> class.
     * @param message the message to be decrypted
     * @param length the length of the byte array
     */
    public static void decryptHeader( byte[] message, int length )
    {
        // Calls CommRev3's static decryptBytes directly rather than going through
        // getCommRevInstance, so header decryption never depends on the first byte. The array is
        // changed in place because nothing is returned.
        com.sellevia.flexlm.comm.CommRev3.decryptBytes( message, length );
    }

} //class
