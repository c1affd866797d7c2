/*
 * Sends itself by getting its bytes from codec.encodeStreamEncoder and writing them through the
 * inherited writeEncoded.
 */
package com.sellevia.flexlm.message;

import java.io.IOException;
import java.io.OutputStream;

public class StreamEncoder extends NumberRecord {
    @Override
    public void send(OutputStream out, int clientMajorVersion, MessageCodec codec) throws IOException {
        writeEncoded(out, codec.encodeStreamEncoder(this), codec, clientMajorVersion);
    }
}
