/*
 * Converts message objects to and from the older wire form of fixed 147-byte blocks, with a
 * command byte at 0 and an additive checksum at byte 1. On receipt, getMessageType maps byte 0 to
 * an int code, and getMessageLength turns that code into one block, or into several whole blocks
 * for the 'L' command. Encoders fill a zero-filled buffer through writeBytes, writeDecimalField,
 * encodeHex and writeIntLE. Decoders read fields with parsers built on extractField, which stops
 * at the first zero byte, so the zero gaps between fields act as terminators. Masking is a
 * repeating 4-byte XOR, so the one xorRange routine both masks and unmasks, and one lazily created
 * instance is shared through getInstance.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Encodes and decodes the older wire form: every message is one 147-byte block (license file data
 * spans several) whose first byte is the command and whose byte 1 holds the checksum.
 */
public class CommRev3 extends CommRev implements FlexlmConstants, FlexlmInternalConstants {
	/**
	 * Size of every block. Message lengths are whole multiples of it, and computeChecksum never
	 * sums past it.
	 */
	private static final int MESSAGE_LENGTH = 147;

	protected static final int FLAG_NONE = 0;

	private static final int FLAG_ONE = 1;

	private static final int FLAG_TWO = 2;

	/**
	 * Command characters for byte 0. getMessageType matches the same characters by their numeric
	 * value, so 'h' here is case 104 there.
	 */
	private static final byte TYPE_a = (byte) 'a';

	private static final byte TYPE_g = (byte) 'g';

	private static final byte TYPE_h = (byte) 'h';

	private static final byte TYPE_i = (byte) 'i';

	private static final byte TYPE_l = (byte) 'l';

	private static final byte TYPE_o = (byte) 'o';

	private static final byte TYPE_q = (byte) 'q';

	private static final byte TYPE_u = (byte) 'u';

	private static final byte TYPE_w = (byte) 'w';

	private static final byte TYPE_HASH = (byte) '#';

	private static final byte TYPE_EQUALS = (byte) '=';

	private static final byte TYPE_TILDE = (byte) '~';

	private static final byte TYPE_AMP = (byte) '&';

	private static final byte TYPE_CARET = (byte) '^';

	private static final byte TYPE_BRACE = (byte) '{';

	private static final byte TYPE_DOLLAR = (byte) '$';

	private static final byte TYPE_A2 = (byte) 'A';

	private static final byte TYPE_B2 = (byte) 'B';

	private static final byte TYPE_D2 = (byte) 'D';

	private static final byte TYPE_F2 = (byte) 'F';

	private static final byte TYPE_G2 = (byte) 'G';

	private static final byte TYPE_H = (byte) 'H';

	private static final byte TYPE_I = (byte) 'I';

	private static final byte TYPE_J = (byte) 'J';

	private static final byte TYPE_O = (byte) 'O';

	private static final byte TYPE_L = (byte) 'L';

	private static final byte TYPE_M = (byte) 'M';

	private static final byte TYPE_N = (byte) 'N';

	private static final byte TYPE_P = (byte) 'P';

	private static final byte TYPE_Q = (byte) 'Q';

	private static final byte TYPE_T = (byte) 'T';

	private static final byte TYPE_U = (byte) 'U';

	private static final byte TYPE_W = (byte) 'W';

	private static final byte TYPE_X = (byte) 'X';

	private static final byte TYPE_QUESTION = (byte) '?';

	public static final int PORT_DEFAULT = 32;

	public static final int SIZE_20 = 20;

	public static final int SIZE_32_A = 32;

	public static final int SIZE_32_B = 32;

	public static final int SIZE_64 = 64;

	/**
	 * Created on the first getInstance call and handed out on every later one.
	 */
	private static CommRev3 instance;

	private static final int VERSION_2 = 2;

	private static final int OFFSET_30 = 30;

	private static final int OFFSET_33 = 33;

	/**
	 * The encoders use these FIELD_ values as offsets and lengths. FIELD_19 (20) is the code field
	 * length, FIELD_21 (32) the host and display length, and FIELD_2 (54) the offset of the '1'
	 * marker byte.
	 */
	private static final int FIELD_1 = 20;

	private static final int FIELD_2 = 54;

	private static final int FIELD_3 = 1;

	private static final int FIELD_4 = 55;

	private static final int FIELD_5 = 32;

	private static final int FIELD_6 = 2;

	private static final int FIELD_7 = 4;

	private static final int FIELD_8 = 7;

	private static final int FIELD_9 = 1;

	private static final int FIELD_10 = 8;

	private static final int FIELD_11 = 30;

	private static final int FIELD_12 = 39;

	private static final int FIELD_13 = 10;

	private static final int FIELD_14 = 50;

	private static final int FIELD_15 = 10;

	private static final int FIELD_16 = 61;

	private static final int FIELD_17 = 10;

	private static final int FIELD_18 = 72;

	private static final int FIELD_19 = 20;

	private static final int FIELD_20 = 93;

	private static final int FIELD_21 = 32;

	private static final int FIELD_22 = 2;

	private static final int FIELD_23 = 10;

	private static final int FIELD_24 = 13;

	private static final int FIELD_25 = 10;

	private static final int FIELD_26 = 24;

	private static final int FIELD_27 = 10;

	private static final int FIELD_28 = 35;

	private static final int FIELD_29 = 10;

	private static final int FIELD_30 = 46;

	private static final int FIELD_31 = 10;

	private static final int FIELD_32 = 57;

	private static final int FIELD_33 = 10;

	private static final int FIELD_34 = 68;

	private static final int FIELD_35 = 10;

	private static final int FIELD_36 = 79;

	private static final int FIELD_37 = 10;

	private static final int FIELD_38 = 90;

	private static final int FIELD_39 = 10;

	private static final int FIELD_40 = 101;

	private static final int FIELD_41 = 10;

	private static final int FIELD_42 = 112;

	private static final int FIELD_43 = 10;

	private static final int FIELD_44 = 123;

	private static final int FIELD_45 = 2;

	protected static final int FIELD_211 = 2;

	protected static final int FIELD_214 = 32;

	protected static final int FIELD_215 = 35;

	protected static final int FIELD_216 = 10;

	protected static final int FIELD_217 = 46;

	protected static final int FIELD_218 = 32;

	private static final int FIELD_221 = 54;

	private static final int FIELD_227 = 56;

	private static final int FIELD_229 = 89;

