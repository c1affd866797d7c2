/*
 * Converts protocol message objects to byte packets and back. Each encoder writes its body fields
 * into a byte stream, using big-endian integers and zero-terminated strings, and then buildPacket
 * puts a 20-byte header in front. The header holds a '/' marker, the type code, the total length,
 * a table-driven 16-bit checksum over bytes 4 onward, and a one-byte sum over the header. Each
 * decoder skips the header and reads fields in the sender's order. Packets without the '/' marker,
 * many message kinds, and nonzero-level mixed-field messages are passed to the MessageCodec2
 * singleton. The checksum lookup table is static and is built on first use.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.fulfillment.Deduction;
import com.sellevia.flexlm.fulfillment.DetailedFulfillment;
import com.sellevia.flexlm.fulfillment.Fulfillment;
import com.sellevia.flexlm.fulfillment.FulfillmentSet;
import com.sellevia.flexlm.util.Constants;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class FlexLmCodec extends MessageCodec implements Sendable, Constants {
    /**
     * Type codes that buildPacket writes at TYPE_OFFSET and that parseHeader matches.
     * encodeStringFieldsMessage passes the literal 256, which equals CHECKIN_TYPE, and
     * encodeConfigEntry passes 264, which equals SEND_LICENSE_FILE_DATA_TYPE.
     */
    private static final int CHECKIN_TYPE = 256;
    private static final int CHECKOUT_TYPE = 257;
    private static final int HELLO_TYPE = 258;
    private static final int FORCE_CHECKIN_TYPE = 262;
    private static final int FORCE_CHECKIN_ALT_TYPE = 262;
    private static final int REREAD_TYPE = 263;
    private static final int SEND_LICENSE_FILE_DATA_TYPE = 264;
    private static final int SHUTDOWN_TYPE = 266;
    private static final int VENDOR_CODE_A = 269;
    private static final int VENDOR_CODE_B = 270;
    private static final int VENDOR_CODE_C = 271;
    private static final int VENDOR_CODE_D = 272;
    private static final int VENDOR_CODE_E = 273;
    private static final int STATUS_CODE_275 = 275;
    private static final int STATUS_CODE_276 = 276;
    private static final int STATUS_CODE_277 = 277;
    private static final int HOST_ID_TYPE = 280;
    private static final int STATUS_CODE_281 = 281;
    private static final int FULFILL_STATUS_TYPE = 295;
    private static final int FULFILL_STATUS_RESP_TYPE = 296;
    private static final int VENDOR_LIST_TYPE = 297;
    /**
     * Header layout: byte 0 is the '/' marker, byte 1 is the header sum, bytes 2-3 are the
     * checksum, 4-5 the total packet length, 6-7 the type, and 8-19 are written as zeros. The body
     * starts at byte 20.
     */
    private static final int HEADER_LENGTH = 20;
    private static final int MARKER_OFFSET = 0;
    private static final int FLAG_OFFSET = 1;
    private static final int CHECKSUM_OFFSET = 2;
    private static final int LENGTH_OFFSET = 4;
    private static final int TYPE_OFFSET = 6;
    private static final int FIELD_OFFSET_8 = 8;
    private static final int FIELD_OFFSET_12 = 12;
    private static final int FIELD_OFFSET_16 = 16;
    private static final int ADDRESS_OFFSET = 18;
    /**
     * XORed into the right-shifted partial value whenever the low-bit test in crc16's table build
     * is odd.
     */
    private static final short MAGIC_NUMBER = 0x3A5D;
    /**
     * Added to a negative short so that it reads as unsigned. For example, -1 + 65536 gives 65535.
     */
    private static final int UNSIGNED_SHORT_RANGE = 0x10000;
    /**
     * The table has 256 entries and is filled lazily by crc16. crc16 is static but relies on the
     * constructor having allocated this array, so getInstance must run before any packet is built
     * or checked.
     */
    private static short[] crcTable;
    /**
     * Zero until crc16 has filled every table entry, then 1.
     */
    private static int crcTableReady;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FlexLmCodec instance;

    /**
     * Allocates a fresh table and clears the ready flag, so the next crc16 call rebuilds the
     * table.
     */
    private FlexLmCodec() {
        crcTable = new short[256];
        crcTableReady = 0;
    }

    public static MessageCodec getInstance() {
        if (instance == null) {
            instance = new FlexLmCodec();
        }

        return instance;
    }

    @Override
    public byte[] encodeStringFieldsMessage(StringFieldsMessage message) {
        ByteArrayOutputStream stream = newOutputStream();
        writeString(stream, message.getName());
        writeString(stream, message.getHost());
        writeByte(stream, (message.getUser() == null) ? (byte)0 : (byte)'1');
        writeString(stream, message.getUser());
        return buildPacket(stream, 256);
    }

    @Override
    public StringFieldsMessage decodeStringFieldsMessage(byte[] msg) {
        throw new RuntimeException("decodeCheckin unimplemented");
    }

    @Override
    public byte[] encodeFeatureMessage(FeatureMessage message) {
        // Body order: level string, port as four bytes, flags string, a zero short, the fixed
        // bytes 0,0,1, the mode byte, an empty string, then name, host, path and user.
        ByteArrayOutputStream stream = newOutputStream();
        // The mode is narrowed to a byte before the tests below, so only the low 8 bits of getMode
        // decide the branch.
        byte mode = (byte)message.getMode();
        int ch = 0;
        writeString(stream, message.getLevel());
        writeInt(stream, message.getPort());
        writeString(stream, message.getFlags());
        writeShort(stream, (short)0);
        writeByte(stream, (byte)0);
        writeByte(stream, (byte)0);
        writeByte(stream, (byte)1);
        // 0x40 is ORed into the chosen character. Mode 0 gives '0'|0x40 = 0x70. Modes 1 and 2 give
        // '1'|0x40 = 0x71. Any other mode leaves ch at 0 and gives 0x40.
        if (mode == 0) {
            ch = '0';
        }
        else if (mode == 2 || mode == 1) {
            ch = '1';
        }
        writeByte(stream, (byte)(ch | 0x40));
        // A null string writes only the terminator, so this is an empty field of one zero byte.
        writeString(stream, null);
        writeString(stream, message.getName());
        writeString(stream, message.getHost());
        String str = message.getPath();
        // When no path is set, this fixed text is sent instead, and its trailing spaces are part
        // of the bytes.
        if (str == null) {
            str = "PORT_AT_HOST_PLUS   ";
        }
        writeString(stream, str);
        writeString(stream, message.getUser());
        return buildPacket(stream, CHECKOUT_TYPE);
    }

    @Override
    public FeatureMessage decodeFeatureMessage(byte[] msg) {
        throw new RuntimeException("decodeCheckout unimplemented");
    }

    @Override
    public byte[] encodeFeatureRecord(FeatureRecord record) {
        ByteArrayOutputStream stream = newOutputStream();
        writeByte(stream, (byte)record.getPort());
        writeByte(stream, (byte)record.getCount());
        writeByte(stream, (byte)11);
        writeByte(stream, (byte)7);
        writeShort(stream, (short)84);
        writeShort(stream, (short)record.getMaxUsers());
        writeInt(stream, 0);
        writeString(stream, record.getVendor());
        writeString(stream, record.getFeature());
        writeString(stream, record.getHostId());
        writeString(stream, record.getProduct());
        writeString(stream, "java_01");
        return buildPacket(stream, HELLO_TYPE);
    }

    @Override
    public FeatureRecord decodeFeatureRecord(byte[] msg) {
        throw new RuntimeException("decodeHello unimplmented");
    }

    @Override
    public byte[] encodeIndexedText(IndexedText record) {
        ByteArrayOutputStream stream = newOutputStream();
        // The index is narrowed to two bytes, so values above 65535 keep only their low 16 bits.
        writeShort(stream, (short)record.getIndex());
        writeString(stream, record.getText());
        return buildPacket(stream, HOST_ID_TYPE);
    }

    @Override
    public IndexedText decodeIndexedText(byte[] msg) {
        throw new RuntimeException("decodeHostId unimplemented");
    }

    @Override
    public byte[] encodeCodeRecord(CodeRecord record) {
        throw new RuntimeException("encodeOK unimplemented");
    }

    @Override
    public CodeRecord decodeCodeRecord(byte[] msg) {
        // Reads four single bytes and then three strings. No checksum or marker check is made
        // here. readByte returns -1 past the end, and readString returns "" past the end, so a
        // short message gives filler values instead of an error.
        ByteArrayInputStream stream = newInputStream(msg);
        CodeRecord record = new CodeRecord();
        // buildPacket always writes a fixed 20-byte header, so the body begins right after it.
        stream.skip(HEADER_LENGTH);                           // 0-20
        record.setCode1(readByte(stream));
        record.setCode2(readByte(stream));
        record.setCode3(readByte(stream));
        record.setCode4(readByte(stream));
        record.setName1(readString(stream));
        record.setName2(readString(stream));
        record.setName3(readString(stream));
        return record;
    }

    @Override
    public byte[] encodeMixedFieldsMessage(MixedFieldsMessage message) {
        ByteArrayOutputStream stream = newOutputStream();
        byte[] result;
        // A nonzero level hands the whole message to MessageCodec2. Only level 0 is laid out here:
        // four strings, two zero bytes, type FORCE_CHECKIN_TYPE.
        if (message.getLevel() != 0) {
            result = ((MessageCodec2)MessageCodec2.getInstance()).encodeMixedFieldsMessage(message);
        }
        else {
            writeString(stream, message.getName());
            writeString(stream, message.getHost());
            writeString(stream, message.getUser());
            writeString(stream, message.getPath());
            writeByte(stream, (byte)0);
            writeByte(stream, (byte)0);
            result = buildPacket(stream, FORCE_CHECKIN_TYPE);
        }
        return result;
    }

    @Override
    public MixedFieldsMessage decodeMixedFieldsMessage(byte[] msg) {
        throw new RuntimeException("decodeForceCheckin unimplemented");
    }

    @Override
    public byte[] encodeHostIdentity(HostIdentity record) {
        ByteArrayOutputStream stream = newOutputStream();
        writeString(stream, record.getUserName());
        writeString(stream, record.getHostName());
        writeString(stream, record.getDisplayName());
        // IPv4 address packed as a big-endian int
        writeInt(stream, ((record.getAddress().getAddress()[0] << 24) & 0xFF000000) |
            ((record.getAddress().getAddress()[1] << 16) & 0xFF0000) |
            ((record.getAddress().getAddress()[2] << 8) & 0xFF00) |
            (record.getAddress().getAddress()[3] & 0xFF));
        return buildPacket(stream, REREAD_TYPE);
    }

    @Override
    public byte[] encodeHostRecord(HostRecord record) {
        ByteArrayOutputStream stream = newOutputStream();
        writeByte(stream, (byte)0);
        writeString(stream, record.getUserName());
        writeString(stream, record.getHostName());
        writeString(stream, record.getDisplayName());
        // IPv4 address packed as a big-endian int
        writeInt(stream, ((record.getAddress().getAddress()[0] << 24) & 0xFF000000) |
            ((record.getAddress().getAddress()[1] << 16) & 0xFF0000) |
            ((record.getAddress().getAddress()[2] << 8) & 0xFF00) |
            (record.getAddress().getAddress()[3] & 0xFF));
        if (record.isResolved()) {
            writeByte(stream, (byte)2);
        }
        else {
            writeByte(stream, (byte)0);
        }

        return buildPacket(stream, SHUTDOWN_TYPE);
    }

    @Override
    public HostIdentity decodeHostIdentity(byte[] msg) {
        throw new RuntimeException("decodeReread unimplemented");
    }

    @Override
    public HostRecord decodeHostRecord(byte[] msg) {
        throw new RuntimeException("decodeShutdown unimplemented");
    }

    @Override
    public byte[] encodeConfigEntry(ConfigEntry record) {
        ByteArrayOutputStream stream = newOutputStream();
        writeByte(stream, (byte)record.getLineNumber());
        writeByte(stream, (byte)record.getColumnNumber());
        writeString(stream, record.getFileName());
        writeString(stream, record.getSection());
        writeString(stream, record.getValue());
        writeString(stream, record.getKeyword());
        writeString(stream, record.getSelectedKey());
        return buildPacket(stream, 264);
    }

    @Override
    public ConfigEntry decodeConfigEntry(byte[] msg) {
        throw new RuntimeException("decodeSendLicenseFileData unimplmented");
    }

    @Override
    public byte[] encodeByteFieldMessage(ByteFieldMessage message) {
        throw new RuntimeException("encodeTryAnother unimplemented");
    }

    @Override
    public ByteFieldMessage decodeByteFieldMessage(byte[] msg) {
        // Body order: name, count int, label, a second int, then two flag bytes.
        ByteArrayInputStream stream = newInputStream(msg);
        ByteFieldMessage record = new ByteFieldMessage();
        stream.skip(HEADER_LENGTH);
        record.setName(readString(stream));
        record.setCount(readInt(stream));
        record.setLabel(readString(stream));
        // This int is read only to move the stream past its four bytes. Its value is dropped,
        // which keeps flagA and flagB aligned.
        readInt(stream);
        record.setFlagA(readByte(stream));
        record.setFlagB(readByte(stream));
        return record;
    }

    @Override
    public byte[] encodeRecordBlock(RecordBlock record) {
        throw new RuntimeException("encodeUsername unimplemented");
    }

    @Override
    public RecordBlock decodeRecordBlock(byte[] msg) {
        // The four byte fields travel as zero-terminated strings. Each ends at its first zero
        // byte, so none of them can carry a zero byte. They are turned back into bytes with the
        // platform default charset, and five ints follow.
        ByteArrayInputStream stream = newInputStream(msg);
        RecordBlock record = new RecordBlock();
        stream.skip(HEADER_LENGTH);
        record.setData(readString(stream).getBytes());
        record.setChecksum(readString(stream).getBytes());
        record.setNonce(readString(stream).getBytes());
        record.setDigest(readString(stream).getBytes());
        record.setOffset(readInt(stream));
        record.setLength(readInt(stream));
        record.setTimestamp(readInt(stream));
        record.setExpiry(readInt(stream));
        record.setFlags(readInt(stream));
        return record;
    }

    @Override
    public byte[] encodeBytesMessage(BytesMessage message) {
        throw new RuntimeException("encodeUsername2 unimplemented");
    }

    @Override
    public BytesMessage decodeBytesMessage(byte[] msg) {
        ByteArrayInputStream stream = newInputStream(msg);
        BytesMessage record = new BytesMessage();
        stream.skip(HEADER_LENGTH);
        // The single field ends at the first zero byte or at the end of the message.
        record.setData(readString(stream).getBytes());
        return record;
    }

    @Override
    public byte[] encodeLicenseCheckMessage(LicenseCheckMessage message) {
        ByteArrayOutputStream stream = newOutputStream();
        writeByte(stream, (byte)message.getVersion());
        writeString(stream, message.getHostName());
        writeString(stream, message.getUser());
        writeString(stream, message.getPath());
        writeString(stream, message.getDomain());
        return buildPacket(stream, FULFILL_STATUS_TYPE);
    }

    @Override
    public LicenseCheckMessage decodeLicenseCheckMessage(byte[] msg) {
        throw new RuntimeException("decodeFulfillStatus unimplemented");
    }

    @Override
    public byte[] encodeObjectMessage(ObjectMessage message) {
        throw new RuntimeException("encodeFulfillStatusResp unimplemented");
    }

    @Override
    public ObjectMessage decodeObjectMessage(byte[] msg) {
        try {
            ByteArrayInputStream stream = newInputStream(msg);
            ObjectMessage message = new ObjectMessage();
            FulfillmentSet license = new FulfillmentSet();
            stream.skip(HEADER_LENGTH);
            byte flag = readByte(stream);
            int count = readInt(stream);

            // Flag 1 selects the long record layout. Every other value, including 0, selects the
            // short layout.
            if (flag == 1) {
                for (int i = 0; i < count && stream.available() > 0; i++) {
                    license.add(decodeDetailedFulfillment(stream));
                }
            }
            else {
                for (int i = 0; i < count && stream.available() > 0; i++) {
                    license.add(decodeFulfillment(stream));
                }
            }

            message.setLicense(license);
            return message;
        }
        catch (Throwable t) {
            throw new RuntimeException("decodeFulfillStatusResp failed.");
        }
    }

    /**
     * Field order must match the sender exactly: an int, eight strings, fourteen ints, two
     * strings, a deduction count, and that many deductions. One misplaced field shifts every later
     * one. On a truncated stream readInt yields -1 and readString yields "", so missing trailing
     * fields come back as those values without an error.
     */
    protected DetailedFulfillment decodeDetailedFulfillment(ByteArrayInputStream stream) {
        try {
            DetailedFulfillment record = new DetailedFulfillment();
            record.setRecordType(readInt(stream));
            record.setFulfillmentId(readString(stream));
            record.setProductId(readString(stream));
            record.setEntitlementId(readString(stream));
            record.setProductVersion(readString(stream));
            record.setSuiteId(readString(stream));
            record.setVendorName(readString(stream));
            record.setHostId(readString(stream));
            record.setFeatureName(readString(stream));
            record.setFlags(readInt(stream));
            record.setStatus(readInt(stream));
            record.setCount(readInt(stream));
            record.setAvailableCount(readInt(stream));
            record.setStartDate(readInt(stream));
            record.setExpirationDate(readInt(stream));
            record.setDuration(readInt(stream));
            record.setIssuedDate(readInt(stream));
            record.setActivationDate(readInt(stream));
            record.setLastModifiedDate(readInt(stream));
            record.setRepairCount(readInt(stream));
            record.setReturnCount(readInt(stream));
            record.setOverdraftCount(readInt(stream));
            record.setVersion(readInt(stream));
            record.setNotice(readString(stream));
            record.setSignature(readString(stream));
            // The deduction loop is also bounded by the bytes remaining, so a count that is too
            // large stops at the end of the data.
            int number = readInt(stream);
            for (int i = 0; i < number && stream.available() > 0; i++) {
                record.addDeduction(decodeDeduction(stream));
            }
            return record;
        }
        catch (Throwable t) {
            throw new RuntimeException("decodeDetailedFulfillment failed.");
        }
    }

    /**
     * Short layout: four strings followed by six ints.
     */
    protected Fulfillment decodeFulfillment(ByteArrayInputStream stream) {
        try {
            Fulfillment record = new Fulfillment();
            record.setFulfillmentId(readString(stream));
            record.setProductId(readString(stream));
            record.setEntitlementId(readString(stream));
            record.setSuiteId(readString(stream));
            record.setStatus(readInt(stream));
            record.setCount(readInt(stream));
            record.setAvailableCount(readInt(stream));
            record.setStartDate(readInt(stream));
            record.setExpirationDate(readInt(stream));
            record.setDuration(readInt(stream));
            return record;
        }
        catch (Throwable t) {
            throw new RuntimeException("decodeFulfillment failed.");
        }
    }

    /**
     * Strings and ints are interleaved here: two strings, six ints, the product id string, then
     * flags and status ints.
     */
    protected Deduction decodeDeduction(ByteArrayInputStream stream) {
        try {
            Deduction record = new Deduction();
            record.setFulfillmentId(readString(stream));
            record.setEntitlementId(readString(stream));
            record.setCount(readInt(stream));
            record.setAvailableCount(readInt(stream));
            record.setStartDate(readInt(stream));
            record.setExpirationDate(readInt(stream));
            record.setDuration(readInt(stream));
            record.setRecordType(readInt(stream));
            record.setProductId(readString(stream));
            record.setFlags(readInt(stream));
            record.setStatus(readInt(stream));
            return record;
        }
        catch (Throwable t) {
            throw new RuntimeException("decodeDeduction failed.");
        }
    }

    /**
     * This method and all the others up to decodeStreamEncoder pass straight to the MessageCodec2
     * singleton, which defines the byte layout for these types.
     */
    @Override
    public byte[] encodeIntFieldsMessage(IntFieldsMessage message) {
        return MessageCodec2.getInstance().encodeIntFieldsMessage(message);
    }

    @Override
    public IntFieldsMessage decodeIntFieldsMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeIntFieldsMessage(msg);
    }

    @Override
    public byte[] encodeStringBooleanMessage(StringBooleanMessage message) {
        return MessageCodec2.getInstance().encodeStringBooleanMessage(message);
    }

    @Override
    public StringBooleanMessage decodeStringBooleanMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeStringBooleanMessage(msg);
    }

    @Override
    public byte[] encodeSettingsRecord(SettingsRecord record) {
        return MessageCodec2.getInstance().encodeSettingsRecord(record);
    }

    @Override
    public SettingsRecord decodeSettingsRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeSettingsRecord(msg);
    }

    @Override
    public byte[] encodeLicenseRequest(LicenseRequest record) {
        return MessageCodec2.getInstance().encodeLicenseRequest(record);
    }

    @Override
    public LicenseRequest decodeLicenseRequest(byte[] msg) {
        return MessageCodec2.getInstance().decodeLicenseRequest(msg);
    }

    @Override
    public byte[] encodeNullRecord(NullRecord record) {
        return MessageCodec2.getInstance().encodeNullRecord(record);
    }

    @Override
    public NullRecord decodeNullRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeNullRecord(msg);
    }

    @Override
    public byte[] encodePlaceholderRecord(PlaceholderRecord record) {
        return MessageCodec2.getInstance().encodePlaceholderRecord(record);
    }

    @Override
    public PlaceholderRecord decodePlaceholderRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodePlaceholderRecord(msg);
    }

    @Override
    public byte[] encodePayloadRecord(PayloadRecord record) {
        return MessageCodec2.getInstance().encodePayloadRecord(record);
    }

    @Override
    public PayloadRecord decodePayloadRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodePayloadRecord(msg);
    }

    @Override
    public byte[] encodeCountRecord(CountRecord record) {
        return MessageCodec2.getInstance().encodeCountRecord(record);
    }

    @Override
    public CountRecord decodeCountRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeCountRecord(msg);
    }

    @Override
    public byte[] encodeSecondaryStringMessage(SecondaryStringMessage message) {
        return MessageCodec2.getInstance().encodeSecondaryStringMessage(message);
    }

    @Override
    public SecondaryStringMessage decodeSecondaryStringMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeSecondaryStringMessage(msg);
    }

    @Override
    public byte[] encodeVersionRecord(VersionRecord record) {
        return MessageCodec2.getInstance().encodeVersionRecord(record);
    }

    @Override
    public VersionRecord decodeVersionRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeVersionRecord(msg);
    }

    @Override
    public byte[] encodeTextRecord(TextRecord record) {
        return MessageCodec2.getInstance().encodeTextRecord(record);
    }

    @Override
    public TextRecord decodeTextRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeTextRecord(msg);
    }

    @Override
    public byte[] encodeLabelMessage(LabelMessage message) {
        return MessageCodec2.getInstance().encodeLabelMessage(message);
    }

    @Override
    public LabelMessage decodeLabelMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeLabelMessage(msg);
    }

    @Override
    public byte[] encodeLabelCopyMessage(LabelCopyMessage message) {
        return MessageCodec2.getInstance().encodeLabelCopyMessage(message);
    }

    @Override
    public LabelCopyMessage decodeLabelCopyMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeLabelCopyMessage(msg);
    }

    @Override
    public byte[] encodeTwoStringMessage(TwoStringMessage message) {
        return MessageCodec2.getInstance().encodeTwoStringMessage(message);
    }

    @Override
    public TwoStringMessage decodeTwoStringMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodeTwoStringMessage(msg);
    }

    @Override
    public byte[] encodeServerEndpoint(ServerEndpoint record) {
        return MessageCodec2.getInstance().encodeServerEndpoint(record);
    }

    @Override
    public ServerEndpoint decodeServerEndpoint(byte[] msg) {
        return MessageCodec2.getInstance().decodeServerEndpoint(msg);
    }

    @Override
    public byte[] encodeLevelRecord(LevelRecord record) {
        return MessageCodec2.getInstance().encodeLevelRecord(record);
    }

    @Override
    public LevelRecord decodeLevelRecord(byte[] msg) {
        return MessageCodec2.getInstance().decodeLevelRecord(msg);
    }

    @Override
    public byte[] encodeEncodedWriter(EncodedWriter record) {
        return MessageCodec2.getInstance().encodeEncodedWriter(record);
    }

    @Override
    public EncodedWriter decodeEncodedWriter(byte[] msg) {
        return MessageCodec2.getInstance().decodeEncodedWriter(msg);
    }

    @Override
    public byte[] encodeEncodedStreamWriter(EncodedStreamWriter record) {
        return MessageCodec2.getInstance().encodeEncodedStreamWriter(record);
    }

    @Override
    public EncodedStreamWriter decodeEncodedStreamWriter(byte[] msg) {
        return MessageCodec2.getInstance().decodeEncodedStreamWriter(msg);
    }

    @Override
    public byte[] encodePlainMessage(PlainMessage message) {
        return MessageCodec2.getInstance().encodePlainMessage(message);
    }

    @Override
    public PlainMessage decodePlainMessage(byte[] msg) {
        return MessageCodec2.getInstance().decodePlainMessage(msg);
    }

    @Override
    public byte[] encodeStreamEncoder(StreamEncoder record) {
        return MessageCodec2.getInstance().encodeStreamEncoder(record);
    }

    @Override
    public StreamEncoder decodeStreamEncoder(byte[] msg) {
        return MessageCodec2.getInstance().decodeStreamEncoder(msg);
    }

    @Override
    public byte[] encodeLabelRecord(LabelRecord record) {
        ByteArrayOutputStream stream = newOutputStream();
        writeString(stream, record.getLabel());
        return buildPacket(stream, VENDOR_LIST_TYPE);
    }

    @Override
    public LabelRecord decodeLabelRecord(byte[] msg) {
        throw new RuntimeException("decodeVendorList unimplemented");
    }

    @Override
    public byte[] encodeItemList(ItemList message) {
        throw new RuntimeException("encodeVendorListResp unimplemented");
    }

    @Override
    public ItemList decodeItemList(byte[] msg) {
        try {
            ByteArrayInputStream stream = newInputStream(msg);
            ItemList vendorListResp = new ItemList();

            stream.skip(HEADER_LENGTH);
            short count = readShort(stream);
            readShort(stream);

            for (int i = 0; i < count && stream.available() > 0; i++) {
                vendorListResp.addItem(readString(stream));
            }

            return vendorListResp;
        }
        catch (Throwable t) {
            throw new RuntimeException("decodeVendorListResp failed.");
        }
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits.
     */
    private static void writeByte(ByteArrayOutputStream o, byte data) {
        o.write(data);
    }

    /**
     * At the end of the stream read returns -1, which casts to the byte 0xFF. This cannot be told
     * apart from a real 0xFF byte.
     */
    private static byte readByte(ByteArrayInputStream stream) {
        return (byte)stream.read();
    }

    /**
     * Big-endian: 0x0104 is written as 0x01 then 0x04.
     */
    private static void writeShort(ByteArrayOutputStream o, short data) {
        o.write(((data >> 8) & 0xFF)); // Most Significant Byte
        o.write((data & 0xFF));        // Least Significant Byte
    }

    /**
     * Writes into positions off and off+1 of an existing array, so the array must already have
     * room.
     */
    private static void putShort(byte[] array, int off, short data) {
        array[off++] = (byte)(((data >> 8) & 0xFF)); // Most Significant Byte
        array[off] = (byte)((data & 0xFF));        // Least Significant Byte
    }

    /**
     * Bytes 0x01 then 0x04 give 260. The result is narrowed to a signed short, so 0xFF 0x00 reads
     * as -256.
     */
    private static short readShort(ByteArrayInputStream stream) {
        return (short)((stream.read() << 8) + (stream.read()));
    }

    /**
     * The low byte is masked, so 0x01 0xFF gives 256 + 255 = 511 and not 255. The high byte keeps
     * its sign, so 0x80 0x00 gives -32768.
     */
    private static short getShort(byte[] array, int off) {
        return (short)(((short)(array[off++] << 8) + ((short)array[off] & 0xFF)));
    }

    /**
     * 260 is written as 00 00 01 04.
     */
    private static void writeInt(ByteArrayOutputStream o, int data) {
        o.write(((data >> 24) & 0xFF)); // Most Significant Byte
        o.write(((data >> 16) & 0xFF));
        o.write(((data >> 8) & 0xFF));
        o.write((data & 0xFF));         // Least Significant Byte
    }

    /**
     * Fills positions off to off+3. The array is not grown, so it must hold those four positions.
     */
    private static void putInt(byte[] array, int off, int data) {
        array[off++] = (byte)(((data >> 24) & 0xFF)); // Most Significant Byte
        array[off++] = (byte)(((data >> 16) & 0xFF));
        array[off++] = (byte)(((data >> 8) & 0xFF));
        array[off] = (byte)((data & 0xFF));         // Least Significant Byte
    }

    /**
     * Bytes 0x80,0,0,1 combine to 0x80000001, which is -2147483647. Four -1 reads at the end of
     * the stream combine to -1.
     */
    private static int readInt(ByteArrayInputStream stream) {
        return ((stream.read() << 24)  + ((stream.read() << 16) & 0xFF0000) +
            ((stream.read() << 8) & 0xFF00) + (stream.read() & 0xFF));
    }

    /**
     * Encodes with the platform default charset. null and "" both produce a single zero byte.
     */
    private static void writeString(ByteArrayOutputStream o, String string) {
        byte[] buf = null;

        if (string != null) {
            buf = string.getBytes();
            if (buf != null && buf.length > 0) {
                o.write(buf, 0, buf.length);                   // Write String
            }
        }
        o.write(0);                                        // String Termination
    }

    /**
     * Reads up to the first zero byte. The zero is consumed but not included. For example,
     * 'a','b',0,'c' returns "ab" and leaves the stream at 'c'. An exhausted stream returns "".
     * Bytes are decoded with the platform default charset.
     */
    private static String readString(ByteArrayInputStream stream) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int available = stream.available();
        int ch;

        // The loop is bounded by the bytes available, so read never returns -1 inside it.
        for (int i = 0; i < available; i++) {
            ch = stream.read();

            if (((byte)ch == 0)) {
                break;
            }
            buf.write((byte)ch); // Write String
        }

        return new String(buf.toByteArray());
    }

    /**
     * Adds byte 0 and bytes 2 to len-1 in wrapping byte arithmetic. Byte 1 is left out because
     * that is where the result goes. For example, 5 + 3 + 250 gives 258, which wraps to 2.
     */
    private static byte computeChecksum(byte[] array, int len) {
        byte checksum = array[0];

        for (int i = 2; i < len; i++) {
            checksum += array[i];
        }

        return checksum;
    }

    /**
     * Starts at 0. For each byte, it XORs the checksum's low byte with the data byte to pick a
     * table entry, shifts the checksum right by 8, and XORs in that entry. The table is built on
     * the first call.
     */
    private static short crc16(byte[] buf, int off, int len) {
        int i, j;
        short cksum = 0;

        if (crcTableReady == 0) {
            // Build the lookup table on first use.
            short p;
            int i2, v;

            // Each entry comes from 8 rounds. If the low bits of v and p differ, p is shifted
            // right and XORed with MAGIC_NUMBER; otherwise p is only shifted. v is shifted each
            // round. Entry 0 stays 0 because neither value ever has a set low bit.
            for (i2 = 0; i2 < 256; i2++) {
                v = i2;
                p = 0;
                for (j = 8; j != 0; j--) {
                    if (((v ^ p) & 1) != 0) { /* test for odd + parity */
                        p = (short)((p >> 1) ^ MAGIC_NUMBER);
                    }
                    else {
                        p = (short)(p >> 1);
                    }
                    v = v >> 1;
                }
                crcTable[i2] = p;
            }

            // The flag is set only after all 256 entries are filled.
            crcTableReady = 1;
        }

        for (i = 0; i < len; i++) {
            // The final mask keeps the index in 0 to 255 even when the data byte is negative.
            j = ((int)cksum & 0xFF ^ (int)buf[off + i]) & 0xFF;
            cksum = (short)((cksum >> 8) ^ crcTable[j]); /* compute a new crc */
        }

        return cksum;
    }

    /**
     * Does nothing when either array is null. Copying stops at the shortest of len, the room left
     * in dst, and the bytes left in src, so an overrun is trimmed instead of throwing.
     */
    private static void copyBytes(byte[] dst, int dstStart, int len, byte[] src, int srcStart) {
        if (dst == null || src == null) {
            return;
        }

        for (int i = 0; (i < len) && (dstStart + i < dst.length) && (srcStart + i < src.length); i++) {
            dst[dstStart + i] = src[srcStart + i];
        }
    }

    /**
     * The order of the header writes matters. Type and length go in before the checksum, because
     * it covers bytes 4 to the end. The checksum at bytes 2-3 goes in before the header sum,
     * because that sum covers bytes 0 and 2-19. So byte 1 must be written last. For example, a
     * 3-byte body gives a length of 23, stored as 0x00 0x17. Lengths above 65535 keep only their
     * low 16 bits.
     */
    private static byte[] buildPacket(ByteArrayOutputStream stream, int type) {
        byte[] buf = stream.toByteArray();
        // Despite its name, this array is the whole packet: 20 header bytes followed by the body.
        byte[] header = new byte[HEADER_LENGTH + buf.length];

        copyBytes(header, 20, buf.length, buf, 0);
        header[MARKER_OFFSET] = '/';         // 0
        putShort(header, TYPE_OFFSET, (short)type); // 6-8
        putInt(header, FIELD_OFFSET_8, 0);                // 8-12
        putInt(header, FIELD_OFFSET_12, 0);               // 12-16
        putShort(header, FIELD_OFFSET_16, (short)0);      // 16-18
        putShort(header, ADDRESS_OFFSET, (short)0);       // 18-20
        putShort(header, LENGTH_OFFSET, (short)header.length);            // 4-6
        putShort(header, CHECKSUM_OFFSET, crc16(header, 4, header.length - 4)); // 2-4
        header[FLAG_OFFSET] = computeChecksum(header, HEADER_LENGTH); // 1

        return header;
    }

    private static ByteArrayOutputStream newOutputStream() {
        return new ByteArrayOutputStream();
    }

    private static ByteArrayInputStream newInputStream(byte[] msg) {
        return new ByteArrayInputStream(msg);
    }

    @Override
    protected int readFlag(byte[] thisMsg, int offset) {
        short flag = getShort(thisMsg, LENGTH_OFFSET);

        return (flag >= 0) ? flag : (flag + UNSIGNED_SHORT_RANGE);
    }

    @Override
    protected int readCount(byte[] thisMsg) {
        // Reads bytes 18-19 as unsigned. buildPacket always stores zero there.
        short count = getShort(thisMsg, ADDRESS_OFFSET);

        return (count >= 0) ? count : (count + UNSIGNED_SHORT_RANGE);
    }

    @Override
    protected void writeHeader(byte[] message) {
        if (message[MARKER_OFFSET] == '/') {
            putShort(message, CHECKSUM_OFFSET, crc16(message, 4, message.length - 4)); // 2-4
        }
        else {
            MessageCodec2.getInstance().writeHeader(message);
        }
    }

    @Override
    protected boolean isComplete(byte[] rawData) {
        if (rawData[MARKER_OFFSET] == '/') {
            if (getShort(rawData, CHECKSUM_OFFSET) == crc16(rawData, 4, rawData.length - 4)) {
                return isValid(rawData);
            }
            else {
                return false;
            }
        }
        else {
            return MessageCodec2.getInstance().isComplete(rawData);
        }
    }

    @Override
    protected boolean isValid(byte[] rawData) {
        // Byte 1 must equal the wrapping sum of byte 0 and bytes 2-19.
        return (rawData[FLAG_OFFSET] == computeChecksum(rawData, HEADER_LENGTH));
    }

    @Override
    public void writeFlag(byte[] message, int flag) {
        writeKeyed(message, flag);
    }

    @Override
    public void fillRecord(byte[] message, HashBlock hashData, int request) {
        // Only the request value is passed on. The XOR range starts at HashBlock.getHashLength()
        // and runs to the end of the message.
        writeKeyedAlt(message, request);
    }

    public void writeKeyed(byte[] message, int keys) {
        MessageCodec2.xorMask(message, keys);
    }

    public void writeKeyedAlt(byte[] message, int keys) {
        MessageCodec2.xorBuffer(message, HashBlock.getHashLength(),
            message.length - HashBlock.getHashLength(), keys);
    }

    /**
     * Maps the message type in the header to a message code. Messages that do not
     * start with the '/' marker get the default code.
     *
     * @exception  FlexLmException  The data is null or empty.
     */
    @Override
    protected int parseHeader(byte[] rawData) throws FlexLmException {
        // This is the result when the marker byte is not '/'.
        int code = 65552;

        if (rawData == null || rawData.length == 0) {
            throw new FlexLmException(-506, 1021);
        }

        if (rawData[MARKER_OFFSET] == '/') {
            // Type codes missing from this switch, among them REREAD_TYPE and
            // SEND_LICENSE_FILE_DATA_TYPE, fall to the default and are resolved by MessageCodec2.
            switch (getShort(rawData, TYPE_OFFSET)) {
             case CHECKIN_TYPE:
                 code = 65540;
                 break;

             case CHECKOUT_TYPE:
                 code = 65542;
                 break;

             case HELLO_TYPE:
                 code = 65539;
                 break;

             case FORCE_CHECKIN_TYPE:
                 code = 65544;
                 break;

             case SHUTDOWN_TYPE:
                 code = 65543;
                 break;

             case VENDOR_CODE_A:
             case VENDOR_CODE_B:
             case VENDOR_CODE_C:
             case VENDOR_CODE_D:
             case VENDOR_CODE_E:
                 code = 65561;
                 break;

             case STATUS_CODE_275:
                 code = 65553;
                 break;

             case STATUS_CODE_276:
                 code = 65569;
                 break;

             case STATUS_CODE_277:
                 code = 65568;
                 break;

             case HOST_ID_TYPE:
                 code = 65567;
                 break;

             case STATUS_CODE_281:
                 code = 65575;
                 break;

             case FULFILL_STATUS_TYPE:
                 code = 65572;
                 break;

             case FULFILL_STATUS_RESP_TYPE:
                 code = 65573;
                 break;

             case VENDOR_LIST_TYPE:
                 code = 65574;
                 break;

             default:
                 code = MessageCodec2.getInstance().parseHeader(rawData);
                 break;
            }
        }

        return code;
    }
}
