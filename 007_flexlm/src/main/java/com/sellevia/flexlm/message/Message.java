package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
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
 * Base of all protocol messages. Decoding is done here: the header's start value picks the
 * concrete subclass. Sending is left to subclasses, each of which must override send().
 */
public class Message implements Sendable {

	// define the debugging parameters
	private static String debugSpec = System.getProperty("FLEXLM_MESSAGE_DEBUG");
	private static String debugFile = null;
	private static boolean dumpStrings = false;
	private static boolean dumpBytes = false;

	/**
	 * The corresponding static values.
	 * This value is the <code>start</code> attribute used in the hash block.
	 * @see com.sellevia.flexlm.message.HashBlock HashBlock
	 */

	public static final int TYPE_65537 = 65537;
	public static final int TYPE_65538 = 65538;
	public static final int TYPE_65539 = 65539;
	public static final int TYPE_65540 = 65540;
	public static final int TYPE_65541 = 65541;
	public static final int TYPE_65542 = 65542;
	public static final int TYPE_65543 = 65543;
	public static final int TYPE_65544 = 65544;
	public static final int TYPE_65545 = 65545;
	public static final int TYPE_65546 = 65546;
	public static final int TYPE_65547 = 65547;
	public static final int TYPE_65548 = 65548;
	public static final int TYPE_65549 = 65549;
	public static final int TYPE_65550 = 65550;
	public static final int TYPE_65551 = 65551;
	public static final int TYPE_65552 = 65552;
	public static final int TYPE_65553 = 65553;
	public static final int TYPE_65554 = 65554;
	public static final int TYPE_65555 = 65555;
	public static final int TYPE_65556 = 65556;
	public static final int TYPE_65557 = 65557;
	public static final int TYPE_65558 = 65558;
	public static final int TYPE_65559 = 65559;
	public static final int TYPE_65560 = 65560;
	public static final int TYPE_65561 = 65561;
	public static final int TYPE_65562 = 65562;
	public static final int TYPE_65563 = 65563;
	public static final int TYPE_65564 = 65564;
	public static final int TYPE_65565 = 65565;
	public static final int TYPE_65566 = 65566;
	public static final int TYPE_65567 = 65567;
	public static final int TYPE_65568 = 65568;
	public static final int TYPE_65569 = 65569;
	public static final int TYPE_65570 = 65570;
	public static final int TYPE_65571 = 65571;
	public static final int TYPE_65572 = 65572;
	public static final int TYPE_65573 = 65573;
	public static final int TYPE_65574 = 65574;
	public static final int TYPE_65575 = 65575;

	public static final int MORE_FOLLOWS = 0x01;

	/**
	 * Set only by readMessage after decoding. A message built locally has a null header, so
	 * getType() on it throws a NullPointerException.
	 */
	private HashBlock header; // The first HASH_LENGTH bytes of the message (pre-decoding) constitutes the header.
	
	public int getType() {
		return this.header.getStart();
	}

	/**
	 * Subclasses that can be sent override this. Any that do not, such as StringMessage, fail here
	 * at run time.
	 */
	public void send(OutputStream out, int lic_version, MessageCodec codec)
	throws IOException {
		throw new RuntimeException("Message.send() should never be called");
	}

	/**
	 * The order matters. The header is written first and the buffer is logged before writeFlag
	 * changes it, so the debug dump shows the bytes without the version flag.
	 */
	public void writeEncoded(OutputStream out, byte[] encodedMessage,
			MessageCodec codec, int lic_version) throws IOException {
		codec.writeHeader(encodedMessage);
		debugLog("sending: ",encodedMessage);
		codec.writeFlag(encodedMessage, lic_version);
		out.write(encodedMessage);
	}

	/**
	 * Read a message *if* (as viewed by the <code>Message</code> object)
	 * the messages starts.
	 * In this case, the entire message is read. The caller is required
	 * to probe the <code>InputStream</code> itself if it is necessary to
	 * determine if a message is *about* to start.
	 * @param input the <code>InputStream</code> from which to read.
	 * @exception IOException if it's occurred.
	 * @return <code>Message</code> object; <code>null</code> if the message
	 * is not available.
	 */