	private static final int FIELD_230 = 10;

	private static final int FIELD_231 = 100;

	private static final int FIELD_232 = 10;

	private static final int FIELD_233 = 111;

	private static final int FIELD_234 = 3;

	private static final int FIELD_236 = 10;

	private static final int FIELD_239 = 136;

	private static final int FIELD_240 = 2;

	private static final int FIELD_242 = 3;

	private CommRev3() {
	}

	/**
	 * The constructor is private, so this is the way to obtain the object. The first call creates
	 * it.
	 */
	public static CommRev getInstance() {
		if (instance == null)
			instance = new CommRev3();
		return instance;
	}

	@Override
	public boolean checkHeaderChecksum(byte[] msg) {
		return true;
	}

	@Override
	public void encryptMessage(byte[] data, int key) {
		encryptBytes(data, key);
	}

	@Override
	public void decryptMessage(byte[] data, MessageHeader source, int offset) {
		// The first block's leading header bytes are left unmasked. Every later block is
		// masked in full, each one restarting the key cycle at its own start.
		int srcOffset = source.getMessageLength();
		// srcOffset is the total length the header announced, and destOffset is the header length,
		// which is where unmasking begins in block 0.
		int destOffset = MessageHeader.getHeaderLength();
		if (srcOffset == MESSAGE_LENGTH) {
			// The argument named offset is passed through as the XOR key.
			decryptBytes(data, destOffset, MESSAGE_LENGTH - destOffset, offset);
			return;
		}
		// Any length that is not a whole number of blocks is rejected. For example, 441 passes as
		// 3 blocks, while 300 throws.
		if (srcOffset % MESSAGE_LENGTH != 0)
			throw new RuntimeException("CommRev3 message length = " + srcOffset);
		// With 441 bytes, block 0 is unmasked from the header length to 147, then blocks 1 and 2
		// are unmasked over 147..293 and 294..440.
		int blocks = srcOffset / MESSAGE_LENGTH;
		for (int i = 0; i < blocks; i++) {
			if (i == 0)
				decryptBytes(data, destOffset, MESSAGE_LENGTH - destOffset, offset);
			else
				decryptBytes(data, i * MESSAGE_LENGTH, MESSAGE_LENGTH, offset);
		}
	}

	@Override
	protected int getMessageType(byte[] msg) throws FlexlmException {
		// A null or empty array is rejected with code 1017 before byte 0 is read.
		if (msg == null || msg.length == 0)
			throw new FlexlmException(-506, 1017);
		int rc;
		// Byte 0 selects the int code that the other methods switch on, for example 104 ('h')
		// gives 65539 and 76 ('L') gives 65562.
		switch (msg[0]) {
		case 104:
			rc = 65539;
			break;
		case 97:
			rc = 65537;
			break;
		case 103:
			rc = 65538;
			break;
		case 105:
			rc = 65540;
			break;
		case 108:
			rc = 65541;
			break;
		case 111:
			rc = 65542;
			break;
		case 113:
			rc = 65543;
			break;
		case 117:
			rc = 65544;
			break;
		case 119:
			rc = 65545;
			break;
		case 63:
			rc = 65570;
			break;
		case 38:
			rc = 65549;
			break;
		case 35:
			rc = 65546;
			break;
		case 36:
			rc = 65571;
			break;
		case 61:
			rc = 65547;
			break;
		case 94:
			rc = 65550;
			break;
		case 126:
			rc = 65548;
			break;
		case 123:
			rc = 65551;
			break;
		case 87:
			rc = 65552;
			break;
		case 65:
			rc = 65553;
			break;
		case 66:
			rc = 65554;
			break;
		case 68:
			rc = 65555;
			break;
		case 70:
			rc = 65556;
			break;
		case 71:
			rc = 65557;
			break;
		case 72:
			rc = 65558;
			break;
		case 73:
			rc = 65559;
			break;
		case 74:
			rc = 65560;
			break;
		case 79:
			rc = 65561;
			break;
		case 76:
			rc = 65562;
			break;
		case 77:
			rc = 65563;
			break;
		case 78:
			rc = 65564;
			break;
		case 80:
			rc = 65565;
			break;
		case 81:
			rc = 65566;
			break;
		case 84:
			rc = 65567;
			break;
		case 85:
			rc = 65569;
			break;
		case 88:
			rc = 65568;
			break;
		default:
			// An unknown command byte is rejected with code 1022 instead of being given a default
			// code.
			throw new FlexlmException(-506, 1022);
		}
		return rc;
	}

	@Override
	protected int getMessageLength(byte[] msg, int offset) {
		int rc;
		// 65562 is the code getMessageType returns for a leading 'L'. Only that message is longer
		// than one block; its length comes from the decimal byte count at offset 2, which is
		// rounded up to whole blocks of 134 payload bytes. For example, 300 bytes gives 300/134 =
		// 2 with a remainder, so 3 blocks and 3 * 147 = 441 bytes; 268 bytes divides evenly, so 2
		// blocks and 294 bytes.
		if (offset == 65562) {
			// license file data spans several blocks of 134 payload bytes each
			int qlen = parseDecimalField(msg, 2);
			// A negative count would give a zero or negative block total, so it is rejected.
			if (qlen < 0)
				throw new RuntimeException("CommRev3 license file data length = " + qlen);
			int q = qlen / 134;
			boolean pad = (qlen % 134 == 0);
			if (!pad)
				q++;
			// Keeps q * 147 within int range. Integer.MAX_VALUE / 147 is 14608732, so any larger
			// block count throws.
			if (q > Integer.MAX_VALUE / MESSAGE_LENGTH)
				throw new RuntimeException("CommRev3 license file data length = " + qlen);
			rc = q * MESSAGE_LENGTH;
		} else {
			rc = MESSAGE_LENGTH;
		}
		return rc;
	}

	@Override
	public byte[] encodeCheckin(CheckinMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_i;
		writeBytes(data, 2, 30, msg.getFeature().getBytes());
		writeBytes(data, 33, FIELD_19, msg.getCode().getBytes());
		String checkoutData = msg.getCheckoutData();
		// The checkout data and the marker '1' at 54 are written only for non-empty data.
		if (checkoutData != null && checkoutData.length() > 0) {
			writeBytes(data, FIELD_4, FIELD_5, checkoutData.getBytes());
			data[FIELD_2] = '1';
		}
		return data;
	}

