/*
 * Collects strings in insertion order in a Vector and sends them as the codec's encodeOb output
 * through writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class ItemList extends Message implements Sendable, Constants {
	private Vector items = null;

	
	public ItemList() throws FlexLmException {
		items = new Vector();
	}


	public String addItem(String item) throws FlexLmException {
		// Appends without checks, so duplicates and nulls are kept; the same item is returned.
		items.add(item);
		return item;
	}


	public String[] getItems() throws FlexLmException {
		// Builds a new array on each call, so changes to the returned array leave the list
		// untouched.
		String[] result = new String[items.size()];
		for(int i = 0; i < items.size(); i++) {
			result[i] = (String)items.get(i);
		}
		return result;
	}


	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		super.writeEncoded(out, codec.encodeOb(this), codec, options);
	}

	
}
