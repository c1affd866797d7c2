package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

/** Message with four strings and four numbers:<br>
 *
 */
public class FeatureMessage extends Message implements Sendable, Constants {

    private String name;
    private String host;
    private String user;
    private String path;
    private int level;
    private int flags;
    private int mode;
    /**
     * The minimal constructor sets port, flags and mode to 0 and user to null.
     */
    private int port;

    /** The minimal constructor.<br>
     */
    public FeatureMessage(String name, String host, int level, String path) {
	this.name = name;
	this.host = host;
	this.level = level;
	this.path = path;
	this.user = null;
	this.flags = 0;
	this.port = 0;
	this.mode = 0;
    }

    /** The "long" constructor.<br>
     */
    public FeatureMessage(String name, String host, int level, String path, int port, int flags, int mode, String user) {
	this.name = name;
	this.host = host;
	this.user = user;
	this.path = path;
	this.level = level;
	this.flags = flags;
	this.mode = mode;
	this.port = port;
    }

    @Override
    public void send(OutputStream out, int lic_version, MessageCodec codec) throws IOException {
	super.writeEncoded(out, codec.encode(this), codec, lic_version);
    }

    public String getName()     { return name; }

    /**
     *
     * @param name String - name of feature.
     * @return String
     */
    public String setName(String name) { this.name = name; return getName(); }

    public String getHost()     { return host; }

    /**
     *
     * @param host String - name of host.
     * @return String
     */
    public String setHost(String host) { this.host = host; return getHost();}

    public String getUser()     { return user; }

    /**
     *
     * @param user String - user of this feature message.
     * @return String
     */
    public String setUser(String user) { this.user = user; return getUser();}
    /**
     *
     * @param user byte[] - user of this feature message.
     */
    public void setUserBytes(byte[] user) {
    	// Uses the platform default charset, like the other byte setters.
    	this.setUser( new String(user) );
    }

    public String getPath()     { return path; }

    /**
     *
     * @param path String - path of feature.
     * @return String
     */
    public String setPath(String path) { this.path = path; return getPath(); }

    public int    getLevel()     { return level; }

    /**
     *
     * @param level int - Level of feature.
     * @return int
     */
    public int setLevel(int level) { this.level = level; return getLevel(); }

    public int    getFlags()    { return flags; }

    /**
     *
     * @param flags int - flags of feature.
     * @return int
     */
    public int setFlags(int flags) { this.flags = flags; return getFlags(); }

    public int    getMode()     { return mode; }

    /**
     *
     * @param mode int - mode of feature.
     * @return int
     */
    public int setMode(int mode) { this.mode = mode; return getMode(); }

    public int    getPort()     { return port; }

    /**
     *
     * @param port int - port of feature.
     * @return int
     */
    public int setPort(int port) { this.port = port; return getPort(); }

} // FeatureMessage
