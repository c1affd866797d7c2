package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.net.InetAddress;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.hostid.HostIdList;
import com.sellevia.flexlm.hostid.InternetId;
import com.sellevia.flexlm.mgmt.VendorHostIdProxy;

// Starts behind the vendor-key check: no vendor constructor runs, so the vendor's host id list is
// the one adminInfo's constructor would build (built-in types, then its vendor-defined id).
class HostIdTest {
	private final VendorInfo vendor = mock(VendorInfo.class);

	HostIdTest() throws Exception {
		Vector list = HostId.initializeHostIdList();
		HostId.registerVendorHostId(new VendorHostIdProxy(), list);
		when(vendor.getHostIdList()).thenReturn(list);
	}

	private HostId parse(String s) {
		return HostId.parseHostId(s, vendor);
	}

	@Test
	void parsesEachKeywordToItsType() {
		String[][] cases = { { "HOSTNAME=Build7", "6", "HOSTNAME=build7" }, { "USER=jo", "4", "USER=jo" },
				{ "INTERNET=10.1.*.7", "12", null }, { "INTERNET=fe80:1::", "12", null }, { "DISPLAY=:0", "5", "DISPLAY=:0" },
				{ "\"ID_STRING=abc\"", "9", "ID_STRING=abc" }, { "IDS=abc", "9", "ID_STRING=abc" },
				{ "FLEXID=7-0123abcd", "10", null }, { "FLX=0123abcd", "10", null }, { "FLEXID=8-0123abcd", "14", null },
				{ "FLEXID=6-0123abcd", "23", null }, { "FLEXID=9-0123abcd", "15", null }, { "ANY", "3", "ANY" },
				{ "DEMO", "13", "DEMO" }, { "0a1b2c3d4e5f", "2", "0a1b2c3d4e5f" }, { "VENDOR_HOSTID=k1", "1000", "VENDOR_HOSTID=k1" } };
		for (String[] c : cases) {
			HostId id = parse(c[0]);
			assertNotNull(id, c[0]);
			assertEquals(Integer.parseInt(c[1]), id.getType(), c[0]);
			if (c[2] != null) {
				assertEquals(c[2], id.toString());
			}
		}
		HostId list = parse("HOSTNAME=a USER=b");
		assertTrue(list instanceof HostIdList);
		assertEquals(2, ((HostId[]) list.getValue()).length);
		assertNull(parse("NOSUCH=1"));
		assertNull(parse(""));
	}

	@Test
	void comparesByTypeThenValueIgnoringCase() {
		assertEquals(parse("HOSTNAME=Build7"), parse("HOSTNAME=build7"));
		assertNotEquals(parse("HOSTNAME=a"), parse("USER=a"));
		assertTrue(parse("USER=a").compareTo(parse("HOSTNAME=a")) < 0);
		assertTrue(parse("HOSTNAME=a").compareTo(parse("HOSTNAME=b")) < 0);
	}

	@Test
	void badValuesGiveTheirCodes() throws Exception {
		FlexlmException e = assertThrows(FlexlmException.class, () -> new InternetId("INTERNET=1.2.3"));
		assertEquals(-503, e.getMajor());
		assertEquals(2003, e.getMinor());
		e = assertThrows(FlexlmException.class, () -> new InternetId("INTERNET=1.2.3.256"));
		assertEquals(2005, e.getMinor());
		e = assertThrows(FlexlmException.class, () -> new InternetId("HOSTNAME=x"));
		assertEquals(-504, e.getMajor());

		Vector list = HostId.initializeHostIdList();
		e = assertThrows(FlexlmException.class, () -> HostId.registerVendorHostId(new InternetId(), list));
		assertEquals(7001, e.getMinor());
		HostId.registerVendorHostId(new VendorHostIdProxy(), list);
		e = assertThrows(FlexlmException.class, () -> HostId.registerVendorHostId(new VendorHostIdProxy(), list));
		assertEquals(7002, e.getMinor());
	}

	@Test
	void listsThisHostsIds() throws Exception {
		InetAddress local = InetAddress.getLocalHost();
		assertEquals("HOSTNAME=" + local.getHostName(), parse("HOSTNAME=x").getCurrentHostIds()[0].toString());
		assertEquals("USER=" + System.getProperty("user.name"), parse("USER=x").getCurrentHostIds()[0].toString());
		HostId ip = parse("INTERNET=" + local.getHostAddress());
		assertEquals(ip, ip.getCurrentHostIds()[0]);
		assertTrue(ip.isThisHost(vendor, null));
		assertTrue(parse("HOSTNAME=" + local.getHostName().toUpperCase()).isCurrentHost());
		assertFalse(parse("HOSTNAME=not-" + local.getHostName()).isCurrentHost());
		assertFalse(parse("VENDOR_HOSTID=k1").isCurrentHost());
	}
}
