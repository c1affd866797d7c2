package com.lorsatia.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/**
 * Checks the printed lines against the same JVM and network calls the program reads.
 */
class CountRuntimeCoresTest {

	@Test
	void printsWhatThisMachineReports() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush sends everything printed into buf before it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			CountRuntimeCores.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main does not leave System.out redirected.
			System.setOut(out);
		}
		String text = buf.toString();
		InetAddress local = InetAddress.getLocalHost();
		// Each value is matched with a trailing "\n", so the output must use that line ending.
		assertTrue(text.contains("Runtime cores: " + Runtime.getRuntime().availableProcessors() + "\n"), text);
		assertTrue(text.contains("Current hostname: '" + local.getHostName() + "'\n"), text);
		assertTrue(text.contains("IP address: " + local.getHostAddress() + "\n"), text);
		assertTrue(text.contains("Current username: '" + System.getProperty("user.name") + "'\n"), text);
	}
}