	public static Message readIfAvailable(InputStream input, int lic_version, boolean flush_it)
	throws IOException, FlexLmException {
		// The first check runs without the lock, so a caller with nothing pending returns at once
		// without blocking.
		if (!flush_it && !hasData(input)) {
			return null;
		}
		synchronized (input) {
			// Checked again under the lock, because another thread may have used up the available
			// bytes meanwhile. When flush_it is true both checks are skipped and the read blocks.
			if (!flush_it && !hasData(input)) {
				return null;
			}
			return readMessage(input, lic_version);
		}
	}

	/**
	 * Read a message. This method blocks until an entire message is read, or an
	 * exception occurs.
	 * @param input the <code>InputStream</code> from which to read.
	 * @exception IOException if it's occurred.
	 */

	public static Message read(InputStream input)
	throws IOException, FlexLmException {
		// Reads with is_encrypted set to 0.
		return readMessage(input, 0);
	}

	public static Message readMessage(InputStream input, int is_encrypted) throws IOException, FlexLmException {
		// Steps: read the fixed-length header, read the body it declares, then let a codec chosen
		// from the header fill and validate the record.
		byte[] encodedHeader = readHeader(input, is_encrypted);
		// Makes a copy of the hash block
		HashBlock hashBlock = new HashBlock(encodedHeader);
		//Read in the message payload				
		byte[] fullMessage = readBody(input, hashBlock, is_encrypted);
		MessageCodec codec = MessageCodec.createCodec(encodedHeader);
		codec.fillRecord(fullMessage, hashBlock, is_encrypted);
		debugLog("receiving: ",fullMessage);
		// A record the codec finds incomplete fails with error -12/1020 before any type dispatch.
		if (!codec.isComplete(fullMessage)) {
			throw new FlexLmException(-12, 1020);
		}
		Message msg;		
		switch (hashBlock.getStart()) {
			case TYPE_65537: {
				msg = codec.decodeType65537(fullMessage);
				break;
			}
			case TYPE_65552: {
				msg = codec.decodeType65552(fullMessage);
				break;
			}
			case TYPE_65553: {
				msg = codec.decodeType65553(fullMessage);
				break;
			}
			case TYPE_65556: {
				msg = codec.decodeType65556(fullMessage);
				break;
			}
			case TYPE_65557: {
				msg = codec.decodeType65557(fullMessage);
				break;
			}
			case TYPE_65558: {
				msg = codec.decodeType65558(fullMessage);
				break;
			}
			case TYPE_65559: {
				msg = codec.decodeType65559(fullMessage);
				break;
			}
			case TYPE_65560: {
				msg = codec.decodeType65560(fullMessage);
				break;
			}
			case TYPE_65561: {
				msg = codec.decodeType65561(fullMessage);
				break;
			}
			case TYPE_65562: {
				msg = codec.decodeType65562(fullMessage);
				break;
			}
			case TYPE_65563: {
				msg = codec.decodeType65563(fullMessage);
				break;
			}
			case TYPE_65564: {
				msg = codec.decodeType65564(fullMessage);
				break;
			}
			case TYPE_65565: {
				msg = codec.decodeType65565(fullMessage);
				break;
			}
			case TYPE_65566: {
				msg = codec.decodeType65566(fullMessage);
				break;
			}
			case TYPE_65567: {
				msg = codec.decodeType65567(fullMessage);
				break;
			}
			case TYPE_65568: {
				msg = codec.decodeType65568(fullMessage);
				break;
			}
			case TYPE_65569: {
				msg = codec.decodeType65569(fullMessage);
				break;
			}
			case TYPE_65570: {
				msg = codec.decodeType65570(fullMessage);
				break;
			}
			case TYPE_65572: {
				msg = codec.decodeType65572(fullMessage);
				break;
			}
			case TYPE_65573: {
				// A checksum equal to MORE_FOLLOWS marks a record split over several entries. The
				// following bodies are joined on before decoding.
				if (hashBlock.getChecksum() == MORE_FOLLOWS) {
					// Append the bodies of the following entries
					byte[] strippedMessage = readContinuation(input, is_encrypted, codec, fullMessage);
					msg = codec.decodeType65573(strippedMessage);
				} else {
					msg = codec.decodeType65573(fullMessage);
				}					
				break;
			}
			case TYPE_65574: {
				msg = codec.decodeType65574(fullMessage);
				break;
			}
			case TYPE_65575: {
				msg = codec.decodeType65575(fullMessage);
				break;
			}
			// Types with a constant but no case here, such as TYPE_65538, are rejected as unknown.
			default: {
				throw new FlexLmException(-12, 1004, "unknown message type");
			}
		}
		// Only the first header is kept, even for a message built from several entries.
		msg.header = hashBlock;
		return msg;
	}