	@Override
	public CheckinMessage decodeCheckin(byte[] data) {
		throw new RuntimeException("decodeCheckin unimplemented");
	}

	@Override
	public byte[] encodeCheckout(CheckoutMessage msg) {
		// Layout: license count at 2..5, queue mode at 7, feature at 8..37, version at 39..48, dup
		// group at 50..59, linger at 61..70, code at 72..91 and checkout data at 93..124.
		byte[] data = newMessageBuffer();
		data[0] = TYPE_o;
		// writeDecimalField cuts the digits off at the field length, so 12345 in this 4-byte field
		// is sent as "1234".
		writeDecimalField(data, 2, 4, msg.getNumLic());
		writeBytes(data, 8, 30, msg.getFeature().getBytes());
		writeBytes(data, 39, 10, msg.getVersion().getBytes());
		String code = msg.getCode();
		if (code == null) {
			// When no code is given, this fixed text fills the 20-byte field.
			writeBytes(data, 72, FIELD_19, "PORT_AT_HOST_PLUS   ".getBytes());
		} else {
			writeBytes(data, 72, FIELD_19, code.getBytes());
		}
		writeDecimalField(data, 61, 10, msg.getLinger());
		byte[] modeByte = new byte[1];
		// Mode 0 becomes '0' (48) and modes 1 or 2 become '1' (49). Any other mode leaves 0. After
		// the OR with 64 the byte is 112 ('p'), 113 ('q') or 64 ('@').
		int modeIn = msg.getQueueMode();
		if (modeIn == 0) {
			modeByte[0] = '0';
		} else if (modeIn == 2 || modeIn == 1) {
			modeByte[0] = '1';
		}
		modeByte[0] = (byte) (modeByte[0] | 64);
		writeBytes(data, 7, 1, modeByte);
		writeDecimalField(data, 50, 10, msg.getDupGroup());
		String checkoutData = msg.getCheckoutData();
		// Unlike encodeCheckin, empty checkout data is written here too, which leaves the field
		// all zero.
		if (checkoutData != null) {
			writeBytes(data, FIELD_20, FIELD_21, checkoutData.getBytes());
		}
		return data;
	}

	@Override
	public CheckoutMessage decodeCheckout(byte[] data) {
		throw new RuntimeException("decodeCheckout unimplemented");
	}

	@Override
	public byte[] encodeFeatBundle(FeatBundleMessage msg) {
		throw new RuntimeException("encodeFeatBundle unimplemented");
	}

	@Override
	public FeatBundleMessage decodeFeatBundle(byte[] data) {
		// Eleven decimal fields spaced 11 bytes apart, from 2 to 112, are each read up to their
		// first zero byte. An empty field gives 0, and a non-numeric one throws from
		// parseDecimalField.
		FeatBundleMessage msg = new FeatBundleMessage();
		msg.setRev(parseDecimalField(data, 2));
		msg.setTimeout(parseDecimalField(data, 13));
		msg.setLinger(parseDecimalField(data, 24));
		msg.setDupGroup(parseDecimalField(data, 35));
		msg.setReserved(parseDecimalField(data, 46));
		msg.setTotalInUse(parseDecimalField(data, 57));
		msg.setFloatInUse(parseDecimalField(data, 68));
		msg.setUserCount(parseDecimalField(data, 79));
		msg.setNumLicenses(parseDecimalField(data, 90));
		msg.setQueuedCount(parseDecimalField(data, 101));
		msg.setOverdraft(parseDecimalField(data, 112));
		// readIntLE weights byte i by 2^(8i) and adds the signed byte values. For example, bytes
		// 5,0,0,0 give 5.
		msg.setBorrowed(readIntLE(data, 123));
		return msg;
	}

	@Override
	public byte[] encodeFeatureAvailable(FeatureAvailableMessage msg) {
		throw new RuntimeException("encodeFeatureAvailable unimplemented");
	}

	@Override
	public FeatureAvailableMessage decodeFeatureAvailable(byte[] data) {
		FeatureAvailableMessage msg = new FeatureAvailableMessage();
		// Decoded with the platform default charset. trim also strips the zero padding, since it
		// removes every character up to U+0020.
		String featureName = new String(data, 2, 31);
		msg.setFeatureName(featureName.trim());
		// Any byte other than '0' at offset 33 counts as a queued package.
		msg.setQueuedPackage(data[33] != '0');
		return msg;
	}

	@Override
	public byte[] encodeForceCheckin(ForceCheckinMessage msg) {
		// The feature goes in before the command byte is chosen, because both branches keep it at
		// 2..31.
		byte[] data = newMessageBuffer();
		writeBytes(data, 2, 30, msg.getFeature().getBytes());
		int handle = msg.getHandle();
		// Handle 0 sends an 'u' message carrying user, host and display. Any other handle sends '#'
		// carrying only the feature and the handle as decimal text at 77.
		if (handle == 0) {
			data[0] = TYPE_u;
			writeBytes(data, 33, FIELD_19, msg.getUser().getBytes());
			// Host fills 54..85 and display 87..118, so byte 86 stays zero between them.
			writeBytes(data, FIELD_2, FIELD_21, msg.getHost().getBytes());
			writeBytes(data, 87, FIELD_21, msg.getDisplay().getBytes());
		} else {
			String handleText = Integer.toString(handle);
			data[0] = TYPE_HASH;
			writeBytes(data, 77, 10, handleText.getBytes());
		}
		return data;
	}

	@Override
	public ForceCheckinMessage decodeForceCheckin(byte[] data) {
		throw new RuntimeException("decodeForceCheckin unimplemented");
	}

	@Override
	public byte[] encodeGenericDaemonInfo(GenericDaemonInfoMessage msg) {
		throw new RuntimeException("encodeGenericDaemonInfo unimplemented");
	}

	@Override
	public GenericDaemonInfoMessage decodeGenericDaemonInfo(byte[] data) {
		// Decimal fields are read at 36, 47, 78 and 89. The hex timestamps at 101, 110 and 119 are
		// read by decodeHexLong, at most 8 digits each.
		GenericDaemonInfoMessage msg = new GenericDaemonInfoMessage();
		msg.setMinUserTimeout(parseDecimalField(data, 36));
		msg.setMinLmRemoveInterval(parseDecimalField(data, 47));
		// Any byte other than a space, a zero byte included, sets the flag.
		msg.setCompareOnIncrement(((char) data[76]) != ' ');
		msg.setCompareOnUpgrade(((char) data[77]) != ' ');
		msg.setDaemonVersion(parseDecimalField(data, 78));
		msg.setDaemonRevision(parseDecimalField(data, 89));
		msg.setLmgrdStart(decodeHexLong(data, 101));
		msg.setVendorDaemonStart(decodeHexLong(data, 110));
		msg.setServerTime(decodeHexLong(data, 119));
		return msg;
	}

