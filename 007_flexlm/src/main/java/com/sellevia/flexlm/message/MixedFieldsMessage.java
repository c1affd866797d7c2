package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with four strings, an integer and a boolean:<br>
 * name, host, user, path, level and enabled
 */
public class MixedFieldsMessage extends Message implements Sendable, Constants {

    private String name;
    private String host;
    private String user;
    private String path;
    private int level;
    private boolean enabled;

    /**
     * The strings map in order to name, host, user and path. Level starts at 0 and enabled at
     * false.
     */
    public MixedFieldsMessage( String strparam1, String strparam2, String strparam3, String strparam4 ) {
	this.name = strparam1;
	this.host = strparam2;
	this.user = strparam3;
	this.path = strparam4;
	this.level = 0;
	this.enabled = false;
    }

    /**
     * Only name and level are set; the other strings are null.
     */
    public MixedFieldsMessage(String name, int level) {
	this.name = name;
	this.level = level;
	this.path = this.host = this.user = null;
	this.enabled = false;
    }

    /**
     * Every field is null, 0 or false until set.
     */
    public MixedFieldsMessage() {
        this.name = this.host = this.user = this.path = null;
        this.level = 0;
        this.enabled = false;
    }

    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public String getName() { return name; }

    /**
     *
     * @param name String - Name of Message from i_msg.
     * @return String
     */
    public String setName(String name) { this.name = name; return this.name; }

    public String getHost() { return host; }

    /**
     *
     * @param host String - host of Message from i_msg.
     * @return String
     */
    public String setHost(String host) { this.host = host; return getHost(); }

    public String getUser() { return user; }

    /**
     *
     * @param user String - user of Message from i_msg.
     * @return String
     */
    public String setUser(String user) { this.user = user; return getUser(); }

    public String getPath() { return path; }

    /**
     *
     * @param path String - path of Message from i_msg.
     * @return String
     */
    public String setPath(String path) { this.path = path; return getPath(); }

    public int getLevel() { return level; }

    /**
     *
     * @param level int - level of Message from i_msg.
     * @return int
     */
    public int setLevel(int level) { this.level = level; return getLevel(); }


    public boolean isEnabled() { return enabled; }

    /**
     *
     * @param en boolean - set enable message from i_msg.
     * @return boolean
     */
    public boolean setEnabled(boolean en) { this.enabled = en; return this.enabled; }


} // MixedFieldsMessage
