/*
 * Pairs one string with one flag; send has the codec encode both, and the base writeEncoded adds
 * header and flag bytes before writing them out.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Message with a string and a boolean:<br>
 * text,enabled
 */
public class StringBooleanMessage extends Message implements Sendable {

	private String text;
	private boolean enabled;

	public StringBooleanMessage(String text, boolean en) {
		this.text = text;
		this.enabled = en;
	}

	/**
	 * Null text and a false flag until the setters run.
	 */
	public StringBooleanMessage() {
		this.text = null;
		this.enabled = false;
	}

	@Override
	public void send(OutputStream out, int lic_version, MessageCodec codec)
	throws IOException {
		super.writeEncoded(out, codec.encode(this), codec, lic_version);
	}

	public String getText() {
		return text;
	}

	public String setText(String t) {
		this.text = t;
		return getText();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns the stored value read back through isEnabled, matching the other setters here.
	 */
	public boolean setEnabled(boolean enabled) {
		this.enabled = enabled;
		return isEnabled();
	}

} // StringBooleanMessage
