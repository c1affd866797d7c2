package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.licsource.LicenseServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Base class of all messages exchanged with the license server
 */
public class Message implements FlexlmConstants
{
    /**
     * The debug spec is read once, when the class loads; the log file and output flags are parsed
     * from it on the first debug call.
     */
    private static String debugSpec,debugLogFile;
    private static boolean debugStringOutput,debugByteOutput;
    static
    {
        debugSpec=System.getProperty("FLEXLM_MESSAGE_DEBUG");
    }

    // message defines
    public static final int M_HANDSHAKE       =65537;
    /**
     * These type codes run one by one upward from M_HANDSHAKE; receive() decodes only the types
     * listed in its switch and rejects all others.
     */
    public static final int M_HEARTBEAT       =65538;
    public static final int M_HELLO           =65539;
    public static final int M_CHECKIN         =65540;
    public static final int M_LIST            =65541;
    public static final int M_CHECKOUT        =65542;
    public static final int M_SHUTDOWN        =65543;
    public static final int M_FORCE_CHECKIN   =65544;
    public static final int M_SWITCH          =65545;
    public static final int M_FORCE_CHECKIN_H =65546;
    public static final int M_DAEMON_INFO     =65547;
    public static final int M_SENDHOSTID      =65548;
    public static final int M_REREAD          =65549;
    public static final int M_SWITCH_REPORT   =65550;
    public static final int M_NEWREPLOG       =65551;
    public static final int M_WHAT            =65552;
    public static final int M_TRY_ANOTHER     =65553;
    public static final int M_BUSY            =65554;
    public static final int M_BUSY_NEW        =65555;
    public static final int M_FEATURE_AVAILABLE=65556;
    public static final int M_HEARTBEAT_RESPONSE=65557;
    public static final int M_NOT_ADMIN       =65558;
    public static final int M_TOO_SOON        =65559;
    public static final int M_NO_USER         =65560;
    public static final int M_OK              =65561;
    public static final int M_LICENSE_FILE_DATA=65562;
    public static final int M_FEAT_BUNDLE     =65563;
    public static final int M_NUSERS          =65564;
    public static final int M_GENERIC_DAEMON_INFO=65565;
    public static final int M_QUEUED          =65566;
    public static final int M_NEED_HOSTID     =65567;
    public static final int M_USERNAME2       =65568;
    public static final int M_USERNAME        =65569;
    public static final int M_NOSUCHFEATURE   =65570;
    public static final int M_SENDLFDATA       =65571;
    public static final int M_FULFILL_STATUS = 65572;
    public static final int M_FULFILL_STATUS_RESP = 65573;
    public static final int M_VENDOR_LIST = 65574;
    public static final int M_VENDOR_LIST_RESP = 65575;
    public static final int M_REPLY_OK_CHECKOUT = 65576;


    /**
     * Marks that another fragment follows; it is compared with ==, so any other flag bit set
     * alongside it stops assembly.
     */
    public static final int MSG_FLAG_ADDITIONAL_DATA = 0x01;
    
    /**
     * Set only by receive(); a message built locally has no header, so getType() on it throws
     * NullPointerException.
     */
    private MessageHeader header;

    public int getType ()
    {
        return header.getType();
    }

