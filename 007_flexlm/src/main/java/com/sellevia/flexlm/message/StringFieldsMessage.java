package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with three strings:<br>
 * name, host, and user
 */
public class StringFieldsMessage extends Message implements Sendable, Constants  {

    /**
     * user stays null unless set, since the two-argument constructor leaves it unset.
     */
    private String name;
    private String host;
    private String user;

    public StringFieldsMessage(String n, String h) {
	name = n;
	host = h;
    }

    public StringFieldsMessage() {
	name = null;
	host = null;
	user = null;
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

    public String getUser()     { return user; }

    /**
     *
     * @param u String - user in e_msg.
     * @return String
     */
    public String setUser(String u) { this.user = u; return getUser(); }
    
    /**
     *
     * @param user byte array - user in e_msg.
     */
    
    public void setUserBytes(byte[] user) {
    	// Decodes with the platform default charset, so non-ASCII bytes may differ across
    	// platforms.
    	this.setUser(new String(user));
    }

} // StringFieldsMessage
