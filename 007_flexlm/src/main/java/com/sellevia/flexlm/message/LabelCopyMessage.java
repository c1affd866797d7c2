/*
 * Keeps a label in its own field and routes the inherited name accessors to it, so getName and
 * setName never touch the superclass copy.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copy of Message with two strings:<br>
 * name, label
 */
public class LabelCopyMessage extends StringMessage implements Sendable,
	Constants {

	private String label;

	public LabelCopyMessage() {
		super(null);
		label = null;
	}

	/**
	 * The label is stored twice, here and through super; a later setName updates only this class's
	 * field.
	 */
	public LabelCopyMessage(String label) {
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

	@Override
	public String setName(String label) {
		this.label = label;
		return getName();
	}

} // LabelCopyMessage
