package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.ListResourceBundle;
import java.util.Map;

/**
 * The message bundle FlexlmException and VendorInfo read: each error code, as a decimal string,
 * maps to its text in FlexlmException's table; NativeFlexLibs lists the native host id libraries
 * VendorInfo.useNativeHostIds tries, in order.
 */
public class FlexlmResources extends ListResourceBundle implements FlexlmInternalConstants {

	protected Object[][] getContents() {
		Map<Integer, String> texts = FlexlmException.registeredMessages();
		// One row per registered message, plus one extra row for the native library name, which
		// always takes the last slot.
		Object[][] contents = new Object[texts.size() + 1][];
		int i = 0;
		for (Map.Entry<Integer, String> text : texts.entrySet()) {
			contents[i++] = new Object[] { Integer.toString(text.getKey()), text.getValue() };
		}
		// The loop leaves i at texts.size(), the index of that extra row.
		contents[i] = new Object[] { NATIVE_SHARED_FLEX_NAME, "flexlm_hostid" };
		return contents;
	}
}