    /**
     * Every concrete message must override this with its own encoder.
     */
    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        throw new RuntimeException( "Message.send() should never be called" );
    }

    /**
     * Order matters: the checksum is set over the plain bytes and then msgBuffer is encrypted in
     * place, so the caller must not reuse the buffer as plaintext.
     */
    public void sendIt (OutputStream out,byte[] msgBuffer,CommRev commRev,int key)
        throws IOException
    {
        commRev.setChecksum( msgBuffer );

	debug("sending: ",msgBuffer);

        // encrypt the message
        commRev.encryptMessage( msgBuffer, key );

        out.write( msgBuffer );
    }

    /**
     * Returns null when nothing is waiting; haveData skips the availability check.
     */
    public static Message receiveIfAvailable (final InputStream in, final int serverTimeout, final boolean haveData )
        throws IOException, FlexlmException
    {
        // available() > 0 only shows that some bytes are buffered; receive() still blocks until
        // the whole message has arrived.
        final boolean data = haveData || isMessageAvailable( in );
        Message msg = null;
        if( data )
        {
            synchronized( in )
            {
                // check again now that we hold the stream
                if( haveData || isMessageAvailable( in ))
                {
                    msg = receive( in, serverTimeout );
                }
            }
        }
        return msg;
    }

    public static Message receive (InputStream in)
        throws IOException, FlexlmException
    {
        // A timeout of zero is passed to the header and body decryption.
        return receive( in, 0 );
    }

    /**
     * Steps run in a fixed order: read and decrypt the header, validate it, read the body,
     * decrypt, verify the checksum, decode. The checksum is checked after decryption because
     * sendIt() computes it before encrypting.
     */
    public static Message receive (InputStream in,int serverTimeout)
        throws IOException, FlexlmException
    {
        // get the message header
        byte[] headerData =getHeader( in, serverTimeout );
        // Throws on a wrong header length or header checksum before any body byte is read.
        MessageHeader header=new MessageHeader( headerData );

        // get the rest of the message
        byte[] msgBuffer=getMessage( in, header, serverTimeout );

        // decrypt the message
        CommRev commRev=CommRev.getCommRevInstance( headerData );
        commRev.decryptMessage( msgBuffer, header, serverTimeout );

	debug("receiving: ",msgBuffer);

        // check the checksum
        if( !commRev.checkChecksum( msgBuffer ))
        {
            throw new FlexlmException( -12, 1020 );
        }

        // decode the message
        final Message msg;
        switch( header.getType() )
        {
            case M_HANDSHAKE:
                msg=commRev.decodeHandshake( msgBuffer );
                break;
            case M_HEARTBEAT_RESPONSE:
                msg=commRev.decodeHeartbeatResponse( msgBuffer );
                break;
            case M_FEATURE_AVAILABLE:
                msg=commRev.decodeFeatureAvailable( msgBuffer );
                break;
            case M_TRY_ANOTHER:
                msg=commRev.decodeTryAnother( msgBuffer );
                break;
            case M_WHAT:
                msg=commRev.decodeWhat( msgBuffer );
                break;
            case M_OK:
                msg=commRev.decodeOK( msgBuffer );
                break;
            case M_VENDOR_LIST:
            	msg=commRev.decodeVendorList( msgBuffer );
            	break;
            case M_VENDOR_LIST_RESP:
            	msg=commRev.decodeVendorListResp(msgBuffer);
	        	break;

            case M_FULFILL_STATUS_RESP:
            	// Only FULFILL_STATUS_RESP merges fragments; any other type carrying the flag is
            	// decoded from its first fragment alone.
            	if( header.getMessageFlags() == MSG_FLAG_ADDITIONAL_DATA )
            	{
            		msgBuffer = assembleFragmentedMessage(in,serverTimeout,commRev,msgBuffer);
            	}
            	msg=commRev.decodeFulfillStatusResp(msgBuffer);
            	break;
            case M_FULFILL_STATUS:
                msg=commRev.decodeFulfillStatus( msgBuffer );
                break;

            case M_NO_USER:
                msg=commRev.decodeNoUser( msgBuffer );
                break;
            case M_NOT_ADMIN:
                msg=commRev.decodeNotAdmin( msgBuffer );
                break;
            case M_TOO_SOON:
                msg=commRev.decodeTooSoon( msgBuffer );
                break;

            case M_FEAT_BUNDLE:
                msg=commRev.decodeFeatBundle( msgBuffer );
                break;
            case M_NUSERS:
                msg=commRev.decodeNUsers( msgBuffer );
                break;
            case M_GENERIC_DAEMON_INFO:
                msg=commRev.decodeGenericDaemonInfo( msgBuffer );
                break;
            case M_LICENSE_FILE_DATA:
                msg=commRev.decodeLicenseFileData( msgBuffer );
                break;
            case M_QUEUED:
                msg=commRev.decodeQueued( msgBuffer );
                break;
            case M_NEED_HOSTID:
                msg=commRev.decodeNeedHostId( msgBuffer );
                break;
            case M_USERNAME2:
                msg=commRev.decodeUsername2( msgBuffer );
                break;
            case M_USERNAME:
                msg=commRev.decodeUsername( msgBuffer );
                break;
            case M_NOSUCHFEATURE:
                msg=commRev.decodeNoSuchFeature( msgBuffer );
                break;
            case M_REPLY_OK_CHECKOUT:
            	msg=commRev.decodeReplyOkCheckout( msgBuffer );
            	break;
            default:
                // The body has already been consumed, so after this exception the stream is
                // positioned at the next message.
                throw new FlexlmException( -12, 1004,"unknown message type" );
        }

	        // Assembled messages keep the header of their first fragment.
	        msg.header=header;
	        return msg;
	    }

    /**
     * Reads in an additional data segment of a fragmented message.  This method will loop until it reads in a fragment
     * of a message that is not fragmented.
     * @param in input stream from which to read message data
     * @param serverTimeout
     * @param commRev
     * @param msgBuffer bytes of the message read off the wire <b>from the first fragment</b>
     * @return entire contents of the message read off the wire
     * @throws IOException if an IOException is thrown during calls to {@link #getHeader(InputStream, int)}
     * or {@link #getMessage(InputStream, MessageHeader, int)}
     * @throws FlexlmException if an FlexlmException is thrown during calls to {@link #getHeader(InputStream, int)}
     * or {@link #getMessage(InputStream, MessageHeader, int)}
     */
    private static byte[] assembleFragmentedMessage( final InputStream in, final int serverTimeout,
            final CommRev commRev, byte[] msgBuffer )
            throws IOException, FlexlmException
    {
        // Each later fragment adds its body without its header. A 120-byte first fragment followed
        // by an 80-byte fragment (20-byte header, 60-byte body) gives 180 bytes.
        byte[] assembled = msgBuffer;

        MessageHeader header;
        boolean hasAdditionalData = true;
        while( hasAdditionalData )
        {
            // get the message header
            byte[] headerData = getHeader( in, serverTimeout );
            header = new MessageHeader( headerData );

            // get the rest of the message
            byte[] extraBytes = getMessage( in, header, serverTimeout );

            // decrypt the message
            commRev.decryptMessage( extraBytes, header, serverTimeout );

            // exclude the header
            final int length = extraBytes.length - headerData.length;
            // Rejects a negative body or one that would push the combined array past
            // Integer.MAX_VALUE.
            if( length < 0 || length > Integer.MAX_VALUE - assembled.length )
            {
                throw new IOException( "invalid message length" );
            }

            // copy the current contents
            byte[] contents = assembled;

            // re-init the message buffer
            assembled = new byte[assembled.length + length];

            // put the previous contents into the final buffer
            System.arraycopy( contents, 0, assembled, 0, contents.length );

            // copy the extra data from this iteration into the final message
            System.arraycopy( extraBytes, headerData.length, assembled, contents.length, length );

            // finally, check for the ADDITIONAL DATA flag again
            hasAdditionalData = header.getMessageFlags() == MSG_FLAG_ADDITIONAL_DATA;
        }
        return assembled;
    }

    private static boolean isMessageAvailable (InputStream in)
        throws IOException
    {
        return ( in.available() > 0 );
    }

    /**
     * The header is always 20 bytes and is decrypted before MessageHeader parses it.
     */
    private static byte[] getHeader (InputStream in,int serverTimeout)
        throws IOException
    {
        // get the message header
        byte[] rawHeader=readBytes( in, MessageHeader.getHeaderLength() );

        // decrypt the header
        CommRev.decryptHeader( rawHeader, serverTimeout );

        return rawHeader;
    }

    private static byte[] getMessage (InputStream in,MessageHeader header,int serverTimeout)
        throws IOException
    {
        // the message buffer is the message length minus the (already read) header length
        int iMsgLength=header.getMessageLength()-MessageHeader.getHeaderLength();
        // The declared length includes the header: a length of 100 means 80 more bytes. Anything
        // below 20 is rejected.
        if( iMsgLength < 0 )
        {
            throw new IOException( "invalid message length" );
        }

        // read in the bytes of the message
        byte[] msgBuffer=readBytes( in, iMsgLength );

        // combine the header and the message buffer into a new message buffer
        byte[] rawHeader=header.getRawHeader();
        // Decoders receive the header followed by the body, so their offsets count from the start
        // of the header.
        byte[] completeMsg=new byte[rawHeader.length+msgBuffer.length];
        System.arraycopy( rawHeader, 0, completeMsg, 0, rawHeader.length );
        System.arraycopy( msgBuffer, 0, completeMsg, rawHeader.length, msgBuffer.length );

        return completeMsg;
    }

    /**
     * Blocks until <code>iNumBytesToRead</code> bytes are read into the return value.
     * @param in input stream from which to read bytes
     * @param iNumBytesToRead number of bytes to read
     * @return array of <code>iNumBytesToRead</code> bytes
     * @throws IOException if any subsequent calls to {@link InputStream#read(byte[], int, int)} throws an
     * {@link IOException}, or the stream ends early
     */
    private static byte[] readBytes (InputStream in,int iNumBytesToRead)
        throws IOException
    {
        // A zero count skips the loop and returns an empty array.
        if ( iNumBytesToRead < 0 )
        {
            throw new IOException( "invalid message length" );
        }

        // grow the result as data arrives rather than allocating the announced size up front
        final int iChunkSize = Math.min( iNumBytesToRead, 8192 );
        // The buffer grows only as bytes arrive, so a large declared length cannot force a large
        // allocation up front. Reads take at most 8192 bytes, so 20000 bytes need at least three.
        ByteArrayOutputStream collected = new ByteArrayOutputStream( iChunkSize );
        byte[] chunk = new byte[iChunkSize];

        int iTotalBytesRead = 0;
        int iBytesReadLastTime = 0;
        while ( iTotalBytesRead < iNumBytesToRead )
        {
            // A read may return fewer bytes than asked for, so the loop continues until the count
            // is met; end of stream ends it with EOFException.
            iBytesReadLastTime = in.read( chunk, 0, Math.min( chunk.length, iNumBytesToRead - iTotalBytesRead ));
            if ( iBytesReadLastTime < 0 )
            {
                throw new EOFException( "end of stream before message was complete" );
            }
            collected.write( chunk, 0, iBytesReadLastTime );
            iTotalBytesRead += iBytesReadLastTime;
        }

        return collected.toByteArray();
    }

    /**
     * Returns an string the hex representation of <code>b</code>.
     * @param b byte to return as a hex String
     * @return hex representation of <code>b</code>
     */
    protected static String hexByte (byte b)
    {
        // The mask stops sign extension: (byte)0xF0 gives "f0", not "fffffff0". There is no
        // leading zero, so 0x05 gives "5".
        return Integer.toHexString (0xff & b);
    }

    /**
     * returns the full local hostname
     * @return local hostname
     */
    public static String getHostname ()
    {
        // Lowercased; null when the local host cannot be resolved.
        return getHostIp( true );
    }

    /**
     * true returns the lowercased host name; false returns the textual IP address.
     */
    private static String getHostIp (boolean bGetHostName)
    {
        InetAddress ia = null;
        try
        {
            ia = InetAddress.getLocalHost ();
        }
        catch( final UnknownHostException uhe )
        {
            return null;
        }
        String szIp = ( bGetHostName ) ? ia.getHostName ().toLowerCase () : ia.getHostAddress ();

        return szIp;
    }

    /**
     * Appends to the file; a write failure is printed to stderr and otherwise ignored.
     */
    private static void logMsg (String logfile,String msg)
    {
	final FileWriter fwOut;
	try
	{
	    fwOut = new FileWriter (logfile,true);

	    fwOut.write (msg);

	    fwOut.close();
	}
	catch (IOException ioe)
	{
	    System.err.println (ioe.getMessage());
	}
    }

    /**
     * Only formats 1 and 2 are handled; any other value returns null.
     */
    public static String debugMessage (byte[] buff,int format)
    {
	String dbgMsg = null;

	// return the message as a quoted string
	if(format == 1)
	{
		// Bytes are decoded with the platform default charset.
		String szMsg = new String (buff);

		dbgMsg = "'"+szMsg+"'\n";
	}

	// return each byte in hex within () followed by its character, eight per line
	else if (format == 2)
	{
	    StringBuffer szCsv = new StringBuffer ();

	    for (int i = 0; i < buff.length; i++)
	    {
		// The char cast prints control bytes raw next to their hex value.
		szCsv.append ("("+ hexByte (buff[i]) + ")" + (char) buff[i] + "\t");

		if ((i+1)%8 == 0)
		{
		    szCsv.append ("\n");
		}
	    }

	    dbgMsg = new String (szCsv+"\n");
	}

	return dbgMsg;
    }

    // print message given by label and the buffer
    private static void debug(String label,byte[] buff)
    {
	if (debugSpec != null)
	{
	    // The spec is parsed only while no log file is cached, so normally only once.
	    if(debugLogFile==null)
	    {
		// determine what type of debugging to perform
		StringTokenizer st=new StringTokenizer( debugSpec,":" );
		// The spec needs exactly two colon-separated tokens, file then flags. A path containing a
		// colon, such as a drive letter, also fails. Debugging is then turned off and this call
		// throws, failing the send or receive that triggered it.
		if (st.countTokens() != 2)
		{
		    debugSpec=null;
		    throw new RuntimeException("bad format for debugSpec");
		}

		debugLogFile=st.nextToken();
		String szOutput=st.nextToken();

		if (szOutput.indexOf("S") != 0)
		{
		    debugStringOutput = true;
		}
		if (szOutput.indexOf("B") != 0)
		{
		    debugByteOutput = true;
		}
	    }

	    String szMsg = null;
	    if(debugByteOutput)
	    {
		szMsg = debugMessage(buff,1);
	    }
	    if(debugStringOutput)
	    {
		szMsg = debugMessage(buff,2);
	    }

	    Message.logMsg(debugLogFile, label + "\n" + szMsg);
	}
    }

    /**
     * returns true if this message is supported by the given license server.  This is simply provided for convenience,
     * sub-class implementors of this these methods should override the default implementation, which simply returns
     * <code>true</code>.
     * @param licserver server being tested
     * @return <code>true</code> if this feature is supported; <code>false</code> otherwise.
     * @throws FlexlmException if any thrown while checking if this feature is supported
     */
    protected boolean isSupportedBy (final LicenseServer licserver)
        throws FlexlmException
    {
        // default to true
        return true;
    }
}
