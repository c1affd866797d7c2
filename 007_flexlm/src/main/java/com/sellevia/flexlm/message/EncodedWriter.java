package com.sellevia.flexlm.message;

import java.io.IOException;
import java.io.OutputStream;

public class EncodedWriter extends NumberRecord {
    @Override
    public void send(OutputStream out, int check, MessageCodec codec) throws IOException {
        // Encodes with the codec passed in, so the caller must supply the codec that matches the
        // receiving side's format.
        super.writeEncoded(out, codec.encodeEncodedWriter(this), codec,  check);
    }
}