	/**
	 * Appends each following entry minus its first encodedHeader.length bytes, until an entry's
	 * checksum is not MORE_FOLLOWS. Example: 100 bytes so far plus a 60-byte entry with a 20-byte
	 * header gives 140 bytes.
	 */
	private static byte[] readContinuation(InputStream input, int is_encrypted, MessageCodec codec, byte[] lastBytes)
			throws IOException, FlexLmException {
		byte[] fullMessage = lastBytes;
		boolean isNotFinished = true;
		while (isNotFinished) {
			byte[] encodedHeader = readHeader(input, is_encrypted);
			HashBlock hashBlock = new HashBlock(encodedHeader);
			byte[] fullEntry = readBody(input, hashBlock, is_encrypted);
			codec.fillRecord(fullEntry, hashBlock, is_encrypted);
			int oldLength = fullMessage.length;
			int lastBytesLength = fullEntry.length - encodedHeader.length;
			// Grows the buffer to the combined length and copies the old bytes into its front.
			System.arraycopy(fullMessage, 0, (fullMessage=new byte[oldLength + lastBytesLength]), 0, oldLength);
			System.arraycopy(fullEntry, encodedHeader.length, fullMessage, oldLength, lastBytesLength);
			isNotFinished = (hashBlock.getChecksum() == MORE_FOLLOWS);
		}
		return fullMessage;
	}

	/**
	 * available() is only an estimate. A result of 0 can mean the data has simply not arrived yet.
	 */
	private static boolean hasData(InputStream input)	throws IOException {
		return input.available() > 0;
	}
	
	/**
	 * The header is always HashBlock.getHashLength() bytes. configureLength runs on it before any
	 * HashBlock is built from it.
	 */
	private static byte[] readHeader(InputStream is, int is_encrypted) throws IOException {
		byte[] header = readFully(is, HashBlock.getHashLength());
		MessageCodec.configureLength(header, is_encrypted);
		return header;
	}

	private static byte[] readBody(InputStream is, HashBlock block, int is_encrypted) throws IOException {
		// Body length is stop minus the header length. A stop below the header length gives a
		// negative size, which readFully rejects. The result is the digest followed by the body.
		byte[] contents = readFully(is, block.getStop()-HashBlock.getHashLength());
		byte[] hash = block.getDigest();
		byte[] fullMessage = new byte[hash.length + contents.length];
		System.arraycopy(hash, 0, fullMessage, 0, hash.length);
		System.arraycopy(contents, 0, fullMessage, hash.length, contents.length);				
		return fullMessage;
	}

