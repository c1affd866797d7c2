package com.talmetra.cityengine.fwext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

import com.sellevia.flexlm.Authorization;
import com.sellevia.flexlm.FlexlmException;

// The OSGi framework started with Extensions as hook configurator. osgi.syspath (set by the
// build) holds the plug-in folder with the native stand-in, which refuses every checkout.
class ExtensionsTest {

	@Test
	void frameworkRunsTheHook(@TempDir Path dir) throws Exception {
		Path area = Files.createDirectories(dir.resolve("configuration"));
		Files.writeString(area.resolve("application.ini"), "-Dhook.test=on\n-Dhttp.proxyPassword=12\n");
		Path config = Files.writeString(dir.resolve("license.config"),
				"SEAT_PREFERENCE_CITYENGINE=Float\nLICENSE_SERVER=27000@localhost\n");
		Path bundle = Files.createDirectories(dir.resolve("org.eclipse.ui_1.0.0"));
		Files.createDirectories(bundle.resolve("META-INF"));
		Files.writeString(bundle.resolve("META-INF/MANIFEST.MF"), "Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.eclipse.ui\n");
		Files.writeString(bundle.resolve("plugin.xml"), "<plugin/>").toFile().setLastModified(1000);
		System.setProperty("osgi.configuration.area", area.toString());
		// the config file list the stand-in answers getConfigFiles with
		System.setProperty("esriLicense.config", config.toString());

		Framework fw = new EquinoxFactory().newFramework(Map.of(
				"osgi.hook.configurators.include", Extensions.class.getName(),
				"org.osgi.framework.storage", dir.resolve("storage").toString()));
		fw.start();
		try {
			// application.ini lines, the listed password decoded
			assertEquals("on", System.getProperty("hook.test"));
			assertEquals("ju", System.getProperty("http.proxyPassword"));

			// class-load licensing: stand-in loaded, config read, checkout refused, seat kept
			assertTrue(Extensions.FLEXNET.getName().startsWith("com.talmetra.cityengine.flexnet."));
			assertTrue(System.getProperty("esriLicense.config").contains(config.toString()));
			assertEquals("Float", System.getProperty("SEAT_PREFERENCE_CITYENGINE"));
			assertEquals("27000@localhost", System.getProperty("LICENSE_SERVER"));
			assertFalse(Authorization.isLicenseOk());
			assertEquals(FlexlmException.LM_NOFEATURE, ((FlexlmException) Authorization.ceToken.getException()).getCode());

			// a listed plug-in is wrapped; its plugin.xml comes through the wrapper's entry,
			// which reports the current time
			URLConnection c = fw.getBundleContext().installBundle("reference:" + bundle.toUri())
					.getEntry("plugin.xml").openConnection();
			try (InputStream in = c.getInputStream()) {
				assertEquals("<plugin/>", new String(in.readAllBytes(), UTF_8));
			}
			assertTrue(c.getLastModified() > 1000);
			Extensions.FileWrapper w = Extensions.wrappers.values().iterator().next();
			assertEquals(bundle.toFile(), w.getBaseFile());
			assertEquals(2, w.disabled.length);
		} finally {
			fw.stop();
			fw.waitForStop(10000);
		}
	}
}
