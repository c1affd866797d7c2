/*
 * Parses a fixed 20-byte message header. The constructor rejects any other length, picks a CommRev
 * from the header bytes and verifies the header checksum. Only then does it read the message type,
 * the total length and the flags. Message uses getHeaderLength to know how many bytes to read
 * first, and getMessageLength minus that length to size the body.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * This class represents the message header
 */
public class MessageHeader implements FlexlmConstants
{
    private byte[] rawHeader;
    private int messageType, messageLength, messageFlags;

    private static final int headerLength = 20;

    protected MessageHeader (byte[] header)
        throws FlexlmException
    {
    if( header.length != headerLength )
    {
        throw new FlexlmException( -506, 1017 );
    }

	rawHeader=header;

	CommRev commRev=CommRev.getCommRevInstance( header );
	if (!commRev.checkHeaderChecksum( header ))
	{
	    throw new FlexlmException( -12, 1019 );
	}

    // get the following info from the header
	messageType=commRev.getMessageType( header );
	// The length is read using the type, so messageType must be set before this call.
	messageLength=commRev.getMessageLength( header, messageType );
    messageFlags = commRev.getMessageFlags( header );
    }

    protected static int getHeaderLength()
    {
	return headerLength;
    }

    protected int getMessageLength()
    {
	return messageLength;
    }

    protected int getMessageFlags()
    {
        return messageFlags;
    }

    protected int getType()
    {
	    return messageType;
    }

    protected byte[] getRawHeader()
    {
	return rawHeader;
    }
}