	/**
	 * Blocks until readSize bytes have arrived. A size of 0 returns an empty array, and end of
	 * stream before that throws EOFException.
	 */
	private static byte[] readFully(InputStream is, int readSize) throws IOException {
		if (readSize < 0) {
			throw new IOException("invalid message length: " + readSize);
		}
		// Grow the buffer as data arrives instead of trusting the declared length up front
		int chunkSize = Math.min(readSize, 8192);
		ByteArrayOutputStream buff = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = readSize;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException("unexpected end of stream while reading message");
			}
			buff.write(chunk, 0, n);
			remaining -= n;
		}
		return buff.toByteArray();
	}

	/**
	 * Converts a byte to its hexadecimal representation.
	 * @param b the byte to convert.
	 * @return string representation of the byte.
	 */

	protected static String toHex(byte b) {
		// Masking gives the unsigned value. There is no zero padding, so 0x0A becomes "a", not
		// "0a".
		String str = Integer.toHexString(b & 0xff);
		return str;
	}

	/**
	 * Retrieves the name of the local host.
	 * @return name of local host.
	 */

	public static String localHostName() {
		return localHost(true);
	}

	/**
	 * Retrieves the address or name of the local host.
	 * @param returnNameFlag if <code>true</code> the local host <em>name</em> is returned.
	 * @return local host name or address.
	 */

	private static String localHost(boolean returnNameFlag) {

		String localHost = null;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Names are lower-cased. Returns null when the local host cannot be resolved.
			localHost = (returnNameFlag ? addr.getHostName().toLowerCase() : addr.getHostAddress());
		}
		catch (UnknownHostException e) {
			return null;
		}
		return localHost;
	}

	/**
	 * Appends a string to a named file.
	 * @param fName name of file to which the string is to be appended.
	 * @param text string to append.
	 */
	private static void appendToFile(String fName, String text) {

		FileWriter fo = null;

		try {
			// Opens in append mode, so every call adds to the file. IO errors go to stderr and are
			// never thrown.
			fo = new FileWriter(fName, true);
			fo.write(text);
			fo.close();
		}
		catch (IOException e) {
			System.err.println(e.getMessage());
		}

	}

	/**
	 * Creates a hexadecimal dump for specified byte array.
	 * @param ba the byte array from which to create a dump.
	 * @param flag determines whether to dump bytes or strings.
	 * @return dump of byte array.
	 */

	public static String dump(byte[] ba, int flag) {
		// Flag 1 gives the bytes as one quoted string. Flag 2 gives "(hex)char" entries, eight per
		// line. Any other flag returns null.
		StringBuffer sb = new StringBuffer();
		String dump = null;
		if (flag == 1) {
			dump = "'" + new String(ba) + "'\n";
		} else if (flag == 2) {
			sb = new StringBuffer();
			for (int i=0; i < ba.length; i++) {
				sb.append("(" + toHex(ba[i]) + ")" + ((char)ba[i])+ "\t");
				if ((i+1) % 8 == 0) sb.append("\n");
			}
			dump = new String(sb + "\n");
		}
		return dump;
	}

	private static void debugLog(String hmsg, byte[] ba) {
		if (debugSpec != null) {
			// The spec is parsed once, on first use. It must be exactly two ':'-separated tokens,
			// file then flags.
			if (debugFile == null) {
				// debugSpec (FLEXLM_MESSAGE_DEBUG) has the form file:flags
				StringTokenizer st = new StringTokenizer(debugSpec,":");
				if (st.countTokens() != 2) {
					// Clearing the spec before throwing means a bad format fails only once; later
					// calls log nothing.
					debugSpec = null;
					throw new RuntimeException("bad format for debugSpec");
				} else {
					debugFile = st.nextToken();
					String format = st.nextToken();
					if (format.indexOf("S")!=0) {
						dumpStrings = true;
					}
					if (format.indexOf("B")!=0) {
						dumpBytes = true;
					}
				}
			}
			String data = null;
			if (dumpBytes) {
				data = dump(ba, 1);
			}
			// When both modes are on, this dump replaces the one above.
			if (dumpStrings) {
				data = dump(ba, 2);
			}
			appendToFile(debugFile, hmsg + "\n" + data);
		}
	}

	/** Check a license.<br>
	 *
	 * Override this method in the msg if necessary.<br>
	 */

	protected boolean checkLicense(LicenseServer licsrvr) throws FlexLmException {
		// By default every message passes. Subclasses override to add a rule.
		return true;
	}



}
