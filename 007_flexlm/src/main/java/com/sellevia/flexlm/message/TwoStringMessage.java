package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with two strings:<br>
 * name and host
 */
public class TwoStringMessage extends Message implements Sendable, Constants  {

    private String name;
    private String host;

    /**
     * Both strings are null until set.
     */
    public TwoStringMessage() {
    		this.name = this.host = null;
    }

    /**
     * Arguments map in order to name and host.
     */
    public TwoStringMessage(String n, String h) {
	name = n;
	host = h;
    }

    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public String getName()     { return name; }

    /**
     *
     * @param n String - name in e_msg.
     * @return String
     */
    public String setName(String n) { this.name = n; return getName(); }

    public String getHost()     { return host; }

    /**
     *
     * @param h String - host in e_msg.
     * @return String
     */
    public String setHost(String h) { this.host = h; return getHost(); }

} // TwoStringMessage
