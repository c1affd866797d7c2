/*
 * The label lives in a local field that getName and setName use in place of the superclass name.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Message with two strings:<br>
 * name, label
 */
public class LabelMessage extends StringMessage implements Sendable, Constants {

	private String label;

	public LabelMessage() {
		super(null);
		label = null;
	}

	public LabelMessage(String label) {
		super(label);
		this.label = label;
	}

	@Override
	public void send(OutputStream out, int lic_version, MessageCodec codec)
	throws IOException {
		super.writeEncoded(out, codec.encode(this), codec, lic_version);
	}

	@Override
	public String getName() {
		return label;
	}

	/**
	 * After this call the superclass still holds whatever the constructor passed it, so the two
	 * copies can differ.
	 */
	@Override
	public String setName(String label) {
		this.label = label;
		return getName();
	}

} // LabelMessage
