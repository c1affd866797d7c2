package com.sellevia.flexlm.lictext;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;

class OptionsFileTest {
	static final String TEXT = "# options of admin\n"
			+ "INCLUDE f1 USER alice\n"
			+ "INCLUDEALL GROUP eng\n"
			+ "INCLUDE_BORROW f1 HOST h1\n"
			+ "INCLUDE_ENTITLEMENT f2 USER bob\n"
			+ "\n"
			+ "EXCLUDE f1 USER mallory\n"
			+ "EXCLUDEALL HOST badhost\n"
			+ "EXCLUDE_BORROW f2 USER carol\n"
			+ "EXCLUDE_ENTITLEMENT f2 PROJECT p9\n"
			+ "GROUP eng alice bob \"j doe\"\n"
			+ "HOST_GROUP hosts h1 h2\n"
			+ "GROUPCASEINSENSITIVE on\n"
			+ "RESERVE 2 f1 USER alice\n"
			+ "MAX 3 f2 GROUP eng\n"
			+ "TIMEOUT f1 3600\n"
			+ "INCLUDE f1 PERSON alice\n";

	@Test
	void readOptions() throws Exception {
		OptionsFile opts = new OptionsFile(new StringReader(TEXT), "admin");
		assertEquals(17, opts.getAllElements().length);

		assertEquals("INCLUDE f1 USER alice", opts.getInclude()[0].toString());
		assertEquals("alice", opts.getInclude()[0].getWhom());
		assertEquals("INCLUDEALL GROUP eng", opts.getIncludeAll()[0].toString());
		assertEquals("HOST", opts.getIncludeBorrow()[0].getType());
		assertEquals("f2", opts.getIncludeEntitlement()[0].getFeature());
		assertEquals("EXCLUDE f1 USER mallory", opts.getExclude()[0].toString());
		assertEquals("badhost", opts.getExcludeAll()[0].getWhom());
		assertEquals("EXCLUDE_BORROW f2 USER carol", opts.getExcludeBorrow()[0].toString());
		assertEquals("PROJECT", opts.getExcludeEntitlement()[0].getType());
		assertArrayEquals(new String[] { "alice", "bob", "j doe" }, opts.getGroup()[0].getMembers());
		assertEquals("GROUP eng alice bob \"j doe\"", opts.getGroup()[0].toString());
		assertEquals("HOST_GROUP hosts h1 h2", opts.getHostGroup()[0].toString());
		assertEquals("GROUPCASEINSENSITIVE ON", opts.getGroupCaseInsensitive()[0].toString());
		assertEquals(2, opts.getReserve()[0].getNLicenses());
		assertEquals("MAX 3 f2 GROUP eng", opts.getMax()[0].toString());
		assertEquals(3600, opts.getTimeout()[0].getNSeconds());

		// The malformed line is reported and kept as it was written.
		FlexlmException[] errors = opts.getExceptionList();
		assertEquals(1, errors.length);
		FlexlmLicenseElementException bad = (FlexlmLicenseElementException) errors[0];
		assertEquals(-529, bad.getMajor());
		assertEquals(4071, bad.getMinor());
		assertEquals(17, bad.getLineNumber());
		assertEquals(1, opts.getInclude().length);
		assertEquals("INCLUDE f1 PERSON alice", opts.getAllElements()[16].toString());
	}
}
