/*
 * Converts license-server protocol messages to and from byte packets for one protocol revision,
 * and stamps, checks and classifies received packets. Each encoder writes its payload into a fresh
 * ByteArrayOutputStream through the big-endian and NUL-terminated string helpers. addHeader then
 * prepends a 20-byte header holding the command, the total size, a table-driven CRC and a one-byte
 * additive header sum. Decoders either skip the header and read fields in sequence, or use
 * decodeDecimal to jump to fixed absolute offsets of decimal text and rewind to byte 0 after each
 * field. Messages not laid out here, and packets whose first byte is not 47, go to the CommRev3
 * singleton, and the static CRC table exists only once the private constructor has run, so
 * getInstance must be called before any checksum is taken.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.fulfillstatus.Deduction;
import com.sellevia.flexlm.fulfillstatus.DetailedFulfillment;
import com.sellevia.flexlm.fulfillstatus.Fulfillment;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * Singleton codec for this revision. Directions that are not implemented throw a RuntimeException
 * naming the method, so each message type works only in the direction that has code here.
 */
public class CommRev4 extends CommRev implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Command codes written into header bytes 6-7 by addHeader and matched by getMessageType;
     * several of them share one switch arm there, and codes with no arm are passed on to CommRev3.
     */
    private static final int MSG_CHECKIN = 256;
    private static final int MSG_CHECKOUT = 257;
    private static final int MSG_HELLO = 258;
    private static final int MSG_REMOVE = 0x106;
    private static final int MSG_FORCE_CHECKIN = 0x106;
    private static final int MSG_REREAD = 0x107;
    private static final int MSG_SEND_LF = 0x108;
    private static final int MSG_SHUTDOWN = 0x10a;
    private static final int MSG_REPLY_OK = 0x10d;
    private static final int MSG_FEATURE_AVAILABLE = 0x46;
    private static final int MSG_NOT_ADMIN = 0x48;
    private static final int MSG_TOO_SOON = 0x49;
    private static final int MSG_NO_USER = 0x4a;
    private static final int MSG_FEAT_BUNDLE = 0x4d;
    private static final int MSG_NUSERS = 0x4e;
    private static final int MSG_OK = 0x4f;
    private static final int MSG_GENERIC_DAEMON_INFO = 0x50;
    private static final int MSG_QUEUED = 0x51;
    private static final int MSG_NEED_HOSTID = 0x54;
    private static final byte MSG_WHAT = 87;
    private static final int MSG_REPLY_OK_HELLO = 0x10e;
    private static final int MSG_REPLY_OK_CHECKIN = 0x10f;
    private static final int MSG_REPLY_OK_CHECKOUT = 0x110;
    private static final int MSG_REPLY_OK_HELLO_VD = 0x111;
    private static final int MSG_REPLY_TRY_ANOTHER = 0x113;
    private static final int MSG_REPLY_USERNAME = 0x114;
    private static final int MSG_REPLY_USERNAME2 = 0x115;
    private static final int MSG_HOSTID = 0x118;
    private static final int MSG_VENDOR_LIST_RESP = 0x119;
    private static final int MSG_FORCE_CHECKIN_HANDLE = 0x13a;
    private static final int MSG_LIST = 0x13c;
    private static final int MSG_HANDSHAKE = 0x13d;
    private static final int HANDSHAKE = 97;
    private static final int MSG_FULFILL_STATUS = 0x127;
    private static final int MSG_FULFILL_STATUS_RESP = 0x128;
    private static final int MSG_VENDOR_LIST = 0x129;
    private static final int MSG_SWITCH = 0x135;
    private static final int MSG_SWITCHR = 0x136;
    private static final int MSG_NEWREPLOG = 0x137;
    private static final int MSG_HEARTBEAT = 0x141;
    private static final int MSG_HEARTBEAT_RESP = 71;
    private static final int MSG_LOG = 0x143;
    private static final int MSG_CLOCKSETTING = 0x145;
    private static final int MSG_LICENSEFILE_DATA = 0x146;
    /**
     * The header spans bytes 0-19, and each HEADER_ value is the start offset of one field within
     * that span; addHeader writes every multi-byte field big-endian.
     */
    private static final int COMM4_HEADER_SIZE = 20;
    private static final int HEADER_OLD_COMMAND = 0;
    private static final int HEADER_OLD_CHECKSUM = 1;
    private static final int HEADER_CHECKSUM = 2;
    private static final int HEADER_MSG_SIZE = 4;
    private static final int HEADER_NEW_COMMAND = 6;
    private static final int HEADER_MSG_ID = 8;
    private static final int HEADER_SESSION_ID = 12;
    private static final int HEADER_RESERVED = 16;
    private static final int HEADER_MSG_FLAGS = 18;
    private static final int COMM4_DATA = 22;
    /**
     * Folded into the lookup-table entries while calcNewChecksum builds crcTable.
     */
    private static final short CRC16_VALUE = 14941;
    /**
     * Added to a negative short read from the header to recover its unsigned value, so 16-bit
     * sizes and flags cover 0 to 65535.
     */
    private static final int MAX_UNSIGNED_SHORT = 65536;
    /**
     * 256-entry lookup table for calcNewChecksum; it is allocated only in the constructor, so it
     * stays null until getInstance has run once.
     */
    private static short[] crcTable;
    /**
     * Stays 0 until calcNewChecksum has filled crcTable, then becomes 1; the constructor sets it
     * back to 0, which forces a rebuild on the next checksum.
     */
    private static int crcTableComputed;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CommRev4 instance;
    /**
     * Absolute byte offsets into whole received packets, header included. decodeDecimal and direct
     * array indexing use the start offsets; the _LENGTH values record field widths that those
     * readers do not enforce, because decodeDecimal stops at the first zero byte instead.
     */
    private static final int HS_HDATA = 24;
    private static final int HS_HDATA_LENGTH = 8;
    private static final int HS_TIME = 33;
    private static final int HS_TIME_LENGTH = 8;
    private static final int HS_HDATA2 = 42;
    private static final int HS_HDATA3 = 51;
    private static final int HS_HDATA4 = 60;
    private static final int CLOCK_SETTING = 147;
    private static final int CL_OFFSET = 22;
    private static final int NU_NUSERS = 22;
    private static final int NU_NUSERS_LENGTH = 10;
    private static final int NU_NLICENSES = 33;
    private static final int NU_NLICENSES_LENGTH = 10;
    private static final int NU_TIME = 44;
    private static final int Q_ID = 22;
    private static final int Q_ID_LENGTH = 21;
    private static final int FB_REV = 22;
    private static final int FB_REV_LENGTH = 10;
    private static final int FB_TIMEOUT = 33;
    private static final int FB_TIMEOUT_LENGTH = 10;
    private static final int FB_LINGER = 44;
    private static final int FB_LINGER_LENGTH = 10;
    private static final int FB_DUP_SELECT = 55;
    private static final int FB_DUP_SELECT_LENGTH = 10;
    private static final int FB_RES = 66;
    private static final int FB_RES_LENGTH = 10;
    private static final int FB_TOTAL_IN_USE = 77;
    private static final int FB_TOTAL_IN_USE_LENGTH = 10;
    private static final int FB_FLOAT_IN_USE = 88;
    private static final int FB_FLOAT_IN_USE_LENGTH = 10;
    private static final int FB_USER_COUNT = 99;
    private static final int FB_USER_COUNT_LENGTH = 10;
    private static final int FB_NUM_LICENSES = 110;
    private static final int FB_NUM_LICENSES_LENGTH = 10;
    private static final int FB_QUEUED_COUNT = 121;
    private static final int FB_QUEUED_COUNT_LENGTH = 10;
    private static final int FB_OVERDRAFT = 132;
    private static final int FB_OVERDRAFT_LENGTH = 10;
    private static final int FB_BORROWED = 143;
    private static final int GD_USER_INIT1 = 22;
    private static final int GD_USER_INIT1_LENGTH = 1;
    private static final int GD_USER_INIT2 = 23;
    private static final int GD_USER_INIT2_LENGTH = 1;
    private static final int GD_OUTFILTER = 24;
    private static final int GD_OUTFILTER_LENGTH = 1;
    private static final int GD_INFILTER = 25;
    private static final int GD_INFILTER_LENGTH = 1;
    private static final int GD_CALLBACK = 26;
    private static final int GD_CALLBACK_LENGTH = 1;
    private static final int GD_VENDOR_MSG = 27;
    private static final int GD_VENDOR_MSG_LENGTH = 1;
    private static final int GD_VENDOR_CHALLENGE = 28;
    private static final int GD_VENDOR_CHALLENGE_LENGTH = 1;
    private static final int GD_LOCKFILE = 29;
    private static final int GD_LOCKFILE_LENGTH = 1;
    private static final int GD_READ_WAIT = 30;
    private static final int GD_READ_WAIT_LENGTH = 11;
    private static final int GD_DUMP_SEND_DATA = 41;
    private static final int GD_DUMP_SEND_DATA_LENGTH = 1;
    private static final int GD_NORMAL_HOSTID = 42;
    private static final int GD_NORMAL_HOSTID_LENGTH = 1;
    private static final int GD_CONN_TIMEOUT = 43;
    private static final int GD_CONN_TIMEOUT_LENGTH = 11;
    private static final int GD_ENFORCE_STARTDATE = 54;
    private static final int GD_ENFORCE_STARTDATE_LENGTH = 1;
    private static final int GD_TELL_STARTDATE = 55;
    private static final int GD_TELL_STARTDATE_LENGTH = 1;
    private static final int GD_MIN_USER_TIMEOUT = 56;
    private static final int GD_MIN_USER_TIMEOUT_LENGTH = 11;
    private static final int GD_MIN_LMREMOVE = 67;
    private static final int GD_MIN_LMREMOVE_LENGTH = 11;
    private static final int GD_USE_FEATSET = 78;
    private static final int GD_USE_FEATSET_LENGTH = 1;
    private static final int GD_DUP_SEL = 79;
    private static final int GD_DUP_SEL_LENGTH = 11;
    private static final int GD_USE_ALL_FEATS = 90;
    private static final int GD_USE_ALL_FEATS_LENGTH = 1;
    private static final int GD_DO_CHECKROOT = 91;
    private static final int GD_DO_CHECKROOT_LENGTH = 1;
    private static final int GD_SHOW_VENDORDEF = 92;
    private static final int GD_SHOW_VENDORDEF_LENGTH = 1;
    private static final int GD_ALLOW_BORROW = 93;
    private static final int GD_ALLOW_BORROW_LENGTH = 1;
    private static final int GD_REDIRECT_VERIFY = 94;
    private static final int GD_REDIRECT_VERIFY_LENGTH = 1;
    private static final int GD_DAEMON_PERIODIC = 95;
    private static final int GD_DAEMON_PERIODIC_LENGTH = 1;
    private static final int GD_COMPARE_ON_INCREMENT = 96;
    private static final int GD_COMPARE_ON_INCREMENT_LENGTH = 1;
    private static final int GD_COMPARE_ON_UPGRADE = 97;
    private static final int GD_COMPARE_ON_UPGRADE_LENGTH = 1;
    private static final int GD_VERSION = 98;
    private static final int GD_VERSION_LENGTH = 10;
    private static final int GD_REVISION = 109;
    private static final int GD_REVISION_LENGTH = 10;
    private static final int GD_LITE = 120;
    private static final int GD_LITE_LENGTH = 1;
    private static final int GD_LMGRD_START = 121;
    private static final int GD_LMGRD_START_LENGTH = 8;
    private static final int GD_VD_START = 130;
    private static final int GD_VD_START_LENGTH = 8;
    private static final int GD_VD_TIME = 139;
    private static final int FA_FEATURE = 22;
    private static final int FA_FEATURE_LENGTH = 31;
    private static final int FA_QUEUED_PACKAGE = 53;
    private static final int WH_PARAMETER = 22;
    
    /**
     * Allocates the shared CRC table and marks it as not built. Because only getInstance runs this
     * constructor, every static checksum helper relies on getInstance having been called first.
     */
    private CommRev4() {
        CommRev4.crcTable = new short[256];
        CommRev4.crcTableComputed = 0;
    }
    
    public static CommRev getInstance() {
        // The first call constructs the instance; later calls return that same object.
        if (CommRev4.instance == null) {
            CommRev4.instance = new CommRev4();
        }
        return CommRev4.instance;
    }
    
    @Override
    public byte[] encodeCheckin(final CheckinMessage msg) {
        // Payload is the feature string, the code string, a flag byte, then the checkout data
        // string. encodeString reduces null data to a lone zero byte.
        final ByteArrayOutputStream out = getBuffer();
        encodeString(out, msg.getFeature());
        encodeString(out, msg.getCode());
        // The flag is 0 when there is no checkout data and 49 when there is, so a reader can tell
        // an absent field from a present one.
        encodeByte(out, (byte)((msg.getCheckoutData() == null) ? 0 : 49));
        encodeString(out, msg.getCheckoutData());
        return addHeader(out, MSG_CHECKIN);
    }
    
    @Override
    public CheckinMessage decodeCheckin(final byte[] data) {
        throw new RuntimeException("decodeCheckin unimplemented");
    }
    
    @Override
    public byte[] encodeCheckout(final CheckoutMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        final byte queueMode = (byte)msg.getQueueMode();
        byte queueFlag = 0;
        // Wire order is three big-endian ints (license count, duplicate group, linger), a zero
        // short, the bytes 0, 0 and 1, the queue flag, an empty string, then feature, version,
        // code and checkout data, each NUL-terminated.
        encodeInt(out, msg.getNumLic());
        encodeInt(out, msg.getDupGroup());
        encodeInt(out, msg.getLinger());
        encodeShort(out, (short)0);
        encodeByte(out, (byte)0);
        encodeByte(out, (byte)0);
        encodeByte(out, (byte)1);
        // Mode 0 maps to 48, modes 1 and 2 map to 49, and any other mode stays 0; bit 0x40 is then
        // set on every result, giving 112, 113 or 64.
        if (queueMode == 0) {
            queueFlag = 48;
        }
        else if (queueMode == 2 || queueMode == 1) {
            queueFlag = 49;
        }
        queueFlag = (byte)((queueFlag | 0x40) & 0xFF);
        encodeByte(out, queueFlag);
        // A null string encodes as only its zero terminator, so this writes a single 0 byte into
        // the payload.
        encodeString(out, (String)null);
        encodeString(out, msg.getFeature());
        encodeString(out, msg.getVersion());
        String code = msg.getCode();
        // A missing code is replaced by a fixed 20-character placeholder, so the code field always
        // carries text.
        if (code == null) {
            code = "PORT_AT_HOST_PLUS   ";
        }
        encodeString(out, code);
        encodeString(out, msg.getCheckoutData());
        return addHeader(out, MSG_CHECKOUT);
    }
    
    @Override
    public CheckoutMessage decodeCheckout(final byte[] data) {
        throw new RuntimeException("decodeCheckout unimplemented");
    }
    
    @Override
    public byte[] encodeReplyOkCheckout(final ReplyOkChkoutMessage msg) {
        throw new RuntimeException("encodeReplyOkCheckout unimplemented");
    }
    
    @Override
    public ReplyOkChkoutMessage decodeReplyOkCheckout(final byte[] data) {
        // Skips the 20-byte header, then reads the available count as a big-endian int followed by
        // one NUL-terminated string. Reads are strictly sequential, so swapping them would
        // misparse the packet.
        ByteArrayInputStream in = setBuffer(data);
        final ReplyOkChkoutMessage reply = new ReplyOkChkoutMessage();
        in.skip(COMM4_HEADER_SIZE);
        reply.setnCoAvailCount(decodeInt(in));
        reply.setOldMsgRespBuf(decodeString(in));
        return reply;
    }
    
    @Override
    public byte[] encodeHello(final HelloMessage msg) {
        // Version and revision are written as single bytes, so the casts drop anything above the
        // low 8 bits. Next come the fixed bytes 11 and 7, the short 84, the server timeout as a
        // short, a zero int, and then user, host, display, vendor and the fixed tag "java_01" as
        // NUL-terminated strings.
        final ByteArrayOutputStream out = getBuffer();
        encodeByte(out, (byte)msg.getVersion());
        encodeByte(out, (byte)msg.getRevision());
        encodeByte(out, (byte)11);
        encodeByte(out, (byte)7);
        encodeShort(out, (short)84);
        encodeShort(out, (short)msg.getServerTimeout());
        encodeInt(out, 0);
        encodeString(out, msg.getUsername());
        encodeString(out, msg.getHost());
        encodeString(out, msg.getDisplay());
        encodeString(out, msg.getVendor());
        encodeString(out, "java_01");
        return addHeader(out, MSG_HELLO);
    }
    
    @Override
    public HelloMessage decodeHello(final byte[] data) {
        throw new RuntimeException("decodeHello unimplmented");
    }
    
    @Override
    public byte[] encodeHostId(final HostIdMessage msg) {
        // Host id type as a big-endian short, then the id string; for example, type 2 with a
        // three-character id gives a 6-byte payload (00 02, three bytes, 00) and a 26-byte packet.
        final ByteArrayOutputStream out = getBuffer();
        encodeShort(out, (short)msg.getHostIdType());
        encodeString(out, msg.getHostId());
        return addHeader(out, MSG_HOSTID);
    }
    
    @Override
    public HostIdMessage decodeHostId(final byte[] data) {
        throw new RuntimeException("decodeHostId unimplemented");
    }
    
    @Override
    public byte[] encodeOK(final OKMessage msg) {
        throw new RuntimeException("encodeOK unimplemented");
    }
    
    @Override
    public OKMessage decodeOK(final byte[] data) {
        // After the header come four single bytes (version, revision, comm version, comm revision)
        // and then three NUL-terminated strings, read in this fixed order.
        ByteArrayInputStream in = setBuffer(data);
        final OKMessage msg = new OKMessage();
        in.skip(COMM4_HEADER_SIZE);
        msg.setFlexVer(decodeByte(in));
        msg.setFlexRev(decodeByte(in));
        msg.setCommVer(decodeByte(in));
        msg.setCommRev(decodeByte(in));
        msg.setFlexPatch(decodeString(in));
        msg.setHost(decodeString(in));
        msg.setDaemon(decodeString(in));
        return msg;
    }
    
    @Override
    public byte[] encodeForceCheckin(final ForceCheckinMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        final int handle = msg.getHandle();
        encodeString(out, msg.getFeature());
        byte[] packet;
        // A nonzero handle selects the handle form, sent under MSG_FORCE_CHECKIN_HANDLE: the
        // handle as decimal text (42 becomes "42" plus a terminator) followed by a zero int. A
        // handle of 0 selects the user, host and display form with two trailing zero bytes, sent
        // under MSG_FORCE_CHECKIN.
        if (handle != 0) {
            encodeString(out, Integer.toString(handle));
            encodeInt(out, 0);
            packet = addHeader(out, MSG_FORCE_CHECKIN_HANDLE);
        }
        else {
            encodeString(out, msg.getUser());
            encodeString(out, msg.getHost());
            encodeString(out, msg.getDisplay());
            encodeByte(out, (byte)0);
            encodeByte(out, (byte)0);
            packet = addHeader(out, MSG_FORCE_CHECKIN);
        }
        return packet;
    }
    
    @Override
    public ForceCheckinMessage decodeForceCheckin(final byte[] data) {
        throw new RuntimeException("decodeForceCheckin unimplemented");
    }
    
    @Override
    public byte[] encodeReread(final RereadMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        encodeString(out, msg.getUser());
        encodeString(out, msg.getHost());
        encodeString(out, msg.getDaemon());
        int addr = msg.getIpAddress().getAddress()[0] << 24 & 0xFF000000;
        addr |= (msg.getIpAddress().getAddress()[1] << 16 & 0xFF0000);
        addr |= (msg.getIpAddress().getAddress()[2] << 8 & 0xFF00);
        addr |= (msg.getIpAddress().getAddress()[3] & 0xFF);
        encodeInt(out, addr);
        return addHeader(out, MSG_REREAD);
    }
    
    @Override
    public byte[] encodeShutdown(final ShutdownMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        // Leading zero byte, then the user, host and daemon strings and the packed address, built
        // the same way as in encodeReread.
        encodeByte(out, (byte)0);
        encodeString(out, msg.getUser());
        encodeString(out, msg.getHost());
        encodeString(out, msg.getDaemon());
        int addr = msg.getIpAddress().getAddress()[0] << 24 & 0xFF000000;
        addr |= (msg.getIpAddress().getAddress()[1] << 16 & 0xFF0000);
        addr |= (msg.getIpAddress().getAddress()[2] << 8 & 0xFF00);
        addr |= (msg.getIpAddress().getAddress()[3] & 0xFF);
        encodeInt(out, addr);
        // The force option is sent as byte 2 and its absence as 0, followed by the quorum string;
        // a null quorum becomes an empty field.
        if (msg.getForce()) {
            encodeByte(out, (byte)2);
        }
        else {
            encodeByte(out, (byte)0);
        }
        encodeString(out, msg.getQuorum());
        return addHeader(out, MSG_SHUTDOWN);
    }
    
    @Override
    public RereadMessage decodeReread(final byte[] data) {
        throw new RuntimeException("decodeReread unimplemented");
    }
    
    @Override
    public ShutdownMessage decodeShutdown(final byte[] data) {
        throw new RuntimeException("decodeShutdown unimplemented");
    }
    
    @Override
    public byte[] encodeSendLicenseFileData(final SendLicenseFileDataMessage msg) {
        // Version and revision as single bytes, then five strings in the order username, host,
        // vendor, display and finder type.
        final ByteArrayOutputStream out = getBuffer();
        encodeByte(out, (byte)msg.getVersion());
        encodeByte(out, (byte)msg.getRevision());
        encodeString(out, msg.getUsername());
        encodeString(out, msg.getHost());
        encodeString(out, msg.getVendor());
        encodeString(out, msg.getDisplay());
        encodeString(out, msg.getFinderType());
        return addHeader(out, MSG_SEND_LF);
    }
    
    @Override
    public SendLicenseFileDataMessage decodeSendLicenseFileData(final byte[] data) {
        throw new RuntimeException("decodeSendLicenseFileData unimplmented");
    }
    
    @Override
    public byte[] encodeTryAnother(final TryAnotherMessage msg) {
        throw new RuntimeException("encodeTryAnother unimplemented");
    }
    
    @Override
    public TryAnotherMessage decodeTryAnother(final byte[] data) {
        // Reads host, port, a second host, a skipped int, the protocol byte and the reason byte,
        // strictly in sequence after the header.
        ByteArrayInputStream in = setBuffer(data);
        final TryAnotherMessage reply = new TryAnotherMessage();
        in.skip(COMM4_HEADER_SIZE);
        reply.setHost(decodeString(in));
        reply.setPort(decodeInt(in));
        reply.setHost2(decodeString(in));
        // This int is read and dropped only to move past its four bytes, so the protocol and
        // reason bytes that follow are read from the right position.
        decodeInt(in);
        reply.setProtocol(decodeByte(in));
        reply.setReason(decodeByte(in));
        return reply;
    }
    
    @Override
    public byte[] encodeUsername(final UsernameMessage msg) {
        throw new RuntimeException("encodeUsername unimplemented");
    }
    
    @Override
    public UsernameMessage decodeUsername(final byte[] data) {
        // Four strings come back as byte arrays re-encoded with the platform default charset,
        // followed by five big-endian ints in the order count, flags, time, linger, handle.
        ByteArrayInputStream in = setBuffer(data);
        final UsernameMessage msg = new UsernameMessage();
        in.skip(COMM4_HEADER_SIZE);
        msg.setName(decodeString(in).getBytes());
        msg.setNode(decodeString(in).getBytes());
        msg.setDisplay(decodeString(in).getBytes());
        msg.setVersion(decodeString(in).getBytes());
        msg.setNumLic(decodeInt(in));
        msg.setFlags(decodeInt(in));
        msg.setTime(decodeInt(in));
        msg.setLinger(decodeInt(in));
        msg.setHandle(decodeInt(in));
        return msg;
    }
    
    @Override
    public byte[] encodeUsername2(final Username2Message msg) {
        throw new RuntimeException("encodeUsername2 unimplemented");
    }
    
    @Override
    public Username2Message decodeUsername2(final byte[] data) {
        ByteArrayInputStream in = setBuffer(data);
        final Username2Message msg = new Username2Message();
        in.skip(COMM4_HEADER_SIZE);
        // The only field after the header is the checkout-data string, returned as bytes in the
        // default charset.
        msg.setCheckoutData(decodeString(in).getBytes());
        return msg;
    }
    
    @Override
    public byte[] encodeFulfillStatus(final FulfillStatusMessage msg) {
        // Detail level as one byte, then the fulfill, product, entitlement and feature identifiers
        // as strings; a null identifier becomes an empty field.
        final ByteArrayOutputStream out = getBuffer();
        encodeByte(out, (byte)msg.getDetail());
        encodeString(out, msg.getFulfillId());
        encodeString(out, msg.getProductId());
        encodeString(out, msg.getEntitlementId());
        encodeString(out, msg.getFeatureName());
        return addHeader(out, MSG_FULFILL_STATUS);
    }
    
    @Override
    public FulfillStatusMessage decodeFulfillStatus(final byte[] data) {
        throw new RuntimeException("decodeFulfillStatus unimplemented");
    }
    
    @Override
    public byte[] encodeFulfillStatusResp(final FulfillStatusRespMessage msg) {
        throw new RuntimeException("encodeFulfillStatusResp unimplemented");
    }
    
    @Override
    public FulfillStatusRespMessage decodeFulfillStatusResp(final byte[] data) {
        try {
            ByteArrayInputStream in = setBuffer(data);
            final FulfillStatusRespMessage reply = new FulfillStatusRespMessage();
            final StatusHandle handle = new StatusHandle();
            in.skip(COMM4_HEADER_SIZE);
            // A detail byte and a big-endian record count follow the header, and then come that
            // many records, all of the same shape.
            final byte detailType = decodeByte(in);
            final int count = decodeInt(in);
            // Detail type 1 selects full records with nested deductions, and every other value
            // selects the shorter summary records. A count of 0 or a negative count leaves the
            // handle empty.
            if (detailType == 1) {
                for (int i = 0; i < count; ++i) {
                    final DetailedFulfillment detailed = decodeDetailedFulfillment(in);
                    handle.addFulfillment(detailed);
                }
            }
            else {
                for (int i = 0; i < count; ++i) {
                    final Fulfillment fulfillment = decodeFulfillment(in);
                    handle.addFulfillment(fulfillment);
                }
            }
            reply.setStatusHandle(handle);
            return reply;
        }
        catch (Throwable ex) {
            // Any failure, including those from the nested record decoders, is rethrown as a
            // RuntimeException that carries only this message and drops the original cause.
            throw new RuntimeException("decodeFulfillStatusResp failed.");
        }
    }
    
    protected DetailedFulfillment decodeDetailedFulfillment(final ByteArrayInputStream in) {
        try {
            // Reads one full record straight from the caller's stream and leaves the stream at the
            // next record. Every field is consumed in this fixed order, and the caller's loop
            // depends on each record being read to its end.
            final DetailedFulfillment detailed = new DetailedFulfillment();
            detailed.setVersionNumber(decodeInt(in));
            detailed.setFulfillmentId(decodeString(in));
            detailed.setEntitlementId(decodeString(in));
            detailed.setProductId(decodeString(in));
            detailed.setSuiteId(decodeString(in));
            detailed.setExpirationDate(decodeString(in));
            detailed.setOriginalExpirationDate(decodeString(in));
            detailed.setFulfillChain(decodeString(in));
            detailed.setServerChain(decodeString(in));
            detailed.setHops(decodeInt(in));
            detailed.setActivationCount(decodeInt(in));
            detailed.setConcurrentCount(decodeInt(in));
            detailed.setHybridCount(decodeInt(in));
            detailed.setActivationOverdraftCount(decodeInt(in));
            detailed.setConcurrentOverdraftCount(decodeInt(in));
            detailed.setHybridOverdraftCount(decodeInt(in));
            detailed.setMaxActivationCount(decodeInt(in));
            detailed.setMaxConcurrentCount(decodeInt(in));
            detailed.setMaxHybridCount(decodeInt(in));
            detailed.setMaxActivationOverdraftCount(decodeInt(in));
            detailed.setMaxConcurrentOverdraftCount(decodeInt(in));
            detailed.setMaxHybridOverdraftCount(decodeInt(in));
            detailed.setRepairsToServe(decodeInt(in));
            detailed.setMaxOverdraftDuration(decodeString(in));
            detailed.setFeatureLines(decodeString(in));
            // Deduction records follow inline after their count, and the stream position after the
            // last one is where the next fulfillment begins.
            final int deductionCount = decodeInt(in);
            for (int i = 0; i < deductionCount; ++i) {
                final Deduction deduction = decodeDeduction(in);
                detailed.addDeduction(deduction);
            }
            return detailed;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeDetailedFulfillment failed.");
        }
    }
    
    protected Fulfillment decodeFulfillment(final ByteArrayInputStream in) {
        try {
            // Summary record of four strings followed by six ints, consumed in this order from the
            // shared stream.
            final Fulfillment fulfillment = new Fulfillment();
            fulfillment.setFulfillmentId(decodeString(in));
            fulfillment.setEntitlementId(decodeString(in));
            fulfillment.setProductId(decodeString(in));
            fulfillment.setExpirationDate(decodeString(in));
            fulfillment.setActivationCount(decodeInt(in));
            fulfillment.setConcurrentCount(decodeInt(in));
            fulfillment.setHybridCount(decodeInt(in));
            fulfillment.setActivationOverdraftCount(decodeInt(in));
            fulfillment.setConcurrentOverdraftCount(decodeInt(in));
            fulfillment.setHybridOverdraftCount(decodeInt(in));
            return fulfillment;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeFulfillment failed.");
        }
    }
    
    protected Deduction decodeDeduction(final ByteArrayInputStream in) {
        try {
            // Two strings, six counts, an expiration string and two more ints. As with the other
            // record readers, a failure loses its cause when it is rethrown.
            final Deduction deduction = new Deduction();
            deduction.setDestFulfillmentId(decodeString(in));
            deduction.setDestSystemName(decodeString(in));
            deduction.setActivationCount(decodeInt(in));
            deduction.setConcurrentCount(decodeInt(in));
            deduction.setHybridCount(decodeInt(in));
            deduction.setActivationOverdraftCount(decodeInt(in));
            deduction.setConcurrentOverdraftCount(decodeInt(in));
            deduction.setHybridOverdraftCount(decodeInt(in));
            deduction.setExpiration(decodeString(in));
            deduction.setRepairs(decodeInt(in));
            deduction.setType(decodeInt(in));
            return deduction;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeDeduction failed.");
        }
    }
    
    @Override
    public byte[] encodeSwitchReportlog(final SwitchReportlogMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        // Payload is only the log string and its terminator; encodeNewReportlog and
        // encodeSwitchDebuglog build the same payload and differ only in the command code.
        encodeString(out, msg.getLog());
        return addHeader(out, MSG_SWITCHR);
    }
    
    @Override
    public SwitchReportlogMessage decodeSwitchReportlog(final byte[] data) {
        throw new RuntimeException("decodeSwitchReportlog unimplemented");
    }
    
    @Override
    public byte[] encodeNewReportlog(final NewReportlogMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        encodeString(out, msg.getLog());
        return addHeader(out, MSG_NEWREPLOG);
    }
    
    @Override
    public NewReportlogMessage decodeNewReportlog(final byte[] data) {
        throw new RuntimeException("decodeNewReportlog unimplmented");
    }
    
    @Override
    public byte[] encodeSendLog(final SendLogMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        // Only the string encoding is guarded; a failure there is rethrown as a RuntimeException
        // without its cause, and the header is added only on success.
        try {
            encodeString(out, msg.getLog());
        }
        catch (Throwable ex) {
            throw new RuntimeException("encodeSendLog failed");
        }
        return addHeader(out, MSG_LOG);
    }
    
    @Override
    public SendLogMessage decodeSendLog(final byte[] data) {
        throw new RuntimeException("decodeSendLog unimplemented");
    }
    
    @Override
    public byte[] encodeHandshake(final HandshakeMessage msg) {
        // Handshake packets are built here by the CommRev3 singleton, and decodeHandshake parses
        // them there too.
        final CommRev other = CommRev3.getInstance();
        return other.encodeHandshake(msg);
    }
    
    @Override
    public HandshakeMessage decodeHandshake(final byte[] data) {
        final CommRev other = CommRev3.getInstance();
        return other.decodeHandshake(data);
    }
    
    @Override
    public byte[] encodeLicenseFileData(final LicenseFileDataMessage msg) {
        throw new RuntimeException("encodeLicenseFileData unimplemented");
    }
    
    @Override
    public LicenseFileDataMessage decodeLicenseFileData(final byte[] data) {
        final LicenseFileDataMessage msg = new LicenseFileDataMessage();
        final int length = data.length;
        // The license text starts at byte 24 and ends one byte before the end of the packet, so a
        // 100-byte packet yields 75 bytes, taken from indexes 24 through 98.
        final byte offset = 24;
        final int dataLength = length - offset - 1;
        // The array is allocated before the try block, so a packet shorter than 25 bytes raises
        // NegativeArraySizeException instead of the wrapped RuntimeException.
        final byte[] licenseData = new byte[dataLength];
        try {
            // copyBytes is given the whole packet length as its count, but it stops at the end of
            // licenseData, which limits the copy to dataLength bytes.
            copyBytes(licenseData, 0, length, data, offset);
            msg.setLicenseFileData(licenseData);
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeLicenseFileData failed");
        }
    }
    
    @Override
    public byte[] encodeHeartbeat(final HeartbeatMessage msg) {
        // Heartbeat packets are encoded entirely by CommRev3.
        final CommRev other = CommRev3.getInstance();
        return other.encodeHeartbeat(msg);
    }
    
    @Override
    public HeartbeatMessage decodeHeartbeat(final byte[] data) {
        throw new RuntimeException("decodeHeartbeat unimplemented");
    }
    
    @Override
    public byte[] encodeClockSetting(final ClockSettingsMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        try {
            // A 147-byte zero-filled buffer receives the setting starting at byte 22, so bytes
            // 0-21 stay zero and anything beyond the first 125 bytes of the setting is cut off.
            final byte[] clock = new byte[CLOCK_SETTING];
            copyBytes(clock, CL_OFFSET, clock.length, msg.getClockSetting().getBytes(), 0);
            // The whole buffer, leading zeros included, becomes a String in the default charset
            // and gets one more terminator, so the payload is not cut at the first zero byte. A
            // null setting fails at getBytes and is rethrown below.
            encodeString(out, new String(clock));
        }
        catch (Throwable ex) {
            throw new RuntimeException("encodeClockSetting failed");
        }
        return addHeader(out, MSG_CLOCKSETTING);
    }
    
    @Override
    public ClockSettingsMessage decodeClockSetting(final byte[] data) {
        throw new RuntimeException("decodeClockSetting unimplemented");
    }
    
    @Override
    public byte[] encodeNUsers(final NUsersMessage msg) {
        throw new RuntimeException("encodeNUsers unimplemented");
    }
    
    @Override
    public NUsersMessage decodeNUsers(final byte[] data) {
        ByteArrayInputStream in = setBuffer(data);
        final NUsersMessage msg = new NUsersMessage();
        try {
            // Each field is NUL-terminated decimal text at a fixed absolute offset: user count at
            // 22, license count at 33 and time at 44. decodeDecimal rewinds the stream to byte 0
            // after each read, which is what lets the three calls share one stream.
            msg.setNUsers(decodeDecimal(in, NU_NUSERS));
            msg.setNLicenses(decodeDecimal(in, NU_NLICENSES));
            msg.setTime(decodeDecimal(in, NU_TIME));
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeNUsers failed.");
        }
    }
    
    @Override
    public byte[] encodeUserlist(final UserlistMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        try {
            // Feature and code strings followed by the int 1.
            encodeString(out, msg.getFeature());
            encodeString(out, msg.getCode());
            encodeInt(out, 1);
        }
        catch (Throwable ex) {
            throw new RuntimeException("encodeUserlist failed");
        }
        return addHeader(out, MSG_LIST);
    }
    
    @Override
    public UserlistMessage decodeUserlist(final byte[] data) {
        throw new RuntimeException("decodeUserlist unimplemented");
    }
    
    @Override
    public byte[] encodeSwitchDebuglog(final SwitchDebuglogMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        encodeString(out, msg.getLog());
        return addHeader(out, MSG_SWITCH);
    }
    
    @Override
    public SwitchDebuglogMessage decodeSwitchDebuglog(final byte[] data) {
        throw new RuntimeException("decodeSwitchReportlog unimplemented");
    }
    
    @Override
    public byte[] encodeNotAdmin(final NotAdminMessage msg) {
        throw new RuntimeException("encodeNotAdmin unimplemented");
    }
    
    @Override
    public NotAdminMessage decodeNotAdmin(final byte[] data) {
        final NotAdminMessage msg = new NotAdminMessage();
        final ByteArrayInputStream in = setBuffer(data);
        try {
            // The only field is a big-endian int directly after the header, and decodeTooSoon and
            // decodeNoUser read the same shape; for example, bytes 20-23 of 00 00 01 2C give 300.
            in.skip(COMM4_HEADER_SIZE);
            final int intData = decodeInt(in);
            msg.setIntData(intData);
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeNotAdmin failed");
        }
    }
    
    @Override
    public byte[] encodeTooSoon(final TooSoonMessage msg) {
        throw new RuntimeException("encodeTooSoon unimplemented");
    }
    
    @Override
    public TooSoonMessage decodeTooSoon(final byte[] data) {
        final TooSoonMessage msg = new TooSoonMessage();
        final ByteArrayInputStream in = setBuffer(data);
        try {
            in.skip(COMM4_HEADER_SIZE);
            final int intData = decodeInt(in);
            msg.setIntData(intData);
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeTooSoon failed");
        }
    }
    
    @Override
    public byte[] encodeNoUser(final NoUserMessage msg) {
        throw new RuntimeException("encodeNoUser unimplemented");
    }
    
    @Override
    public NoUserMessage decodeNoUser(final byte[] data) {
        final NoUserMessage msg = new NoUserMessage();
        final ByteArrayInputStream in = setBuffer(data);
        try {
            in.skip(COMM4_HEADER_SIZE);
            final int intData = decodeInt(in);
            msg.setIntData(intData);
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeNoUser failed");
        }
    }
    
    @Override
    public byte[] encodeQueued(final QueuedMessage msg) {
        throw new RuntimeException("encodeQueued unimplemented");
    }
    
    @Override
    public QueuedMessage decodeQueued(final byte[] data) {
        final QueuedMessage msg = new QueuedMessage();
        try {
            // Takes exactly 20 bytes from offset 22 as the identifier, without trimming and in the
            // default charset. A packet shorter than 42 bytes throws IndexOutOfBoundsException,
            // which is wrapped below.
            msg.setFeatureIdentifier(new String(data, Q_ID, 20));
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeQueued Failed");
        }
    }
    
    @Override
    public byte[] encodeFeatBundle(final FeatBundleMessage msg) {
        throw new RuntimeException("encodeFeatBundle unimplemented");
    }
    
    @Override
    public FeatBundleMessage decodeFeatBundle(final byte[] data) {
        final FeatBundleMessage msg = new FeatBundleMessage();
        ByteArrayInputStream in = setBuffer(data);
        try {
            // Eleven decimal fields are read from absolute offsets spaced 11 bytes apart, from 22
            // through 132, and each relies on decodeDecimal's rewind. Text that does not parse as
            // an int throws inside decodeDecimal and is rewrapped here.
            msg.setRev(decodeDecimal(in, FB_REV));
            msg.setTimeout(decodeDecimal(in, FB_TIMEOUT));
            msg.setLinger(decodeDecimal(in, FB_LINGER));
            msg.setDupGroup(decodeDecimal(in, FB_DUP_SELECT));
            msg.setReserved(decodeDecimal(in, FB_RES));
            msg.setTotalInUse(decodeDecimal(in, FB_TOTAL_IN_USE));
            msg.setFloatInUse(decodeDecimal(in, FB_FLOAT_IN_USE));
            msg.setUserCount(decodeDecimal(in, FB_USER_COUNT));
            msg.setNumLicenses(decodeDecimal(in, FB_NUM_LICENSES));
            msg.setQueuedCount(decodeDecimal(in, FB_QUEUED_COUNT));
            msg.setOverdraft(decodeDecimal(in, FB_OVERDRAFT));
            // The borrowed count is binary rather than text, so it is read from the raw array at
            // offset 143 instead of through the stream.
            msg.setBorrowed(decode32BitPacked(data, FB_BORROWED));
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeFeatBundle failed");
        }
    }
    
    @Override
    public byte[] encodeGenericDaemonInfo(final GenericDaemonInfoMessage msg) {
        throw new RuntimeException("encodeGenericDaemonInfo unimplemented");
    }
    
    @Override
    public GenericDaemonInfoMessage decodeGenericDaemonInfo(final byte[] data) {
        final GenericDaemonInfoMessage msg = new GenericDaemonInfoMessage();
        final ByteArrayInputStream in = setBuffer(data);
        try {
            msg.setMinUserTimeout(decodeDecimal(in, GD_MIN_USER_TIMEOUT));
            msg.setMinLmRemoveInterval(decodeDecimal(in, GD_MIN_LMREMOVE));
            // Each of these flags is true for any byte other than 32 at its fixed offset, so only
            // that exact value means false.
            msg.setCompareOnIncrement(data[GD_COMPARE_ON_INCREMENT] != 32);
            msg.setCompareOnUpgrade(data[GD_COMPARE_ON_UPGRADE] != 32);
            msg.setDaemonVersion(decodeDecimal(in, GD_VERSION));
            msg.setDaemonRevision(decodeDecimal(in, GD_REVISION));
            // The three timestamps are parsed by CommRev3.decodeHexLong from the raw array at
            // offsets 121, 130 and 139, without going through the stream.
            msg.setLmgrdStart(CommRev3.decodeHexLong(data, GD_LMGRD_START));
            msg.setVendorDaemonStart(CommRev3.decodeHexLong(data, GD_VD_START));
            msg.setServerTime(CommRev3.decodeHexLong(data, GD_VD_TIME));
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeGenericDaemonInfo failed");
        }
    }
    
    @Override
    public byte[] encodeFeatureAvailable(final FeatureAvailableMessage msg) {
        throw new RuntimeException("encodeFeatureAvailable unimplemented");
    }
    
    @Override
    public FeatureAvailableMessage decodeFeatureAvailable(final byte[] data) {
        final FeatureAvailableMessage msg = new FeatureAvailableMessage();
        try {
            // The name is the 31 bytes starting at offset 22, trimmed of leading and trailing
            // characters at or below space, which removes zero padding. The queued-package flag is
            // true unless byte 53 is 48.
            msg.setFeatureName(new String(data, FA_FEATURE, FA_FEATURE_LENGTH).trim());
            msg.setQueuedPackage(data[FA_QUEUED_PACKAGE] != 48);
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeFeatureAvailable failed");
        }
    }
    
    @Override
    public byte[] encodeNeedHostId(final NeedHostIdMessage msg) {
        throw new RuntimeException("encodeNeedHostId unimplemented");
    }
    
    @Override
    public NeedHostIdMessage decodeNeedHostId(final byte[] data) {
        final NeedHostIdMessage msg = new NeedHostIdMessage();
        final ByteArrayInputStream in = setBuffer(data);
        int hostIdType = 0;
        int offset = 0;
        // Prints a trace line to standard output on every call.
        System.out.println("decodeNeedHostid entered .................");
        in.skip(COMM4_HEADER_SIZE);
        // The text after the header must be exactly two whitespace-separated integers, type first
        // and then offset: "2 5" gives type 2 and offset 5, while "2" or "2 5 7" is rejected. A
        // token that is not a number is rejected with the parse message attached.
        final String s = decodeString(in);
        if (s != null) {
            final StringTokenizer tokens = new StringTokenizer(new String(s));
            final int s_size = tokens.countTokens();
            if (s_size != 2) {
                throw new RuntimeException("Bad NeedHostidMessage");
            }
            try {
                hostIdType = Integer.parseInt(tokens.nextToken());
            }
            catch (NumberFormatException e) {
                throw new RuntimeException("BadHostidMessage type: " + e.getMessage());
            }
            try {
                offset = Integer.parseInt(tokens.nextToken());
            }
            catch (NumberFormatException e) {
                throw new RuntimeException("BadHostidMessage offset: " + e.getMessage());
            }
        }
        msg.setHostIdType(hostIdType);
        msg.setOffset(offset);
        return msg;
    }
    
    @Override
    public byte[] encodeWhat(final WhatMessage msg) {
        throw new RuntimeException("encodeWhat unimplemented");
    }
    
    @Override
    public WhatMessage decodeWhat(final byte[] data) {
        final WhatMessage msg = new WhatMessage();
        final ByteArrayInputStream in = setBuffer(data);
        try {
            // The single parameter is decimal text at absolute offset 22.
            msg.setParameter(decodeDecimal(in, WH_PARAMETER));
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeWhat failed");
        }
    }
    
    @Override
    public byte[] encodeHeartbeatResponse(final HeartbeatResponseMessage msg) {
        // Heartbeat responses, vendor-daemon info and no-such-feature messages are all encoded and
        // decoded by CommRev3.
        final CommRev other = CommRev3.getInstance();
        return other.encodeHeartbeatResponse(msg);
    }
    
    @Override
    public HeartbeatResponseMessage decodeHeartbeatResponse(final byte[] data) {
        final CommRev other = CommRev3.getInstance();
        return other.decodeHeartbeatResponse(data);
    }
    
    @Override
    public byte[] encodeVDInfo(final VDInfoMessage msg) {
        final CommRev other = CommRev3.getInstance();
        return other.encodeVDInfo(msg);
    }
    
    @Override
    public VDInfoMessage decodeVDInfo(final byte[] data) {
        final CommRev other = CommRev3.getInstance();
        return other.decodeVDInfo(data);
    }
    
    @Override
    public byte[] encodeNoSuchFeature(final NoSuchFeatureMessage msg) {
        final CommRev other = CommRev3.getInstance();
        return other.encodeNoSuchFeature(msg);
    }
    
    @Override
    public NoSuchFeatureMessage decodeNoSuchFeature(final byte[] data) {
        final CommRev other = CommRev3.getInstance();
        return other.decodeNoSuchFeature(data);
    }
    
    @Override
    public byte[] encodeVendorList(final VendorListMessage msg) {
        final ByteArrayOutputStream out = getBuffer();
        // Payload is just the vendor name and its terminator.
        encodeString(out, msg.getVendorName());
        return addHeader(out, MSG_VENDOR_LIST);
    }
    
    @Override
    public VendorListMessage decodeVendorList(final byte[] data) {
        throw new RuntimeException("decodeVendorList unimplemented");
    }
    
    @Override
    public byte[] encodeVendorListResp(final VendorListRespMessage msg) {
        throw new RuntimeException("encodeVendorListResp unimplemented");
    }
    
    @Override
    public VendorListRespMessage decodeVendorListResp(final byte[] data) {
        try {
            ByteArrayInputStream in = setBuffer(data);
            final VendorListRespMessage msg = new VendorListRespMessage();
            in.skip(COMM4_HEADER_SIZE);
            // A short count comes first, followed by a second short that is read only to skip it,
            // and then exactly count names. A count that reads as negative skips the loop and
            // returns an empty list.
            final short count = decodeShort(in);
            decodeShort(in);
            for (int i = 0; i < count; ++i) {
                msg.addVendorName(decodeString(in));
            }
            return msg;
        }
        catch (Throwable ex) {
            throw new RuntimeException("decodeVendorListResp failed.");
        }
    }
    
    private static void encodeByte(final ByteArrayOutputStream out, final byte value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits of its argument.
        out.write(value);
    }
    
    private static byte decodeByte(final ByteArrayInputStream in) {
        // Past the end of the stream, read returns -1, which this cast turns into byte -1 rather
        // than an error.
        return (byte)in.read();
    }
    
    private static void encodeShort(final ByteArrayOutputStream out, final short value) {
        // Big-endian, high byte first; 300 is written as 01 2C.
        out.write(value >> 8 & 0xFF);
        out.write(value & 0xFF);
    }
    
    private static void encodeShort(final byte[] data, final int offset, final short value) {
        int idx = offset;
        // Same layout as the stream form, written in place at offset and offset+1 of an existing
        // array.
        data[idx++] = (byte)(value >> 8 & 0xFF);
        data[idx] = (byte)(value & 0xFF);
    }
    
    private static short decodeShort(final ByteArrayInputStream in) {
        // read returns both bytes unsigned, 0-255, so 90 00 builds the int 36864, which the cast
        // turns into the short -28672.
        int value = in.read() << 8;
        value += in.read();
        return (short)value;
    }
    
    private static short decodeShort(final byte[] data, final int offset) {
        int idx = offset;
        // The high byte is sign-extended by the shift and the low byte is masked to 0-255, so the
        // result equals the big-endian value; FF 38 yields -200.
        short value = (short)(data[idx++] << 8);
        value += ((short)data[idx] & 0xFF);
        return value;
    }
    
    private static void encodeInt(final ByteArrayOutputStream out, final int value) {
        // Big-endian four bytes, most significant first; 258 is written as 00 00 01 02.
        out.write(value >> 24 & 0xFF);
        out.write(value >> 16 & 0xFF);
        out.write(value >> 8 & 0xFF);
        out.write(value & 0xFF);
    }
    
    private static void encodeInt(final byte[] data, final int offset, final int value) {
        int idx = offset;
        // Same byte order as the stream form, written in place at offset through offset+3.
        data[idx++] = (byte)(value >> 24 & 0xFF);
        data[idx++] = (byte)(value >> 16 & 0xFF);
        data[idx++] = (byte)(value >> 8 & 0xFF);
        data[idx] = (byte)(value & 0xFF);
    }
    
    private static int decodeInt(final ByteArrayInputStream in) {
        // The first read is left unmasked because read already returns 0-255; shifting it by 24
        // puts its top bit in the sign position, so 80 00 00 00 decodes to Integer.MIN_VALUE.
        int value = in.read() << 24;
        value += (in.read() << 16 & 0xFF0000);
        value += (in.read() << 8 & 0xFF00);
        value += (in.read() & 0xFF);
        return value;
    }
    
    private static void encodeString(final ByteArrayOutputStream out, final String value) {
        byte[] bytes = null;
        // Writes the string's bytes in the platform default charset and then one zero terminator.
        // Null and "" both produce only the terminator, so the decoder cannot tell them apart.
        if (value != null) {
            bytes = value.getBytes();
            if (bytes != null && bytes.length > 0) {
                out.write(bytes, 0, bytes.length);
            }
        }
        out.write(0);
    }
    
    private static String decodeString(final ByteArrayInputStream in) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final int available = in.available();
        boolean chr = false;
        // Reads up to the first zero byte, consuming it without keeping it, or up to the end of
        // the stream. The result is never null and an immediate zero yields "", so for the bytes
        // x, y, 0, z it returns a two-byte string and leaves z as the next byte.
        for (int i = 0; i < available; ++i) {
            final int b = in.read();
            chr = ((byte)b == 0);
            if (chr) {
                break;
            }
            bytes.write((byte)b);
        }
        final String value = new String(bytes.toByteArray());
        return value;
    }
    
    private static byte calcOldChecksum(final byte[] buffer, final int length) {
        // Adds byte 0 and bytes 2 through length-1 with byte wraparound. Byte 1 is left out
        // because the result is stored there, so the sum stays valid once it has been written.
        byte sum = buffer[0];
        for (int i = 2; i < length; ++i) {
            sum += buffer[i];
        }
        return sum;
    }
    
    // CRC-16 over the given range; the lookup table is built lazily on first use.
    private static short calcNewChecksum(final byte[] data, final int offset, final int length) {
        if (CommRev4.crcTableComputed == 0) {
            // Each table entry comes from eight right shifts of its index, folding CRC16_VALUE
            // into the entry whenever the low bit of entry xor index is set.
            for (short i = 0; i < 256; ++i) {
                short entry = 0;
                for (short j = i, k = 8; k != 0; --k, j >>= 1) {
                    if (((entry ^ j) & 0x1) != 0x0) {
                        entry = (short)(entry >> 1 ^ CRC16_VALUE);
                    }
                    else {
                        entry >>= 1;
                    }
                }
                CommRev4.crcTable[i] = entry;
            }
            CommRev4.crcTableComputed = 1;
        }
        // Starting from 0, each data byte is xored with the low byte of the running value to
        // select a table entry, and that entry is xored with the running value shifted right by 8.
        short crc = 0;
        for (int index = 0; index < length; ++index) {
            final int table_offset = crc & 0xFF;
            final byte dataByte = data[offset + index];
            final int final_offset = (table_offset ^ dataByte) & 0xFF;
            crc = (short)(crc >> 8 ^ CommRev4.crcTable[final_offset]);
        }
        return crc;
    }
    
    private static void copyBytes(final byte[] inPlace, final int iPos, final int iLen, final byte[] replicate, final int rPos) {
        // Copies up to iLen bytes from replicate[rPos] into inPlace[iPos], stopping early at the
        // end of either array, so an over-long count is clipped without error; a null array means
        // nothing is copied.
        if (inPlace != null && replicate != null) {
            for (int i = 0; i < iLen && iPos + i < inPlace.length && rPos + i < replicate.length; ++i) {
                inPlace[iPos + i] = replicate[rPos + i];
            }
        }
    }
    
    // Prepends the 20-byte header: command, ids, flags, size, then the CRC and the old header checksum.
    private static byte[] addHeader(final ByteArrayOutputStream out, final int command) {
        final byte[] payload = out.toByteArray();
        final byte[] packet = new byte[COMM4_HEADER_SIZE + payload.length];
        // The payload is placed after the 20 header bytes before any header field is filled in.
        copyBytes(packet, COMM4_HEADER_SIZE, payload.length, payload, 0);
        // A first byte of 47 is what setChecksum, checkChecksum and getMessageType test to treat a
        // packet as this revision's format.
        packet[0] = 47;
        encodeShort(packet, HEADER_NEW_COMMAND, (short)command);
        encodeInt(packet, HEADER_MSG_ID, 0);
        encodeInt(packet, HEADER_SESSION_ID, 0);
        encodeShort(packet, HEADER_RESERVED, (short)0);
        encodeShort(packet, HEADER_MSG_FLAGS, (short)0);
        // Size is the whole packet length, header included, cast to short. Lengths above 32767 are
        // stored as negative shorts, and getMessageLength adds 65536 to undo that.
        encodeShort(packet, HEADER_MSG_SIZE, (short)packet.length);
        // The CRC covers byte 4 through the end, size field included, so the size must already be
        // written; a 10-byte payload gives a 30-byte packet whose CRC runs over 26 bytes.
        encodeShort(packet, HEADER_CHECKSUM, calcNewChecksum(packet, HEADER_MSG_SIZE, packet.length - HEADER_MSG_SIZE));
        // The header sum spans bytes 0 and 2-19, which include the CRC at bytes 2-3, so it has to
        // be computed last.
        packet[HEADER_OLD_CHECKSUM] = calcOldChecksum(packet, COMM4_HEADER_SIZE);
        return packet;
    }
    
    private static ByteArrayOutputStream getBuffer() {
        // Each encoder gets its own new stream, so encoders share no output state.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        return out;
    }
    
    private static ByteArrayInputStream setBuffer(final byte[] bytes) {
        // A new ByteArrayInputStream starts with its mark at byte 0, which is the position
        // decodeDecimal's reset returns to.
        return new ByteArrayInputStream(bytes);
    }
    
    private static int decodeDecimal(final ByteArrayInputStream in, final int offset) {
        // The stream must be at byte 0 on entry, because the skip treats offset as absolute;
        // offset 22 followed by the text 15 and a zero byte yields 15.
        in.skip(offset);
        final String num = decodeString(in);
        int value = 0;
        try {
            value = Integer.parseInt(num);
        }
        catch (NumberFormatException e) {
            // Empty or non-numeric text ends here with the parse message, and the stream is left
            // unrewound, past the field.
            throw new RuntimeException("decodeDecimal NumberFormatException: " + e.getMessage());
        }
        // reset returns to the mark, which is byte 0 for a fresh stream, so the next call can skip
        // from the start again.
        in.reset();
        return value;
    }
    
    private static int decode32BitPacked(final byte[] buf, final int offset) {
        int answer = 0;
        // Little-endian, with the byte at offset as the lowest, so 1, 2, 0, 0 gives 1 + 512 = 513.
        // Each byte is sign-extended before shifting, so a byte of 128 or more adds a negative
        // term.
        for (int i = 0; i < 4; ++i) {
            answer += buf[offset + i] << i * 8;
        }
        return answer;
    }
    
    @Override
    protected int getMessageLength(final byte[] buf, final int version) {
        // Reads header bytes 4-5 as an unsigned size, so 90 00 gives 36864 rather than -28672.
        final short size = decodeShort(buf, HEADER_MSG_SIZE);
        return (size >= 0) ? size : (size + MAX_UNSIGNED_SHORT);
    }
    
    @Override
    protected int getMessageFlags(final byte[] buf) {
        // Reads header bytes 18-19 as unsigned flags in the same way as the size.
        final short flags = decodeShort(buf, HEADER_MSG_FLAGS);
        return (flags >= 0) ? flags : (flags + MAX_UNSIGNED_SHORT);
    }
    
    @Override
    protected void setChecksum(final byte[] buf) {
        // For packets starting with 47, only bytes 2-3 are rewritten, with a CRC from byte 4 to
        // the end of buf, so buf must be exactly one packet long. Any other first byte is handled
        // by CommRev3.
        if (buf[0] == 47) {
            encodeShort(buf, HEADER_CHECKSUM, calcNewChecksum(buf, HEADER_MSG_SIZE, buf.length - HEADER_MSG_SIZE));
        }
        else {
            final CommRev other = CommRev3.getInstance();
            other.setChecksum(buf);
        }
    }
    
    @Override
    protected boolean checkChecksum(final byte[] buf) {
        // Accepts the packet only when the stored CRC equals one recomputed over byte 4 to the end
        // of buf and the header sum at byte 1 also matches. Any other first byte is checked by
        // CommRev3.
        if (buf[0] == 47) {
            final short oldChecksum = decodeShort(buf, HEADER_CHECKSUM);
            final short newCheckSum = calcNewChecksum(buf, HEADER_MSG_SIZE, buf.length - HEADER_MSG_SIZE);
            return oldChecksum == newCheckSum && this.checkHeaderChecksum(buf);
        }
        final CommRev other = CommRev3.getInstance();
        return other.checkChecksum(buf);
    }
    
    @Override
    protected boolean checkHeaderChecksum(final byte[] message) {
        // Compares byte 1 with the wrapped sum of byte 0 and bytes 2-19.
        return message[HEADER_OLD_CHECKSUM] == calcOldChecksum(message, COMM4_HEADER_SIZE);
    }
    
    @Override
    public void encryptMessage(final byte[] buf, final int offset) {
        // Encryption is carried out by CommRev3 through encryptBytes, starting at the given
        // offset.
        this.encryptBytes(buf, offset);
    }
    
    @Override
    public void decryptMessage(final byte[] buf, final MessageHeader hdr, final int offset) {
        // The header argument is not consulted; decryption always starts after
        // MessageHeader.getHeaderLength() bytes.
        this.decryptBytes(buf, offset);
    }
    
    public void encryptBytes(final byte[] buf, final int offset) {
        CommRev3.encryptBytes(buf, offset);
    }
    
    public void decryptBytes(final byte[] buf, final int offset) {
        // Decrypts from the end of the header to the end of buf, and passes offset through to
        // CommRev3.
        CommRev3.decryptBytes(buf, MessageHeader.getHeaderLength(), buf.length - MessageHeader.getHeaderLength(), offset);
    }
    
    @Override
    protected int getMessageType(final byte[] data) throws FlexlmException {
        int type = Message.M_WHAT;
        // Null or empty data is rejected with FlexlmException before any byte is inspected.
        if (data == null || data.length == 0) {
            throw new FlexlmException(-506, 1021);
        }
        // Only packets starting with 47 are looked up here. Any other first byte returns M_WHAT,
        // the same type as MSG_WHAT, without asking CommRev3.
        if (data[0] == 47) {
            // The command is read from bytes 6-7 as a signed short; every code matched below is
            // under 32768, so each one compares as a positive value.
            final short command = decodeShort(data, HEADER_NEW_COMMAND);
            switch (command) {
                case MSG_WHAT: {
                    type = Message.M_WHAT;
                    break;
                }
                case HANDSHAKE: {
                    type = Message.M_HANDSHAKE;
                    break;
                }
                case MSG_CHECKIN: {
                    type = Message.M_CHECKIN;
                    break;
                }
                case MSG_CHECKOUT: {
                    type = Message.M_CHECKOUT;
                    break;
                }
                case MSG_HELLO: {
                    type = Message.M_HELLO;
                    break;
                }
                case MSG_FORCE_CHECKIN: {
                    type = Message.M_FORCE_CHECKIN;
                    break;
                }
                case MSG_SHUTDOWN: {
                    type = Message.M_SHUTDOWN;
                    break;
                }
                // Five distinct acknowledgement codes all map to M_OK.
                case MSG_OK:
                case MSG_REPLY_OK:
                case MSG_REPLY_OK_HELLO:
                case MSG_REPLY_OK_CHECKIN:
                case MSG_REPLY_OK_HELLO_VD: {
                    type = Message.M_OK;
                    break;
                }
                case MSG_REPLY_USERNAME: {
                    type = Message.M_USERNAME;
                    break;
                }
                case MSG_REPLY_USERNAME2: {
                    type = Message.M_USERNAME2;
                    break;
                }
                case MSG_GENERIC_DAEMON_INFO: {
                    type = Message.M_GENERIC_DAEMON_INFO;
                    break;
                }
                case MSG_HOSTID: {
                    type = Message.M_NEED_HOSTID;
                    break;
                }
                // MSG_NEED_HOSTID reports the same type as MSG_HOSTID.
                case MSG_NEED_HOSTID: {
                    type = Message.M_NEED_HOSTID;
                    break;
                }
                case MSG_REPLY_TRY_ANOTHER: {
                    type = Message.M_TRY_ANOTHER;
                    break;
                }
                case MSG_REPLY_OK_CHECKOUT: {
                    type = Message.M_REPLY_OK_CHECKOUT;
                    break;
                }
                case MSG_FULFILL_STATUS: {
                    type = Message.M_FULFILL_STATUS;
                    break;
                }
                case MSG_FULFILL_STATUS_RESP: {
                    type = Message.M_FULFILL_STATUS_RESP;
                    break;
                }
                case MSG_VENDOR_LIST: {
                    type = Message.M_VENDOR_LIST;
                    break;
                }
                case MSG_VENDOR_LIST_RESP: {
                    type = Message.M_VENDOR_LIST_RESP;
                    break;
                }
                case MSG_NUSERS: {
                    type = Message.M_NUSERS;
                    break;
                }
                case MSG_FEATURE_AVAILABLE: {
                    type = Message.M_FEATURE_AVAILABLE;
                    break;
                }
                case MSG_NOT_ADMIN: {
                    type = Message.M_NOT_ADMIN;
                    break;
                }
                case MSG_TOO_SOON: {
                    type = Message.M_TOO_SOON;
                    break;
                }
                case MSG_NO_USER: {
                    type = Message.M_NO_USER;
                    break;
                }
                case MSG_FEAT_BUNDLE: {
                    type = Message.M_FEAT_BUNDLE;
                    break;
                }
                case MSG_QUEUED: {
                    type = Message.M_QUEUED;
                    break;
                }
                case MSG_HEARTBEAT_RESP: {
                    type = Message.M_HEARTBEAT_RESPONSE;
                    break;
                }
                case MSG_LICENSEFILE_DATA: {
                    type = Message.M_LICENSE_FILE_DATA;
                    break;
                }
                default: {
                    // An unmatched command in a packet starting with 47 is classified by
                    // CommRev3's getMessageType on the same bytes.
                    final CommRev other = CommRev3.getInstance();
                    type = other.getMessageType(data);
                    break;
                }
            }
        }
        return type;
    }
}
