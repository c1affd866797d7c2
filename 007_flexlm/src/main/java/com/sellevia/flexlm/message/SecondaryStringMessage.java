package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Secondary Message with single string and host.<br>
 *
 */
public class SecondaryStringMessage extends StringMessage implements Sendable, Constants  {

    private String host;

    /**
     * The host is stored both as this host and as the inherited name.
     */
    public SecondaryStringMessage(String host) {
	super(host);
	this.host = host;
    }

    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    /**
     * setHost changes only this field. The name given to the superclass keeps the constructor
     * value.
     */
    public String getHost() { return host; }

    /**
     *
     * @param host String - set host to e-message.
     * @return String
     */
    public String setHost(String host) { this.host = host; return getHost();}

} // SecondaryStringMessage
