package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class MessageCodec2 extends MessageCodec implements Sendable, Constants {
	private static final int MESSAGE_LENGTH = 147;

	protected static final int FLAG_NONE = 0;

	private static final int FLAG_ONE = 1;

	private static final int FLAG_TWO = 2;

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

	private static MessageCodec2 instance;

	private static final int VERSION_2 = 2;

	private static final int OFFSET_30 = 30;

	private static final int OFFSET_33 = 33;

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

	private MessageCodec2() {
	}

	/**
	 * This creates one shared instance lazily on first use and returns it on every later call.
	 */
	public static MessageCodec getInstance() {
		if (instance == null)
			instance = new MessageCodec2();
		return instance;
	}

	@Override
	public boolean isValid(byte[] msg) {
		return true;
	}

	@Override
	public void writeFlag(byte[] data, int key) {
		xorMask(data, key);
	}

	@Override
	public void fillRecord(byte[] data, HashBlock source, int offset) {
		// The first block's leading hash-length bytes are left unmasked. Every later block is
		// masked in full, each one restarting the key cycle at its own start.
		int srcOffset = source.getStop();
		int destOffset = HashBlock.getHashLength();
		if (srcOffset == MESSAGE_LENGTH) {
			xorBuffer(data, destOffset, MESSAGE_LENGTH - destOffset, offset);
			return;
		}
		// A multi-block buffer must be an exact multiple of the block length; a partial trailing
		// block is refused rather than masked.
		if (srcOffset % MESSAGE_LENGTH != 0)
			throw new RuntimeException("CommRev3 message length = " + srcOffset);
		int blocks = srcOffset / MESSAGE_LENGTH;
		for (int i = 0; i < blocks; i++) {
			if (i == 0)
				xorBuffer(data, destOffset, MESSAGE_LENGTH - destOffset, offset);
			else
				xorBuffer(data, i * MESSAGE_LENGTH, MESSAGE_LENGTH, offset);
		}
	}

	@Override
	protected int parseHeader(byte[] msg) throws FlexLmException {
		if (msg == null || msg.length == 0)
			throw new FlexLmException(-506, 1017);
		int rc;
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
			throw new FlexLmException(-506, 1022);
		}
		return rc;
	}

	@Override
	protected int readFlag(byte[] msg, int offset) {
		int rc;
		// 65562 is the code parseHeader returns for a leading 'L'. Only that message is longer
		// than one block; its length comes from the decimal byte count at offset 2, which is
		// rounded up to whole blocks of 134 payload bytes. For example, 300 bytes gives 300/134 =
		// 2 with a remainder, so 3 blocks and 3 * 147 = 441 bytes; 268 bytes divides evenly, so 2
		// blocks and 294 bytes.
		if (offset == 65562) {
			// license file data spans several blocks of 134 payload bytes each
			int qlen = parseDecimalField(msg, 2);
			if (qlen < 0)
				throw new RuntimeException("CommRev3 license file data length = " + qlen);
			int q = qlen / 134;
			boolean pad = (qlen % 134 == 0);
			if (!pad)
				q++;
			// This rejects block counts whose byte total would overflow an int before the
			// multiplication is done.
			if (q > Integer.MAX_VALUE / MESSAGE_LENGTH)
				throw new RuntimeException("CommRev3 license file data length = " + qlen);
			rc = q * MESSAGE_LENGTH;
		} else {
			rc = MESSAGE_LENGTH;
		}
		return rc;
	}

	@Override
	public byte[] encodeCheckin(StringFieldsMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_i;
		writeBytes(data, 2, 30, msg.getName().getBytes());
		writeBytes(data, 33, FIELD_19, msg.getHost().getBytes());
		String user = msg.getUser();
		// The user field and the marker '1' at 54 are written only for a non-empty user.
		if (user != null && user.length() > 0) {
			writeBytes(data, FIELD_4, FIELD_5, user.getBytes());
			data[FIELD_2] = '1';
		}
		return data;
	}

	@Override
	public StringFieldsMessage decodeCheckin(byte[] data) {
		throw new RuntimeException("decodeCheckin unimplemented");
	}

	@Override
	public byte[] encodeCheckout(FeatureMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_o;
		writeDecimalField(data, 2, 4, msg.getLevel());
		writeBytes(data, 8, 30, msg.getName().getBytes());
		writeBytes(data, 39, 10, msg.getHost().getBytes());
		String path = msg.getPath();
		if (path == null) {
			// When no path is given, this fixed text fills the 20-byte field.
			writeBytes(data, 72, FIELD_19, "PORT_AT_HOST_PLUS   ".getBytes());
		} else {
			writeBytes(data, 72, FIELD_19, path.getBytes());
		}
		writeBytes(data, 61, 10, msg.getFlags());
		byte[] modeByte = new byte[1];
		int modeIn = msg.getMode();
		// The mode digit is ORed with 64. '0' (0x30) becomes 0x70 and '1' becomes 0x71; any other
		// mode leaves the byte zero, so it becomes 64.
		if (modeIn == 0) {
			modeByte[0] = '0';
		} else if (modeIn == 2 || modeIn == 1) {
			modeByte[0] = '1';
		}
		modeByte[0] = (byte) (modeByte[0] | 64);
		writeBytes(data, 7, 1, modeByte);
		writeDecimalField(data, 50, 10, msg.getPort());
		String foo = msg.getUser();
		if (foo != null) {
			writeBytes(data, FIELD_20, FIELD_21, foo.getBytes());
		}
		return data;
	}

	@Override
	public FeatureMessage decodeCheckout(byte[] data) {
		throw new RuntimeException("decodeCheckout unimplemented");
	}

	@Override
	public byte[] encodeFeatBundle(IntFieldsMessage msg) {
		throw new RuntimeException("encodeFeatBundle unimplemented");
	}

	@Override
	public IntFieldsMessage decodeFeatBundle(byte[] data) {
		// Eleven decimal fields sit at an 11-byte stride starting at 2, and the last value is a
		// 4-byte little-endian int at 123.
		IntFieldsMessage msg = new IntFieldsMessage();
		msg.setValueA(parseDecimalField(data, 2));
		msg.setValueB(parseDecimalField(data, 13));
		msg.setValueC(parseDecimalField(data, 24));
		msg.setValueD(parseDecimalField(data, 35));
		msg.setValueE(parseDecimalField(data, 46));
		msg.setValueF(parseDecimalField(data, 57));
		msg.setValueG(parseDecimalField(data, 68));
		msg.setValueH(parseDecimalField(data, 79));
		msg.setValueI(parseDecimalField(data, 90));
		msg.setValueJ(parseDecimalField(data, 101));
		msg.setValueK(parseDecimalField(data, 112));
		msg.setValueL(readIntLE(data, 123));
		return msg;
	}

	@Override
	public byte[] encodeFeatureAvailable(StringBooleanMessage msg) {
		throw new RuntimeException("encodeFeatureAvailable unimplemented");
	}

	@Override
	public StringBooleanMessage decodeFeatureAvailable(byte[] data) {
		StringBooleanMessage msg = new StringBooleanMessage();
		String foo = new String(data, 2, 31);
		msg.setText(foo.trim());
		// Any byte other than '0' at offset 33 counts as enabled.
		msg.setEnabled(data[33] != '0');
		return msg;
	}

	@Override
	public byte[] encodeForceCheckin(MixedFieldsMessage msg) {
		byte[] data = newMessageBuffer();
		writeBytes(data, 2, 30, msg.getName().getBytes());
		int level = msg.getLevel();
		// Level 0 sends an 'u' message carrying host, user and path. Any other level sends '#'
		// carrying only the name and the level as decimal text at 77.
		if (level == 0) {
			data[0] = TYPE_u;
			writeBytes(data, 33, FIELD_19, msg.getHost().getBytes());
			writeBytes(data, FIELD_2, FIELD_21, msg.getUser().getBytes());
			writeBytes(data, 87, FIELD_21, msg.getPath().getBytes());
		} else {
			String levelText = Integer.toString(level);
			data[0] = TYPE_HASH;
			writeBytes(data, 77, 10, levelText.getBytes());
		}
		return data;
	}

	@Override
	public MixedFieldsMessage decodeForceCheckin(byte[] data) {
		throw new RuntimeException("decodeForceCheckin unimplemented");
	}

	@Override
	public byte[] encodeGenericDaemonInfo(SettingsRecord msg) {
		throw new RuntimeException("encodeGenericDaemonInfo unimplemented");
	}

	@Override
	public SettingsRecord decodeGenericDaemonInfo(byte[] data) {
		SettingsRecord msg = new SettingsRecord();
		msg.setRetries(parseDecimalField(data, 36));
		msg.setTimeout(parseDecimalField(data, 47));
		// A space at these offsets means the flag is off; any other byte turns it on.
		msg.setEnabled(((char) data[76]) != ' ');
		msg.setVerbose(((char) data[77]) != ' ');
		msg.setPort(parseDecimalField(data, 78));
		msg.setLevel(parseDecimalField(data, 89));
		msg.setStartTime(parseHexLongField(data, 101));
		msg.setEndTime(parseHexLongField(data, 110));
		msg.setDeadline(parseHexLongField(data, 119));
		return msg;
	}

	@Override
	public byte[] encodeLicenseRequest(LicenseRequest msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_a;
		// The serial is truncated to int and written as hex text. The fixed 8-byte key, seed, hash
		// and salt blocks follow at 4, 22, 31 and 40, with the size as a little-endian int at 49.
		writeHexField(data, 13, 8, (int) msg.getSerial());
		data[2] = msg.getKind();
		System.arraycopy(msg.getKeyData(), 0, data, 4, 8);
		System.arraycopy(msg.getSeed(), 0, data, 22, 8);
		System.arraycopy(msg.getHash(), 0, data, 31, 8);
		System.arraycopy(msg.getSalt(), 0, data, 40, 8);
		writeIntLE(data, 49, msg.getSize());
		return data;
	}

	@Override
	public LicenseRequest decodeLicenseRequest(byte[] data) {
		LicenseRequest msg = new LicenseRequest();
		byte[] keyData = new byte[8];
		byte[] seed = new byte[8];
		byte[] hash = new byte[8];
		byte[] salt = new byte[8];
		System.arraycopy(data, 4, keyData, 0, 8);
		System.arraycopy(data, 22, seed, 0, 8);
		System.arraycopy(data, 31, hash, 0, 8);
		System.arraycopy(data, 40, salt, 0, 8);
		msg.setKeyData(keyData);
		msg.setSeed(seed);
		msg.setHash(hash);
		msg.setSalt(salt);
		return msg;
	}

	@Override
	public byte[] encodeNullRecord(NullRecord msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_g;
		return data;
	}

	@Override
	public NullRecord decodeNullRecord(byte[] data) {
		return new NullRecord();
	}

	@Override
	public byte[] encodeHeartbeatResponse(PlaceholderRecord msg) {
		throw new RuntimeException("encodeHeartbeatResponse unimplemented");
	}

	@Override
	public PlaceholderRecord decodeHeartbeatResponse(byte[] data) {
		return new PlaceholderRecord();
	}

	@Override
	public byte[] encodeHello(FeatureRecord msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_h;
		// Adding 48 turns the small integers 0 to 9 into their ASCII digit characters.
		data[2] = (byte) (msg.getPort() + 48);
		data[3] = (byte) (msg.getCount() + 48);
		String vendor = msg.getVendor();
		String feature = msg.getFeature();
		String product = msg.getProduct();
		String hostId = msg.getHostId();
		String version = "java_01";
		try {
			if (vendor != null)
				writeBytes(data, 4, FIELD_1, vendor.getBytes("ISO-8859-1"));
			if (feature != null)
				writeBytes(data, 25, FIELD_21, feature.getBytes("ISO-8859-1"));
			if (product != null)
				writeBytes(data, 58, 10, product.getBytes("ISO-8859-1"));
			if (hostId != null)
				writeBytes(data, 69, FIELD_21, hostId.getBytes("ISO-8859-1"));
			if (version != null)
				writeBytes(data, 126, 12, version.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		data[102] = TYPE_T;
		data[139] = 11;
		data[140] = 7;
		int maxUsers = msg.getMaxUsers();
		// The count is capped at 255 so that it fits the two hex digits written at 141, where 255
		// is "ff".
		if (maxUsers > 255)
			maxUsers = 255;
		writeHexField(data, 141, 2, maxUsers);
		data[144] = '1';
		data[145] = '4';
		return data;
	}

	@Override
	public FeatureRecord decodeHello(byte[] data) {
		throw new RuntimeException("decodeHello unimplemented");
	}

	@Override
	public byte[] encodeIndexedText(IndexedText msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_TILDE;
		writeBytes(data, 2, 41, msg.getText().getBytes());
		writeDecimalField(data, 44, 10, msg.getIndex());
		return data;
	}

	@Override
	public IndexedText decodeIndexedText(byte[] data) {
		throw new RuntimeException("decodeHello unimplemented");
	}

	@Override
	public byte[] encodeLicenseFileData(PayloadRecord msg) {
		throw new RuntimeException("encodeLicenseFileData unimplemented");
	}

	@Override
	public PayloadRecord decodeLicenseFileData(byte[] data) {
		PayloadRecord msg = new PayloadRecord();
		int len = parseDecimalField(data, 2);
		// Each 147-byte block carries at most 134 payload bytes, so a declared length larger than
		// the blocks received can hold is rejected before allocating.
		long capacity = (long) (data.length / MESSAGE_LENGTH) * 134;
		if (len < 0 || len > capacity)
			throw new RuntimeException("CommRev3 license file data length = " + len);
		byte[] buf = new byte[len];
		int q = 134;
		int remain = len;
		int dest = 0;
		// Payload starts at offset 13 of every block, so src advances by a whole block each pass.
		// For len 300 this copies 134 bytes from 13, 134 from 160 and 32 from 307.
		int src = 13;
		while (remain > 0) {
			int qs = remain < q ? remain : q;
			copyBytes(buf, dest, qs, data, src);
			dest += qs;
			remain -= qs;
			src += MESSAGE_LENGTH;
		}
		msg.setPayload(buf);
		return msg;
	}

	@Override
	public byte[] encodeNeedHostId(CountRecord msg) {
		throw new RuntimeException("encodeNeedHostId unimplemented");
	}

	/**
	 * The field must hold exactly two whitespace-separated integers. If the field is empty, both
	 * count and limit stay 0.
	 */
	@Override
	public CountRecord decodeNeedHostId(byte[] data) {
		CountRecord msg = new CountRecord();
		int count = 0;
		int offset = 0;
		byte[] buf = extractField(data, 2);
		if (buf != null) {
			String foo = new String(buf);
			StringTokenizer strtok = new StringTokenizer(foo);
			if (strtok.countTokens() != 2)
				throw new RuntimeException("Bad NeedHostidMessage");
			try {
				count = Integer.parseInt(strtok.nextToken());
			} catch (NumberFormatException ex) {
				throw new RuntimeException("BadHostidMessage type: " + ex.getMessage());
			}
			try {
				offset = Integer.parseInt(strtok.nextToken());
			} catch (NumberFormatException ex) {
				throw new RuntimeException("BadHostidMessage offset: " + ex.getMessage());
			}
		}
		msg.setCount(count);
		msg.setLimit(offset);
		return msg;
	}

	@Override
	public byte[] encodeNewReportlog(SecondaryStringMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_BRACE;
		encodeSwitchMessage(((SecondaryStringMessage) msg).getHost(), data);
		return data;
	}

	@Override
	public SecondaryStringMessage decodeNewReportlog(byte[] data) {
		throw new RuntimeException("decodeNewReportlog unimplemented");
	}

	@Override
	public byte[] encodeNUsers(VersionRecord msg) {
		throw new RuntimeException("encodeNUsers unimplemented");
	}

	@Override
	public VersionRecord decodeNUsers(byte[] data) {
		VersionRecord msg = new VersionRecord();
		msg.setMajor(parseDecimalField(data, 2));
		msg.setMinor(parseDecimalField(data, 13));
		msg.setBuild(parseLongField(data, 24));
		return msg;
	}

	@Override
	public byte[] encodeOK(CodeRecord msg) {
		throw new RuntimeException("encodeOK unimplemented");
	}

	@Override
	public CodeRecord decodeOK(byte[] data) {
		CodeRecord msg = new CodeRecord();
		msg.setBlob(extractField(data, 2));
		try {
			msg.setCode1((byte) parseDecimalField(data, 2));
			msg.setCode2((byte) parseDecimalField(data, 13));
			byte[] foo = new byte[1];
			foo[0] = data[24];
			msg.setName1(new String(foo));
			msg.setCode3((byte) parseDecimalField(data, 25));
			msg.setCode4((byte) parseDecimalField(data, 36));
			foo = extractField(data, 47);
			msg.setName2(new String(foo));
			foo = extractField(data, 112);
			msg.setName2(new String(foo));
		} catch (RuntimeException ex) {
		}
		return msg;
	}

	@Override
	public byte[] encodeQueued(TextRecord msg) {
		throw new RuntimeException("encodeQueued unimplemented");
	}

	@Override
	public TextRecord decodeQueued(byte[] data) {
		TextRecord msg = new TextRecord();
		msg.setText(new String(data, 2, 20));
		return msg;
	}

	@Override
	public byte[] encodeShutdown(HostRecord msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_q;
		String userName = msg.getUserName();
		writeBytes(data, 4, FIELD_1, userName.getBytes());
		writeBytes(data, 25, 64, msg.getHostName().getBytes());
		String displayName = msg.getDisplayName();
		if (displayName != null)
			writeBytes(data, 90, 10, displayName.getBytes());
		String ip = msg.getAddress().getHostAddress();
		writeIntLE(data, 123, parseIpAddress(ip));
		// Byte 132 is set to 2 only for resolved hosts; otherwise it stays 0.
		if (((HostRecord) msg).isResolved())
			data[132] = FLAG_TWO;
		return data;
	}

	@Override
	public HostRecord decodeShutdown(byte[] data) {
		throw new RuntimeException("decodeShutdown unimplemented");
	}

	@Override
	public byte[] encodeReread(HostIdentity msg) {
		byte[] data = newMessageBuffer();
		data[0] = 38;
		String userName = msg.getUserName();
		writeBytes(data, 4, FIELD_1, userName.getBytes());
		writeBytes(data, 25, 64, msg.getHostName().getBytes());
		String displayName = msg.getDisplayName();
		if (displayName != null)
			writeBytes(data, 90, 10, displayName.getBytes());
		String ip = msg.getAddress().getHostAddress();
		writeIntLE(data, 123, parseIpAddress(ip));
		return data;
	}

	@Override
	public HostIdentity decodeReread(byte[] data) {
		throw new RuntimeException("decodeReread unimplemented");
	}

	@Override
	public byte[] encodeSendLicenseFileData(ConfigEntry msg) {
		byte[] data = newMessageBuffer();
		data[0] = '$';
		// Line and column numbers are stored as single ASCII characters by adding '0', which
		// matches digits 0 to 9.
		data[2] = (byte) ((((ConfigEntry) msg).getLineNumber()) + '0');
		data[3] = (byte) ((((ConfigEntry) msg).getColumnNumber()) + '0');
		String fileName = msg.getFileName();
		String attribute = msg.getSection();
		String key = msg.getValue();
		String featureLine = msg.getKeyword();
		try {
			if (fileName != null)
				writeBytes(data, 4, FIELD_1, fileName.getBytes("ISO-8859-1"));
			if (attribute != null)
				writeBytes(data, 25, FIELD_21, attribute.getBytes("ISO-8859-1"));
			if (key != null)
				writeBytes(data, 58, 10, key.getBytes("ISO-8859-1"));
			if (featureLine != null)
				writeBytes(data, 69, FIELD_21, featureLine.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		writeBytes(data, 101, FIELD_1, msg.getSelectedKey().getBytes());
		return data;
	}

	@Override
	public ConfigEntry decodeSendLicenseFileData(byte[] data) {
		throw new RuntimeException("decodeSendLicenseFileData unimplemented");
	}

	@Override
	public byte[] encodeSwitchDebuglog(LabelMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = 119;
		encodeSwitchMessage(((LabelMessage) msg).getName(), data);
		return data;
	}

	@Override
	public LabelMessage decodeSwitchDebuglog(byte[] data) {
		throw new RuntimeException("decodeSwitchDebuglog unimplemented");
	}

	@Override
	public byte[] encodeSwitchReportlog(LabelCopyMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = 94;
		encodeSwitchMessage(((LabelCopyMessage) msg).getName(), data);
		return data;
	}

	@Override
	public LabelCopyMessage decodeSwitchReportlog(byte[] data) {
		throw new RuntimeException("decodeSwitchReportlog unimplemented");
	}

	/**
	 * The name is encoded in UTF-8 and fills at most the 145 bytes from offset 2 to the end of the
	 * block.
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
	public byte[] encodeTryAnother(ByteFieldMessage msg) {
		throw new RuntimeException("encodeTryAnother unimplemented");
	}

	/**
	 * The name is stored in two 32-byte halves at 2 and 46, joined before trimming. The count text
	 * at 35 reads as 0 when it is not a number.
	 */
	@Override
	public ByteFieldMessage decodeTryAnother(byte[] data) {
		ByteFieldMessage msg = new ByteFieldMessage();
		byte[] buf = new byte[64];
		copyBytes(buf, 0, 32, data, 2);
		copyBytes(buf, 32, 32, data, 46);
		String name = null;
		try {
			name = new String(buf, "ISO-8859-1").trim();
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		msg.setName(name);
		byte[] countBuf = new byte[10];
		copyBytes(countBuf, 0, 10, data, 35);
		String out = new String(countBuf).trim();
		int count = 0;
		try {
			count = Integer.parseInt(out);
		} catch (NumberFormatException ex) {
		}
		msg.setCount(count);
		return msg;
	}

	@Override
	public byte[] encodeUserlist(TwoStringMessage msg) {
		byte[] data = newMessageBuffer();
		data[0] = TYPE_l;
		String string1 = ((TwoStringMessage) msg).getName();
		if (string1 != null)
			writeBytes(data, 2, 30, string1.getBytes());
		String string2 = ((TwoStringMessage) msg).getHost();
		if (string2 != null)
			writeBytes(data, 33, FIELD_19, string2.getBytes());
		data[FIELD_2] = '1';
		return data;
	}

	@Override
	public TwoStringMessage decodeUserlist(byte[] data) {
		throw new RuntimeException("decodeUserlist unimplemented");
	}

	@Override
	public byte[] encodeUsername2(BytesMessage msg) {
		throw new RuntimeException("encodeUsername2 unimplemented");
	}

	@Override
	public BytesMessage decodeUsername2(byte[] data) {
		BytesMessage msg = new BytesMessage();
		msg.setData(extractField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeUsername(RecordBlock msg) {
		throw new RuntimeException("encodeUsername unimplemented");
	}

	@Override
	public RecordBlock decodeUsername(byte[] data) {
		RecordBlock msg = new RecordBlock();
		msg.setData(extractField(data, 2));
		msg.setChecksum(extractField(data, 23));
		msg.setNonce(extractField(data, 56));
		msg.setDigest(extractField(data, 89));
		msg.setOffset(parseDecimalField(data, 100));
		// This is a 24-bit big-endian value at offsets 111 to 113. For example, bytes 0x01 0x02
		// 0x03 give 66051. Masking with 0xff keeps negative bytes from spreading sign bits.
		int len = data[111] << 16 & 0xff0000 | data[112] << 8 & 0xff00 | data[113] & 0xff;
		msg.setLength(len);
		msg.setTimestamp(parseLongField(data, 114));
		msg.setExpiry(parseLongField(data, 125));
		msg.setFlags(parseDecimalField(data, 136));
		return msg;
	}

	@Override
	public byte[] encodeVDInfo(ServerEndpoint msg) {
		byte[] data = newMessageBuffer();
		data[0] = '=';
		data[2] = ((ServerEndpoint) msg).getMode();
		String hostName = msg.getHostName();
		if (hostName != null)
			writeBytes(data, 3, 30, hostName.getBytes());
		String portSpec = msg.getPortSpec();
		if (portSpec != null)
			writeBytes(data, 34, FIELD_19, portSpec.getBytes());
		return data;
	}

	@Override
	public ServerEndpoint decodeVDInfo(byte[] data) {
		throw new RuntimeException("decodeVDInfo unimplemented");
	}

	@Override
	public byte[] encodeWhat(LevelRecord msg) {
		throw new RuntimeException("decodeWhat unimplemented");
	}

	@Override
	public LevelRecord decodeWhat(byte[] data) {
		LevelRecord msg = new LevelRecord();
		msg.setLevel(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNoSuchFeature(EncodedWriter msg) {
		throw new RuntimeException("encodeNoSuchFeature unimplemented");
	}

	@Override
	public EncodedWriter decodeNoSuchFeature(byte[] data) {
		EncodedWriter msg = new EncodedWriter();
		msg.setCode(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNotAdmin(EncodedStreamWriter msg) {
		throw new RuntimeException("encodeNotAdmin unimplemented");
	}

	@Override
	public EncodedStreamWriter decodeNotAdmin(byte[] data) {
		EncodedStreamWriter msg = new EncodedStreamWriter();
		msg.setCode(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeTooSoon(PlainMessage msg) {
		throw new RuntimeException("encodeTooSoon unimplemented");
	}

	@Override
	public PlainMessage decodeTooSoon(byte[] data) {
		PlainMessage msg = new PlainMessage();
		msg.setCode(parseDecimalField(data, 2));
		return msg;
	}

	@Override
	public byte[] encodeNoUser(StreamEncoder msg) {
		throw new RuntimeException("encodeNoUser unimplemented");
	}

	@Override
	public StreamEncoder decodeNoUser(byte[] data) {
		StreamEncoder msg = new StreamEncoder();
		msg.setCode(parseDecimalField(data, 2));
		return msg;
	}

	/**
	 * Bytes that would fall outside either array are skipped without error. As a result, strings
	 * longer than their field are cut to the field width, and shorter ones leave the rest of the
	 * field as the buffer's zeros.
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

	/**
	 * The field is cleared first so that a shorter number does not keep digits from an earlier
	 * value. Values are decimal text, left-aligned and zero-padded.
	 */
	private static void writeDecimalField(byte[] msg, int offset, int len, int value) {
		clearBytes(msg, offset, len);
		byte[] buf = Integer.toString(value).getBytes();
		writeBytes(msg, offset, len, buf);
	}

	/**
	 * An empty field reads as 0, while text that is not an integer throws. Surrounding spaces are
	 * trimmed before parsing.
	 */
	private static int parseDecimalField(byte[] msg, int offset) {
		int rc = 0;
		byte[] buf = extractField(msg, offset);
		if (buf != null && buf.length > 0) {
			String foo = new String(buf).trim();
			try {
				rc = Integer.parseInt(foo);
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

	protected static void clearBytes(byte[] msg, int offset, int len) {
		for (int i = 0; i < len; i++)
			msg[offset + i] = 0;
	}

	/**
	 * This writes lowercase hex text, zero-padded. A value needing more digits than len is
	 * truncated to its leading digits.
	 */
	public static void writeHexField(byte[] msg, int offset, int len, int value) {
		clearBytes(msg, offset, len);
		byte[] buf = Integer.toHexString(value).getBytes();
		writeBytes(msg, offset, len, buf);
	}

	protected static int parseHexField(byte[] msg, int offset) {
		int rc = 0;
		byte[] buf = extractField(msg, offset);
		if (buf != null)
			rc = (int) Long.parseLong(new String(buf).toUpperCase(), 16);
		return rc;
	}

	/**
	 * Only the first 8 hex digits are parsed, so at most 32 bits of value are read.
	 */
	public static long parseHexLongField(byte[] msg, int offset) {
		long rc = 0L;
		byte[] buf = extractField(msg, offset);
		if (buf != null) {
			String str = new String(buf);
			if (buf.length > 8)
				str = str.substring(0, 8);
			rc = Long.parseLong(str, 16);
		}
		return rc;
	}

	/**
	 * The int becomes 8 hex characters, which are then XOR-masked with the key; decodeKeyInt
	 * reverses both steps.
	 */
	public static byte[] makeKeyBytes(int x, int offset) {
		byte[] msg = new byte[8];
		writeHexField(msg, 0, 8, x);
		xorMask(msg, offset);
		return msg;
	}

	public static int decodeKeyInt(byte[] msg, int offset) {
		xorWithKey(msg, offset);
		return parseHexField(msg, 0);
	}

	private static byte[] newMessageBuffer() {
		return new byte[MESSAGE_LENGTH];
	}

	// returns the bytes up to the next zero byte, or null if the field is empty
	private static byte[] extractField(byte[] msg, int offset) {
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

	/**
	 * The least significant byte is stored first, in four bytes starting at offset.
	 */
	protected static void writeIntLE(byte[] msg, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			msg[offset + i] = (byte) (value & 0xff);
			value >>= 8;
		}
	}

	private static long parseLongField(byte[] msg, int offset) {
		long rc = 0L;
		byte[] buf = extractField(msg, offset);
		if (buf != null)
			rc = Long.parseLong(new String(buf));
		return rc;
	}

	/**
	 * This must run after every field is written; any later change to bytes 0 or 2 and up leaves a
	 * stale checksum.
	 */
	@Override
	protected void writeHeader(byte[] msg) {
		msg[1] = computeChecksum(msg);
	}

	@Override
	protected boolean isComplete(byte[] msg) {
		return verifyChecksum(msg);
	}

	protected static boolean verifyChecksum(byte[] msg) {
		return msg[1] == computeChecksum(msg);
	}

	/**
	 * Byte 1 is skipped because it stores the result. The sum wraps modulo 256 through the byte
	 * cast and covers at most the first 147 bytes, so extra blocks do not affect it.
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
		StringTokenizer strtok = new StringTokenizer(ip, ".");
		byte[] buf = new byte[4];
		for (int i = 0; i < 4; i++)
			buf[i] = (byte) Integer.parseInt(strtok.nextToken());
		int intIp = 0;
		for (int i = 0; i < 4; i++)
			intIp |= buf[i] << (8 * i);
		return intIp;
	}

	protected static void xorMask(byte[] msg, int key) {
		xorRange(msg, 0, msg.length, key);
	}

	/**
	 * The key is spread little-endian and repeated every four bytes. For example, key 0x04030201
	 * XORs bytes 01, 02, 03, 04, 01, and so on. Applying it twice with the same key restores the
	 * input, so one routine both masks and unmasks.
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

	public static void xorWithKey(byte[] msg, int key) {
		xorBuffer(msg, 0, msg.length, key);
	}

	public static void xorBuffer(byte[] buf, int offset, int length, int key) {
		xorRange(buf, offset, length, key);
	}

	@Override
	public byte[] encodeFulfillStatus(LicenseCheckMessage msg) {
		throw new RuntimeException("encodeFulfillStatus unimplemented");
	}

	@Override
	public LicenseCheckMessage decodeFulfillStatus(byte[] data) {
		throw new RuntimeException("decodeFulfillStatus unimplemented");
	}

	@Override
	public byte[] encodeFulfillStatusResp(ObjectMessage msg) {
		throw new RuntimeException("encodeFulfillStatusResp unimplemented");
	}

	@Override
	protected int readCount(byte[] msg) {
		return 0;
	}

	@Override
	public ObjectMessage decodeFulfillStatusResp(byte[] data) {
		throw new RuntimeException("decodeFulfillStatusResp unimplemented");
	}

	@Override
	public byte[] encodeVendorList(LabelRecord msg) {
		throw new RuntimeException("encodeVendorList unimplemented");
	}

	@Override
	public LabelRecord decodeVendorList(byte[] data) {
		throw new RuntimeException("decodeVendorList unimplemented");
	}

	@Override
	public byte[] encodeVendorListResp(ItemList msg) {
		throw new RuntimeException("encodeVendorListResp unimplemented");
	}

	@Override
	public ItemList decodeVendorListResp(byte[] data) {
		throw new RuntimeException("decodeVendorListResp unimplemented");
	}
}
