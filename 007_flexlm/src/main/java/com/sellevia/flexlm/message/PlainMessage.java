package com.sellevia.flexlm.message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds only send, which encodes this object with the codec and passes those bytes to the inherited
 * writeEncoded.
 */
public class PlainMessage extends NumberRecord {
    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }
} // PlainMessage
