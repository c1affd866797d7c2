package com.sellevia.flexlm.message;

import java.io.IOException;
import java.io.OutputStream;

public class EncodedStreamWriter extends NumberRecord {
    @Override
    public void send(OutputStream out, int check, MessageCodec codec) throws IOException {
        // Same as EncodedWriter except for the encode method; the caller must pass the codec
        // matching the receiver.
        super.writeEncoded(out, codec.encodeEncodedStreamWriter(this), codec,  check);
    }
}
