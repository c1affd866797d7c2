package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

// Off Windows RegKey runs in its emulation: HKLM\SOFTWARE\... is the preferences node HKLM/SOFTWARE/...
class RegKeyTest {

	@Test
	void readsBackAValueWrittenToTheEmulation() throws Exception {
		Preferences node = Preferences.userRoot().node("HKLM/SOFTWARE/RegKeyTest");
		node.put("LICENSE_SERVER", "27000@localhost");
		RegKey k = new RegKey();
		try {
			assertEquals(RegKey.REG_SUCCESS, k.open(RegKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\RegKeyTest\\", RegKey.KEY_READ));
			assertEquals("27000@localhost", k.queryStringValue("LICENSE_SERVER"));
			assertNull(k.queryStringValue("missing"));
		} finally {
			k.close();
			node.removeNode();
		}
	}
}