	@Override
	public byte[] encodeHandshake(HandshakeMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_a;
		// The time is truncated to int and written as hex text at 13. The four 8-byte data blocks
		// go at 4, 22, 31 and 40, with the group id as a little-endian int at 49.
		encodeHex(data, 13, 8, (int) msg.getCurrentTime());
		// Byte 2 takes the crypt value as a raw byte, not as a digit.
		data[2] = msg.getCrypt();
		// Each data array must have at least 8 bytes, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(msg.getData1(), 0, data, 4, 8);
		System.arraycopy(msg.getData2(), 0, data, 22, 8);
		System.arraycopy(msg.getData3(), 0, data, 31, 8);
		System.arraycopy(msg.getData4(), 0, data, 40, 8);
		writeIntLE(data, 49, msg.getGroupId());
		return data;
	}

	@Override
	public HandshakeMessage decodeHandshake(byte[] data) {
		// Reads back the same four 8-byte regions that encodeHandshake writes, into new arrays.
		// Time, crypt byte and group id are not read.
		HandshakeMessage msg = new HandshakeMessage();
		byte[] keyData = new byte[8];
		byte[] seed = new byte[8];
		byte[] hash = new byte[8];
		byte[] salt = new byte[8];
		System.arraycopy(data, 4, keyData, 0, 8);
		System.arraycopy(data, 22, seed, 0, 8);
		System.arraycopy(data, 31, hash, 0, 8);
		System.arraycopy(data, 40, salt, 0, 8);
		msg.setData1(keyData);
		msg.setData2(seed);
		msg.setData3(hash);
		msg.setData4(salt);
		return msg;
	}

	@Override
	public byte[] encodeHeartbeat(HeartbeatMessage msg) {
		// A heartbeat is only the 'g' command with an all-zero body. decodeHeartbeat ignores the
		// content.
		byte[] data = newMessageBuffer();
		data[0] = TYPE_g;
		return data;
	}

	@Override
	public HeartbeatMessage decodeHeartbeat(byte[] data) {
		return new HeartbeatMessage();
	}

	@Override
	public byte[] encodeHeartbeatResponse(HeartbeatResponseMessage msg) {
		throw new RuntimeException("encodeHeartbeatResponse unimplemented");
	}

	@Override
	public HeartbeatResponseMessage decodeHeartbeatResponse(byte[] data) {
		return new HeartbeatResponseMessage();
	}

