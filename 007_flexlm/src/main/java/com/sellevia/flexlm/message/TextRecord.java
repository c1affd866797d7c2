package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A TextRecord message.
 */

public class TextRecord extends Message implements Sendable {
	/**
	 * The text may be null, both through the vacant constructor and through setText.
	 */
	private String text;


	/** 
	 * Construct a TextRecord.
	 */

	public TextRecord(String text) {
		this.text = text;
	}


	/** 
	 * Construct a vacant TextRecord.
	 */

	public TextRecord() {
		this.text = null;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// encodeV writes the text.
		super.writeEncoded(out, codec.encodeV(this), codec, options);
	}


	/**
	 * Get the text.
	 */

	public String getText() {
		return text;
	}


	/**
	 * Set the text.
	 */

	public String setText(String text) {
		this.text = text;
		return this.getText();
	}

}
