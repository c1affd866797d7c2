package com.sellevia.flexlm.comm;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import com.sellevia.flexlm.FlexlmException;

// The encodings LicenseServer talks in: what it sends, checked as a server would read it, and
// what it reads, built as a server writes it. Everything goes through the key and the checksum.
class CommEncodingTest {
	private static final int KEY = 0x0badcafe;
	private static final CommRev REV3 = CommRev3.getInstance(), REV4 = CommRev4.getInstance();

	private static byte[] send(Message m, CommRev rev) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.send(out, KEY, rev);
		return out.toByteArray();
	}

	// One block of the older form as a server writes it: command, fields at their offsets,
	// checksum, then each block masked with the key.
	private static byte[] block(int blocks, char cmd, Object... at) {
		byte[] b = new byte[147 * blocks];
		b[0] = (byte) cmd;
		for (int i = 0; i < at.length; i += 2) {
			byte[] v = at[i + 1] instanceof byte[] ? (byte[]) at[i + 1] : ((String) at[i + 1]).getBytes(ISO_8859_1);
			System.arraycopy(v, 0, b, (Integer) at[i], v.length);
		}
		REV3.setChecksum(b);
		for (int i = 0; i < b.length; i += 147)
			CommRev3.decryptBytes(b, i, 147, KEY);
		return b;
	}

	private static Stream<Arguments> both(Message m, int cmd3, int cmd4, String... fields) {
		return Stream.of(arguments(REV3, m, cmd3, fields), arguments(REV4, m, cmd4, fields));
	}

	// Kinds LicenseServer sends, with the command each form gives them (CommRev4 hands some to
	// CommRev3) and the strings a server finds in them.
	static Stream<Arguments> sent() throws Exception {
		CheckinMessage ci = new CheckinMessage("feat", "code");
		ci.setCheckoutData("ACD:1");
		CheckoutMessage co = new CheckoutMessage("feat", "1.0", 2, "code");
		co.setCheckoutData("ACD:1");
		ShutdownMessage sd = new ShutdownMessage("user", "host", "vend");
		sd.setIpAddress(InetAddress.getLoopbackAddress());
		RereadMessage rr = new RereadMessage("user", "host", "vend");
		rr.setIpAddress(InetAddress.getLoopbackAddress());
		SendLicenseFileDataMessage lf = new SendLicenseFileDataMessage(1, 3, "user", "host", "disp", "vend");
		lf.setGetLicenseFile();
		ClockSettingsMessage cs = new ClockSettingsMessage();
		cs.setClockSetting("proj");
		return Stream.of(
				both(new HelloMessage("vend", "user", "host", "disp", 1, 3, 255), 'h', 258, "user", "host", "vend", "disp", "java_01"),
				both(co, 'o', 257, "feat", "1.0", "code", "ACD:1"),
				both(ci, 'i', 256, "feat", "code", "ACD:1"),
				both(new HeartbeatMessage(), 'g', 'g'),
				both(new VDInfoMessage("feat", "code", (byte) 106), '=', '=', "feat", "code"),
				both(new UserlistMessage("feat", "code"), 'l', 316, "feat", "code"),
				both(new ForceCheckinMessage("feat", "user", "host", "disp"), 'u', 262, "feat", "user", "host", "disp"),
				both(new ForceCheckinMessage("feat", 7), '#', 314, "feat", "7"),
				both(sd, 'q', 266, "user", "host", "vend"),
				both(rr, '&', 263, "user", "host", "vend"),
				both(lf, '$', 264, "user", "host", "vend", "disp", "lfpath"),
				both(new SwitchReportlogMessage("rep.log"), '^', 310, "rep.log"),
				both(new SwitchDebuglogMessage("dbg.log"), 'w', 309, "dbg.log"),
				both(new NewReportlogMessage("new.log"), '{', 311, "new.log"),
				both(new HostIdMessage(2, "0a0b0c"), '~', 280, "0a0b0c"),
				Stream.of(arguments(REV4, cs, 325, new String[] { "proj" }),
						arguments(REV4, new SendLogMessage("send.log"), 323, new String[] { "send.log" })))
				.flatMap(s -> s);
	}

	@ParameterizedTest
	@MethodSource("sent")
	void sentKinds(CommRev rev, Message m, int cmd, String[] fields) throws Exception {
		byte[] b = send(m, rev);
		CommRev3.decryptBytes(b, KEY);
		CommRev form = CommRev.getCommRevInstance(b);
		assertTrue(form.checkChecksum(b));
		assertEquals(b.length, form.getMessageLength(b, 0));
		assertEquals(cmd, b[0] == 47 ? b[6] << 8 | b[7] & 0xff : b[0]);
		String text = new String(b, ISO_8859_1);
		for (String f : fields)
			assertTrue(text.contains(f + "\0"), f);
	}

	private static <T extends Message> Arguments read(byte[] b, int type, Function<T, Object> f, Object expected) {
		return arguments(b, type, f, expected);
	}

	// Kinds LicenseServer reads in the older form.
	static Stream<Arguments> received() {
		String lf = "0123456789".repeat(20);
		return Stream.of(
				read(block(1, 'O', 2, "11", 13, "5", 24, "a", 25, "1", 36, "3", 47, "srv", 112, "vend"), Message.M_OK,
						(OKMessage m) -> m.getFlexVer() + " " + m.getFlexRev() + m.getFlexPatch() + " " + m.getCommVer() + "."
								+ m.getCommRev() + " " + m.getHost() + " " + m.getDaemon(), "11 5a 1.3 srv vend"),
				read(block(1, 'A', 2, "srv2", 35, "27001"), Message.M_TRY_ANOTHER,
						(TryAnotherMessage m) -> m.getPort() + "@" + m.getHost(), "27001@srv2"),
				read(block(1, 'W', 2, "-15"), Message.M_WHAT, (WhatMessage m) -> m.getParameter(), -15),
				read(block(1, '?', 2, "7"), Message.M_NOSUCHFEATURE, (SimpleMessage m) -> m.getIntData(), 7),
				read(block(1, 'H', 2, "7"), Message.M_NOT_ADMIN, (SimpleMessage m) -> m.getIntData(), 7),
				read(block(1, 'I', 2, "7"), Message.M_TOO_SOON, (SimpleMessage m) -> m.getIntData(), 7),
				read(block(1, 'J', 2, "7"), Message.M_NO_USER, (SimpleMessage m) -> m.getIntData(), 7),
				read(block(1, 'G'), Message.M_HEARTBEAT_RESPONSE, Message::getClass, HeartbeatResponseMessage.class),
				read(block(1, 'F', 2, "f1", 33, "1"), Message.M_FEATURE_AVAILABLE,
						(FeatureAvailableMessage m) -> m.getFeatureName() + " " + m.getQueuedPackage(), "f1 true"),
				read(block(1, 'M', 2, "1", 13, "2", 24, "3", 35, "4", 46, "5", 57, "6", 68, "7", 79, "8", 90, "9", 101, "10",
						112, "11", 123, new byte[] { 12, 1, 0, 0 }), Message.M_FEAT_BUNDLE,
						(FeatBundleMessage m) -> m.getRev() + " " + m.getTimeout() + " " + m.getLinger() + " " + m.getDupGroup()
								+ " " + m.getReserved() + " " + m.getTotalInUse() + " " + m.getFloatInUse() + " "
								+ m.getUserCount() + " " + m.getNumLicenses() + " " + m.getQueuedCount() + " "
								+ m.getOverdraft() + " " + m.getBorrowed(), "1 2 3 4 5 6 7 8 9 10 11 268"),
				read(block(1, 'N', 2, "3", 13, "10", 24, "1700000000"), Message.M_NUSERS,
						(NUsersMessage m) -> m.getNUsers() + " " + m.getNLicenses() + " " + m.getTime(), "3 10 1700000000"),
				read(block(1, 'P', 36, "30", 47, "120", 76, " ", 77, "y", 78, "11", 89, "19", 101, "5f5e1000", 110, "0000ffff",
						119, "7fffffff"), Message.M_GENERIC_DAEMON_INFO,
						(GenericDaemonInfoMessage m) -> m.getMinUserTimeout() + " " + m.getMinLmRemoveInterval() + " "
								+ m.getCompareOnIncrement() + " " + m.getCompareOnUpgrade() + " " + m.getDaemonVersion() + " "
								+ m.getDaemonRevision() + " " + m.getLmgrdStart() + " " + m.getVendorDaemonStart() + " "
								+ m.getServerTime(), "30 120 false true 11 19 1600000000 65535 2147483647"),
				// 200 bytes of license text take two blocks of 134.
				read(block(2, 'L', 2, "200", 13, lf.substring(0, 134), 160, lf.substring(134)), Message.M_LICENSE_FILE_DATA,
						(LicenseFileDataMessage m) -> new String(m.getLicenseFileData(), ISO_8859_1), lf),
				read(block(1, 'Q', 2, "fi-1"), Message.M_QUEUED, (QueuedMessage m) -> m.getFeatureIdentifier().trim(), "fi-1"),
				read(block(1, 'T', 2, "5 1"), Message.M_NEED_HOSTID,
						(NeedHostIdMessage m) -> m.getHostIdType() + "/" + m.getOffset(), "5/1"),
				read(block(1, 'X', 2, "ACD:1"), Message.M_USERNAME2, (Username2Message m) -> new String(m.getCheckoutData()),
						"ACD:1"),
				read(block(1, 'U', 2, "user", 23, "node", 56, "disp", 89, "v1", 100, "2", 111, new byte[] { 0, 1, 2 }, 114,
						"1700", 125, "60", 136, "9"), Message.M_USERNAME,
						(UsernameMessage m) -> new String(m.getName()) + " " + new String(m.getNode()) + " "
								+ new String(m.getDisplay()) + " " + new String(m.getVersion()) + " " + m.getNumLicenses() + " "
								+ m.getFlags() + " " + m.getTime() + " " + m.getLinger() + " " + m.getHandle(),
						"user node disp v1 2 258 1700 60 9"));
	}

	@ParameterizedTest
	@MethodSource("received")
	void receivedKinds(byte[] b, int type, Function<Message, Object> f, Object expected) throws Exception {
		Message m = Message.receive(new ByteArrayInputStream(b), KEY);
		assertEquals(type, m.getType());
		assertEquals(expected, f.apply(m));
	}

	// The handshake goes both ways; LicenseServer checks the reply with CommRev3's hex statics.
	@Test
	void handshakeRoundTrip() throws Exception {
		for (CommRev rev : new CommRev[] { REV3, REV4 }) {
			HandshakeMessage h = new HandshakeMessage();
			h.setTime(1700000000);
			h.setCrypt('1');
			h.setGroupId(300);
			h.setData1(CommRev3.encodeEncryptHex(0x1234abcd, KEY));
			h.setData2(CommRev3.encodeEncryptHex(2, KEY));
			h.setData3(CommRev3.encodeEncryptHex(3, KEY));
			h.setData4(CommRev3.encodeEncryptHex(-4, KEY));
			// The key masks the hex text low byte first, repeating every four bytes.
			byte[] masked = "1234abcd".getBytes(ISO_8859_1);
			for (int i = 0; i < 8; i++)
				masked[i] ^= KEY >> 8 * (i % 4);
			assertArrayEquals(masked, h.getData1());
			HandshakeMessage back = (HandshakeMessage) Message.receive(new ByteArrayInputStream(send(h, rev)), KEY);
			assertEquals(Message.M_HANDSHAKE, back.getType());
			assertArrayEquals(h.getData2(), back.getData2());
			assertArrayEquals(h.getData3(), back.getData3());
			assertEquals(-4, CommRev3.decryptDecodeHex(back.getData4(), KEY));
			assertEquals(0x1234abcd, CommRev3.decryptDecodeHex(back.getData1(), KEY));
			assertArrayEquals("1234abcd".getBytes(ISO_8859_1), back.getData1());
		}
	}

	// Byte 1 is the older form's checksum over byte 0 and bytes 2 on, and CommRev4's header
	// checksum; CommRev4's body is covered by its CRC.
	@ParameterizedTest
	@CsvSource({ "3, 1, 1020", "3, 2, 1020", "4, 1, 1019", "4, 21, 1020" })
	void damagedChecksumIsRefused(int form, int at, int minor) throws Exception {
		VendorListMessage vl = new VendorListMessage();
		vl.setVendorName("vend");
		byte[] b = form == 3 ? block(1, 'W', 2, "-15") : send(vl, REV4);
		b[at] ^= 0x10;
		FlexlmException e = assertThrows(FlexlmException.class, () -> Message.receive(new ByteArrayInputStream(b), KEY));
		assertEquals(-12, e.getMajor());
		assertEquals(minor, e.getMinor());
	}

	// The sender's address goes into the older form low octet first, each octet as it is.
	@Test
	void shutdownCarriesTheSendersAddress() throws Exception {
		byte[] ip = { (byte) 192, (byte) 168, 1, (byte) 200 };
		ShutdownMessage sd = new ShutdownMessage("user", "host", "vend");
		sd.setIpAddress(InetAddress.getByAddress(ip));
		byte[] b = send(sd, REV3);
		CommRev3.decryptBytes(b, KEY);
		assertArrayEquals(ip, Arrays.copyOfRange(b, 123, 127));
	}

	// CommRev4's fields follow its 20-byte header.
	@Test
	void needHostIdIsReadAfterTheHeader() {
		NeedHostIdMessage m = REV4.decodeNeedHostId(REV4.encodeSendLog(new SendLogMessage("5 1")));
		assertEquals(5, m.getHostIdType());
		assertEquals(1, m.getOffset());
	}
}