	@Override
	public byte[] encodeHello(HelloMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_h;
		// Adding 48 turns 0..9 into '0'..'9'. For example, version 1 becomes '1', while 10 becomes
		// ':'.
		data[2] = (byte) (msg.getVersion() + 48);
		data[3] = (byte) (msg.getRevision() + 48);
		String username = msg.getUsername();
		String host = msg.getHost();
		String vendor = msg.getVendor();
		String display = msg.getDisplay();
		String version = "java_01";
		// The JVM must support ISO-8859-1, so this catch is not reached in practice. Fields: user
		// at 4..23, host at 25..56, vendor at 58..67, display at 69..100 and the fixed client text
		// at 126..137.
		try {
			if (username != null)
				writeBytes(data, 4, FIELD_1, username.getBytes("ISO-8859-1"));
			if (host != null)
				writeBytes(data, 25, FIELD_21, host.getBytes("ISO-8859-1"));
			if (vendor != null)
				writeBytes(data, 58, 10, vendor.getBytes("ISO-8859-1"));
			if (display != null)
				writeBytes(data, 69, FIELD_21, display.getBytes("ISO-8859-1"));
			if (version != null)
				writeBytes(data, 126, 12, version.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		data[102] = TYPE_T;
		data[139] = 11;
		data[140] = 7;
		int timeout = msg.getServerTimeout();
		// The timeout is capped at 255 so that it fits the two hex digits written at 141, where
		// 255 is "ff".
		if (timeout > 255)
			timeout = 255;
		// A negative timeout is not caught by the cap: -1 turns into "ffffffff", and only its
		// first two digits, "ff", fit.
		encodeHex(data, 141, 2, timeout);
		data[144] = '1';
		data[145] = '4';
		return data;
	}

	@Override
	public HelloMessage decodeHello(byte[] data) {
		throw new RuntimeException("decodeHello unimplemented");
	}

	@Override
	public byte[] encodeHostId(HostIdMessage msg) {
		// Layout: '~' at 0, host id up to 41 bytes at 2..42, zero at 43, and the host id type as
		// decimal text in 44..53.
		byte[] data = newMessageBuffer();
		data[0] = TYPE_TILDE;
		writeBytes(data, 2, 41, msg.getHostId().getBytes());
		writeDecimalField(data, 44, 10, msg.getHostIdType());
		return data;
	}

	@Override
	public HostIdMessage decodeHostId(byte[] data) {
		throw new RuntimeException("decodeHostId unimplemented");
	}

	@Override
	public byte[] encodeLicenseFileData(LicenseFileDataMessage msg) {
		throw new RuntimeException("encodeLicenseFileData unimplemented");
	}

	@Override
	public LicenseFileDataMessage decodeLicenseFileData(byte[] data) {
		LicenseFileDataMessage msg = new LicenseFileDataMessage();
		int len = parseDecimalField(data, 2);
		// A buffer of n whole blocks holds n * 134 payload bytes, so a 441-byte buffer accepts a
		// count of up to 402.
		long capacity = (long) (data.length / MESSAGE_LENGTH) * 134;
		if (len < 0 || len > capacity)
			throw new RuntimeException("CommRev3 license file data length = " + len);
		byte[] buf = new byte[len];
		int q = 134;
		int remain = len;
		int dest = 0;
		// Payload starts 13 bytes into each block, and 13 + 134 = 147, so each chunk ends where
		// its block ends. With 300 bytes the chunks are 134 from 13, 134 from 160 and 32 from 307.
		int src = 13;
		while (remain > 0) {
			int qs = remain < q ? remain : q;
			copyBytes(buf, dest, qs, data, src);
			dest += qs;
			remain -= qs;
			src += MESSAGE_LENGTH;
		}
		msg.setLicenseFileData(buf);
		return msg;
	}

	@Override
	public byte[] encodeNeedHostId(NeedHostIdMessage msg) {
		throw new RuntimeException("encodeNeedHostId unimplemented");
	}

	/**
	 * The field must hold exactly two whitespace-separated integers, type then offset. If the field
	 * is empty, both stay 0.
	 */
	@Override
	public NeedHostIdMessage decodeNeedHostId(byte[] data) {
		NeedHostIdMessage msg = new NeedHostIdMessage();
		int type = 0;
		int offset = 0;
		// For example, "3 0" gives type 3 and offset 0, while "3" alone or "3 x" throws.
		byte[] buf = extractField(data, 2);
		if (buf != null) {
			String text = new String(buf);
			StringTokenizer strtok = new StringTokenizer(text);
			if (strtok.countTokens() != 2)
				throw new RuntimeException("Bad NeedHostidMessage");
			try {
				type = Integer.parseInt(strtok.nextToken());
			} catch (NumberFormatException ex) {
				throw new RuntimeException("BadHostidMessage type: " + ex.getMessage());
			}
			try {
				offset = Integer.parseInt(strtok.nextToken());
			} catch (NumberFormatException ex) {
				throw new RuntimeException("BadHostidMessage offset: " + ex.getMessage());
			}
		}
		msg.setHostIdType(type);
		msg.setOffset(offset);
		return msg;
	}

	@Override
	public byte[] encodeNewReportlog(NewReportlogMessage msg) {
		byte[] data = newMessageBuffer();
		// The log name is placed by encodeSwitchMessage, the same as in the debug and report log
		// switches.
		data[0] = TYPE_BRACE;
		encodeSwitchMessage(msg.getLog(), data);
		return data;
	}

	@Override
	public NewReportlogMessage decodeNewReportlog(byte[] data) {
		throw new RuntimeException("decodeNewReportlog unimplemented");
	}

	@Override
	public byte[] encodeNUsers(NUsersMessage msg) {
		throw new RuntimeException("encodeNUsers unimplemented");
	}

	@Override
	public NUsersMessage decodeNUsers(byte[] data) {
		// Counts are read at 2 and 13 and the time at 24. parseLongField does not trim, so any
		// padding other than zero bytes in the time field throws NumberFormatException.
		NUsersMessage msg = new NUsersMessage();
		msg.setNUsers(parseDecimalField(data, 2));
		msg.setNLicenses(parseDecimalField(data, 13));
		msg.setTime(parseLongField(data, 24));
		return msg;
	}

	@Override
	public byte[] encodeOK(OKMessage msg) {
		throw new RuntimeException("encodeOK unimplemented");
	}

	@Override
	public OKMessage decodeOK(byte[] data) {
		OKMessage msg = new OKMessage();
		// The raw bytes from 2 up to the first zero byte are kept, before any of them is parsed.
		msg.setData(extractField(data, 2));
		// Any RuntimeException from the parsing below is dropped. Fields set before the failure
		// are kept, and later ones stay unset. A bad digit or an empty host field, which gives
		// null to new String, both end the sequence there.
		try {
			// The cast keeps the low 8 bits, so 300 is stored as 44.
			msg.setFlexVer((byte) parseDecimalField(data, 2));
			msg.setFlexRev((byte) parseDecimalField(data, 13));
			byte[] field = new byte[1];
			field[0] = data[24];
			msg.setFlexPatch(new String(field));
			msg.setCommVer((byte) parseDecimalField(data, 25));
			msg.setCommRev((byte) parseDecimalField(data, 36));
			field = extractField(data, 47);
			msg.setHost(new String(field));
			field = extractField(data, 112);
			msg.setDaemon(new String(field));
		} catch (RuntimeException ex) {
		}
		return msg;
	}

	@Override
	public byte[] encodeQueued(QueuedMessage msg) {
		throw new RuntimeException("encodeQueued unimplemented");
	}

	@Override
	public QueuedMessage decodeQueued(byte[] data) {
		QueuedMessage msg = new QueuedMessage();
		// Exactly 20 bytes, not trimmed, so any zero padding stays in the string.
		msg.setFeatureIdentifier(new String(data, 2, 20));
		return msg;
	}

	@Override
	public byte[] encodeShutdown(ShutdownMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_q;
		String userName = msg.getUser();
		// User and host must be non-null. Host takes up to 64 bytes at 25..88, daemon takes
		// 90..99, and the address goes as a 4-byte int at 123..126.
		writeBytes(data, 4, FIELD_1, userName.getBytes());
		writeBytes(data, 25, 64, msg.getHost().getBytes());
		String daemon = msg.getDaemon();
		if (daemon != null)
			writeBytes(data, 90, 10, daemon.getBytes());
		// The address text must be four dot-separated decimals. Text in any other form makes
		// parseIpAddress throw.
		String ip = msg.getIpAddress().getHostAddress();
		writeIntLE(data, 123, parseIpAddress(ip));
		// Byte 132 is set to 2 only for a forced shutdown; otherwise it stays 0.
		if (msg.getForce())
			data[132] = FLAG_TWO;
		return data;
	}

	@Override
	public ShutdownMessage decodeShutdown(byte[] data) {
		throw new RuntimeException("decodeShutdown unimplemented");
	}

	@Override
	public byte[] encodeReread(RereadMessage msg) {
		// Same layout as encodeShutdown, with command 38 ('&') and no force byte.
		byte[] data = newMessageBuffer();
		data[0] = 38;
		String userName = msg.getUser();
		writeBytes(data, 4, FIELD_1, userName.getBytes());
		writeBytes(data, 25, 64, msg.getHost().getBytes());
		String daemon = msg.getDaemon();
		if (daemon != null)
			writeBytes(data, 90, 10, daemon.getBytes());
		String ip = msg.getIpAddress().getHostAddress();
		writeIntLE(data, 123, parseIpAddress(ip));
		return data;
	}

	@Override
	public RereadMessage decodeReread(byte[] data) {
		throw new RuntimeException("decodeReread unimplemented");
	}

	@Override
	public byte[] encodeSendLicenseFileData(SendLicenseFileDataMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = '$';
		// Version and revision are stored as single ASCII characters by adding '0', which
		// matches digits 0 to 9.
		data[2] = (byte) (msg.getVersion() + '0');
		data[3] = (byte) (msg.getRevision() + '0');
		String username = msg.getUsername();
		String host = msg.getHost();
		String vendor = msg.getVendor();
		String display = msg.getDisplay();
		try {
			if (username != null)
				writeBytes(data, 4, FIELD_1, username.getBytes("ISO-8859-1"));
			if (host != null)
				writeBytes(data, 25, FIELD_21, host.getBytes("ISO-8859-1"));
			if (vendor != null)
				writeBytes(data, 58, 10, vendor.getBytes("ISO-8859-1"));
			if (display != null)
				writeBytes(data, 69, FIELD_21, display.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		// Unlike the fields above, the finder type goes in with the platform default charset. It
		// fills 101..120 and must be non-null.
		writeBytes(data, 101, FIELD_1, msg.getFinderType().getBytes());
		return data;
	}

	@Override
	public SendLicenseFileDataMessage decodeSendLicenseFileData(byte[] data) {
		throw new RuntimeException("decodeSendLicenseFileData unimplemented");
	}

	@Override
	public byte[] encodeSwitchDebuglog(SwitchDebuglogMessage msg) {
		byte[] data = newMessageBuffer();
		// Command 119 is 'w'. The log name goes in the same way as for the report log commands.
		data[0] = 119;
		encodeSwitchMessage(msg.getLog(), data);
		return data;
	}

	@Override
	public SwitchDebuglogMessage decodeSwitchDebuglog(byte[] data) {
		throw new RuntimeException("decodeSwitchDebuglog unimplemented");
	}

	@Override
	public byte[] encodeSwitchReportlog(SwitchReportlogMessage msg) {
		byte[] data = newMessageBuffer();
		// Command 94 is '^'.
		data[0] = 94;
		encodeSwitchMessage(msg.getLog(), data);
		return data;
	}

	@Override
	public SwitchReportlogMessage decodeSwitchReportlog(byte[] data) {
		throw new RuntimeException("decodeSwitchReportlog unimplemented");
	}

	/**
	 * Writes the UTF-8 name from 2 for up to 145 bytes, up to the last index 146. A name of 145
	 * bytes or more therefore leaves no terminating zero. A null name fails inside the try and
	 * comes out as a RuntimeException.
	 */
	private static void encodeSwitchMessage(String name, byte[] data) {
		int dest = 2;
		try {
			byte[] src = name.getBytes("UTF-8");
			writeBytes(data, dest, 145, src);
		} catch (Throwable ex) {
			throw new RuntimeException("encodeSwitchMessage: " + ex.getMessage());
		}
	}

	@Override
	public byte[] encodeTryAnother(TryAnotherMessage msg) {
		throw new RuntimeException("encodeTryAnother unimplemented");
	}

	/**
	 * The host is stored in two 32-byte halves at 2 and 46, joined before trimming. The port text
	 * at 35 reads as 0 when it is not a number.
	 */
	@Override
	public TryAnotherMessage decodeTryAnother(byte[] data) {
		TryAnotherMessage msg = new TryAnotherMessage();
		byte[] buf = new byte[64];
		copyBytes(buf, 0, 32, data, 2);
		copyBytes(buf, 32, 32, data, 46);
		String name = null;
		try {
			name = new String(buf, "ISO-8859-1").trim();
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		msg.setHost(name);
		byte[] countBuf = new byte[10];
		// The port text at 35..44 lies in the gap between the two host halves, 2..33 and 46..77.
		copyBytes(countBuf, 0, 10, data, 35);
		String out = new String(countBuf).trim();
		int count = 0;
		try {
			count = Integer.parseInt(out);
		} catch (NumberFormatException ex) {
		}
		msg.setPort(count);
		return msg;
	}

	@Override
	public byte[] encodeUserlist(UserlistMessage msg) {
		// Feature (2..31) and code (33..52) are written only when non-null. Unlike encodeCheckin,
		// the '1' marker at 54 is always set.
		byte[] data = newMessageBuffer();
		data[0] = TYPE_l;
		String string1 = msg.getFeature();
		if (string1 != null)
			writeBytes(data, 2, 30, string1.getBytes());
		String string2 = msg.getCode();
		if (string2 != null)
			writeBytes(data, 33, FIELD_19, string2.getBytes());
		data[FIELD_2] = '1';
		return data;
	}

	@Override
	public UserlistMessage decodeUserlist(byte[] data) {
		throw new RuntimeException("decodeUserlist unimplemented");
	}

	@Override
	public byte[] encodeUsername2(Username2Message msg) {
		throw new RuntimeException("encodeUsername2 unimplemented");
	}

	@Override
	public Username2Message decodeUsername2(byte[] data) {
		Username2Message msg = new Username2Message();
		// Holds the raw bytes from 2 up to the first zero byte, or null when byte 2 is zero.
		msg.setCheckoutData(extractField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeUsername(UsernameMessage msg) {
		throw new RuntimeException("encodeUsername unimplemented");
	}

	@Override
	public UsernameMessage decodeUsername(byte[] data) {
		// Each text field ends at its first zero byte, so the fields at 2, 23, 56 and 89 depend on
		// the zero gaps before the next offset.
		UsernameMessage msg = new UsernameMessage();
		msg.setName(extractField(data, 2));
		msg.setNode(extractField(data, 23));
		msg.setDisplay(extractField(data, 56));
		msg.setVersion(extractField(data, 89));
		msg.setNumLic(parseDecimalField(data, 100));
		// Bytes 111..113 form a 24-bit big-endian value, and the masks undo sign extension. For
		// example, 0x01, 0x02, 0x03 give 0x010203 = 66051.
		int len = data[111] << 16 & 0xff0000 | data[112] << 8 & 0xff00 | data[113] & 0xff;
		msg.setFlags(len);
		msg.setTime(parseLongField(data, 114));
		msg.setLinger(parseLongField(data, 125));
		msg.setHandle(parseDecimalField(data, 136));
		return msg;
	}

	@Override
	public byte[] encodeVDInfo(VDInfoMessage msg) {
		// Layout: '=' at 0, subtype as a raw byte at 2, feature at 3..32 and code at 34..53. The
		// text fields are written only when non-null.
		byte[] data = newMessageBuffer();
		data[0] = '=';
		data[2] = msg.getSubType();
		String hostName = msg.getFeature();
		if (hostName != null)
			writeBytes(data, 3, 30, hostName.getBytes());
		String portSpec = msg.getCode();
		if (portSpec != null)
			writeBytes(data, 34, FIELD_19, portSpec.getBytes());
		return data;
	}

	@Override
	public VDInfoMessage decodeVDInfo(byte[] data) {
		throw new RuntimeException("decodeVDInfo unimplemented");
	}

	@Override
	public byte[] encodeWhat(WhatMessage msg) {
		throw new RuntimeException("encodeWhat unimplemented");
	}

	@Override
	public WhatMessage decodeWhat(byte[] data) {
		// This and the four single-number decoders below read one decimal field at 2, which gives
		// 0 when byte 2 is zero.
		WhatMessage msg = new WhatMessage();
		msg.setParameter(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNoSuchFeature(NoSuchFeatureMessage msg) {
		throw new RuntimeException("encodeNoSuchFeature unimplemented");
	}

	@Override
	public NoSuchFeatureMessage decodeNoSuchFeature(byte[] data) {
		NoSuchFeatureMessage msg = new NoSuchFeatureMessage();
		msg.setIntData(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNotAdmin(NotAdminMessage msg) {
		throw new RuntimeException("encodeNotAdmin unimplemented");
	}

	@Override
	public NotAdminMessage decodeNotAdmin(byte[] data) {
		NotAdminMessage msg = new NotAdminMessage();
		msg.setIntData(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeTooSoon(TooSoonMessage msg) {
		throw new RuntimeException("encodeTooSoon unimplemented");
	}

	@Override
	public TooSoonMessage decodeTooSoon(byte[] data) {
		TooSoonMessage msg = new TooSoonMessage();
		msg.setIntData(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNoUser(NoUserMessage msg) {
		throw new RuntimeException("encodeNoUser unimplemented");
	}

	@Override
	public NoUserMessage decodeNoUser(byte[] data) {
		NoUserMessage msg = new NoUserMessage();
		msg.setIntData(parseDecimalField(data, 2));
		return msg;
	}

	/**
	 * Copies len bytes from buf2 into buf1 and skips any index that falls past the end of either
	 * array. A short source leaves the rest of the field as it was, a long one is cut off, and a
	 * null array does nothing.
	 */
	private static void copyBytes(byte[] buf1, int offset1, int len, byte[] buf2, int offset2) {
		if (buf1 == null || buf2 == null)
			return;
		for (int i = 0; i < len; i++)
			if (offset1 + i < buf1.length && offset2 + i < buf2.length)
				buf1[offset1 + i] = buf2[offset2 + i];
	}

	private static void writeBytes(byte[] msg, int offset, int len, byte[] buf) {
		copyBytes(msg, offset, len, buf, 0);
	}

	private static void writeDecimalField(byte[] msg, int offset, int len, int value) {
		// Clearing first keeps old digits from surviving, so writing 7 over "1234" leaves "7"
		// followed by zeros.
		clearBytes(msg, offset, len);
		byte[] buf = Integer.toString(value).getBytes();
		writeBytes(msg, offset, len, buf);
	}

	/**
	 * Returns 0 when the field starts with a zero byte. Otherwise it trims and parses, so "  42"
	 * gives 42 and "4x" throws a RuntimeException.
	 */
	private static int parseDecimalField(byte[] msg, int offset) {
		int rc = 0;
		byte[] buf = extractField(msg, offset);
		if (buf != null && buf.length > 0) {
			String text = new String(buf).trim();
			try {
				rc = Integer.parseInt(text);
			} catch (NumberFormatException ex) {
				throw new RuntimeException("decodeDecimal NumberFormatException: " + ex.getMessage());
			}
		}
		return rc;
	}

	private static int readIntLE(byte[] msg, int offset) {
		int rc = 0;
		for (int i = 0; i < 4; i++)
			rc += msg[offset + i] << (8 * i);
		return rc;
	}

	/**
	 * Unlike copyBytes, this does no bounds check, so a range past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static void clearBytes(byte[] msg, int offset, int len) {
		for (int i = 0; i < len; i++)
			msg[offset + i] = 0;
	}

	/**
	 * Writes lowercase hex without leading zeros, cut off at len. For example, 255 becomes "ff"
	 * and -1 becomes "ffffffff".
	 */
	public static void encodeHex(byte[] msg, int offset, int len, int value) {
		clearBytes(msg, offset, len);
		byte[] buf = Integer.toHexString(value).getBytes();
		writeBytes(msg, offset, len, buf);
	}

	protected static int parseHexField(byte[] msg, int offset) {
		int rc = 0;
		byte[] buf = extractField(msg, offset);
		// Parsed as a long and narrowed to int, so "ffffffff" gives -1. Non-hex text, or more than
		// 16 digits, throws NumberFormatException.
		if (buf != null)
			rc = (int) Long.parseLong(new String(buf).toUpperCase(), 16);
		return rc;
	}

	public static long decodeHexLong(byte[] msg, int offset) {
		long rc = 0L;
		byte[] buf = extractField(msg, offset);
		if (buf != null) {
			String str = new String(buf);
			// Only the first 8 hex digits are used, so the result stays within 0..0xffffffff. For
			// example, "0000000a" gives 10.
			if (buf.length > 8)
				str = str.substring(0, 8);
			rc = Long.parseLong(str, 16);
		}
		return rc;
	}

	/**
	 * The int becomes 8 hex characters, which are then XOR-masked with the key; decryptDecodeHex
	 * reverses both steps.
	 */
	public static byte[] encodeEncryptHex(int x, int offset) {
		// The offset argument is the XOR key. Fewer than 8 hex digits leave zero bytes at the end,
		// and these are masked too.
		byte[] msg = new byte[8];
		encodeHex(msg, 0, 8, x);
		encryptBytes(msg, offset);
		return msg;
	}

	public static int decryptDecodeHex(byte[] msg, int offset) {
		// Unmasks the caller's array in place, then parses up to the first zero byte. For any x
		// and key k, decryptDecodeHex(encodeEncryptHex(x, k), k) gives x back.
		decryptBytes(msg, offset);
		return parseHexField(msg, 0);
	}

	private static byte[] newMessageBuffer() {
		// A new zero-filled block. The zeros end short fields, and byte 1 waits for setChecksum.
		return new byte[MESSAGE_LENGTH];
	}

	// returns the bytes up to the next zero byte, or null if the field is empty
	private static byte[] extractField(byte[] msg, int offset) {
		// When there is no zero byte the field runs to the end of the array, so a field written to
		// its full width merges with the one after it.
		if (msg[offset] == 0)
			return null;
		int end = msg.length;
		for (int i = offset; i < msg.length; i++)
			if (msg[i] == 0) {
				end = i;
				break;
			}
		byte[] buf = new byte[end - offset];
		for (int i = 0; i < buf.length; i++)
			buf[i] = msg[offset + i];
		return buf;
	}

	protected static void writeIntLE(byte[] msg, int offset, int value) {
		// Least significant byte first, so 0x01020304 is stored as 04 03 02 01.
		for (int i = 0; i < 4; i++) {
			msg[offset + i] = (byte) (value & 0xff);
			value >>= 8;
		}
	}

	private static long parseLongField(byte[] msg, int offset) {
		long rc = 0L;
		byte[] buf = extractField(msg, offset);
		// No trim before Long.parseLong, unlike parseDecimalField.
		if (buf != null)
			rc = Long.parseLong(new String(buf));
		return rc;
	}

	@Override
	protected void setChecksum(byte[] msg) {
		// The sum covers the bytes as they are at this call, so changing byte 0 or any byte from 2
		// onward afterwards makes it stale.
		msg[1] = computeChecksum(msg);
	}

	@Override
	protected boolean checkChecksum(byte[] msg) {
		return verifyChecksum(msg);
	}

	protected static boolean verifyChecksum(byte[] msg) {
		return msg[1] == computeChecksum(msg);
	}

	/**
	 * Adds byte 0 and bytes 2 to min(length, 147) - 1, wrapping at 8 bits. Byte 1 is skipped, so
	 * storing the sum there does not change it. For a heartbeat the sum is 103 ('g'), since every
	 * other byte is zero. In a multi-block message only the first block counts.
	 */
	private static byte computeChecksum(byte[] msg) {
		int length = MESSAGE_LENGTH;
		if (msg.length < length)
			length = msg.length;
		byte value = msg[0];
		for (int i = 2; i < length; i++)
			value = (byte) (value + msg[i]);
		return value;
	}

	private static int parseIpAddress(String ip) {
		// Fewer than four parts makes nextToken throw NoSuchElementException.
		StringTokenizer strtok = new StringTokenizer(ip, ".");
		byte[] buf = new byte[4];
		for (int i = 0; i < 4; i++)
			buf[i] = (byte) Integer.parseInt(strtok.nextToken());
		int intIp = 0;
		for (int i = 0; i < 4; i++)
			intIp |= (buf[i] & 0xff) << (8 * i);
		return intIp;
	}

	protected static void encryptBytes(byte[] msg, int key) {
		xorRange(msg, 0, msg.length, key);
	}

	/**
	 * The key is split low byte first and cycles from offset on. With key 0x11223344 the bytes are
	 * XORed with 44, 33, 22, 11, 44, and so on. A second call with the same key and start restores
	 * the data.
	 */
	protected static void xorRange(byte[] msg, int offset, int length, int key) {
		byte[] buf = new byte[4];
		buf[0] = (byte) (key & 0xff);
		buf[1] = (byte) ((key >> 8) & 0xff);
		buf[2] = (byte) ((key >> 16) & 0xff);
		buf[3] = (byte) ((key >> 24) & 0xff);
		int keyix = 0;
		for (int i = offset; i < offset + length; i++) {
			msg[i] ^= buf[keyix++];
			if (keyix > 3)
				keyix = 0;
		}
	}

	public static void decryptBytes(byte[] msg, int key) {
		// Unmasks the whole array, with the key cycle starting at index 0 to match encryptBytes.
		decryptBytes(msg, 0, msg.length, key);
	}

	public static void decryptBytes(byte[] buf, int offset, int length, int key) {
		xorRange(buf, offset, length, key);
	}

	@Override
	public byte[] encodeFulfillStatus(FulfillStatusMessage msg) {
		throw new RuntimeException("encodeFulfillStatus unimplemented");
	}

	@Override
	public FulfillStatusMessage decodeFulfillStatus(byte[] data) {
		throw new RuntimeException("decodeFulfillStatus unimplemented");
	}

	@Override
	public byte[] encodeFulfillStatusResp(FulfillStatusRespMessage msg) {
		throw new RuntimeException("encodeFulfillStatusResp unimplemented");
	}

	@Override
	protected int getMessageFlags(byte[] msg) {
		return 0;
	}

	@Override
	public FulfillStatusRespMessage decodeFulfillStatusResp(byte[] data) {
		throw new RuntimeException("decodeFulfillStatusResp unimplemented");
	}

	@Override
	public byte[] encodeVendorList(VendorListMessage msg) {
		throw new RuntimeException("encodeVendorList unimplemented");
	}

	@Override
	public VendorListMessage decodeVendorList(byte[] data) {
		throw new RuntimeException("decodeVendorList unimplemented");
	}

	@Override
	public byte[] encodeVendorListResp(VendorListRespMessage msg) {
		throw new RuntimeException("encodeVendorListResp unimplemented");
	}

	@Override
	public VendorListRespMessage decodeVendorListResp(byte[] data) {
		throw new RuntimeException("decodeVendorListResp unimplemented");
	}

	// Clock settings, log requests and the checkout reply exist only as commands of CommRev4;
	// this form has no command byte for them.
	@Override
	public byte[] encodeClockSetting(ClockSettingsMessage msg) {
		throw new RuntimeException("encodeClockSetting unimplemented");
	}

	@Override
	public ClockSettingsMessage decodeClockSetting(byte[] data) {
		throw new RuntimeException("decodeClockSetting unimplemented");
	}

	@Override
	public byte[] encodeSendLog(SendLogMessage msg) {
		throw new RuntimeException("encodeSendLog unimplemented");
	}

	@Override
	public SendLogMessage decodeSendLog(byte[] data) {
		throw new RuntimeException("decodeSendLog unimplemented");
	}

	@Override
	public byte[] encodeReplyOkCheckout(ReplyOkChkoutMessage msg) {
		throw new RuntimeException("encodeReplyOkCheckout unimplemented");
	}

	@Override
	public ReplyOkChkoutMessage decodeReplyOkCheckout(byte[] data) {
		throw new RuntimeException("decodeReplyOkCheckout unimplemented");
	}
}
