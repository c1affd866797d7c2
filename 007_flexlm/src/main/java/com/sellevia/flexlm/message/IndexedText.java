package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An IndexedText message holds a text with an index.
 */

public class IndexedText extends Message implements Sendable, Constants {
	/**
	 * The vacant form has index 0 and null text.
	 */
	private int index;
	private String text;


	/** 
	 * Construct a vacant IndexedText.
	 */

	public IndexedText() {
		this.index = 0;
		this.text = null;
	}


	/** 
	 * Construct an IndexedText.
	 */

	public IndexedText(int index, String text) {
		this.index = index;
		this.text = text;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// encodeQ writes both the index and the text.
		super.writeEncoded(out, codec.encodeQ(this), codec, options);
	}


	/**
	 * Get the index.
	 */

	public int getIndex() {
		return index;
	}


	/**
	 * Set the index.
	 */

	public int setIndex(int index) {
		// Negative indexes are not rejected.
		this.index = index;
		return this.getIndex();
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

	public String setText(String message) {
		// Null text is accepted.
		this.text = message;
		return this.getText();
	}

}
