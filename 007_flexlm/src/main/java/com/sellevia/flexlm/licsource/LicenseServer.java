/*
 * Acts as a client of one license server, or of a three-server set, named by a port@host spec. It
 * exchanges protocol messages with the server to check out, release and query feature licenses.
 * connect sends a greeting packet, follows redirects, walks default ports and picks the message
 * codec. writeMessage connects on demand and runs the key handshake once a checkout has begun, and
 * readResponse takes replies from a queue that readMessages fills while it diverts heartbeat
 * replies to a second queue. A daemon heartbeat thread sends beats and counts missed ones. After
 * an I/O failure, held checkouts move to a pending list that reconnectLicenses retries and reports
 * to listeners.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.CheckoutEvent;
import com.sellevia.flexlm.Environment;
import com.sellevia.flexlm.FeatureCheckout;
import com.sellevia.flexlm.FeatureLine;
import com.sellevia.flexlm.FeatureList;
import com.sellevia.flexlm.FeatureRequest;
import com.sellevia.flexlm.FeatureStatus;
import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.LicenseListener;
import com.sellevia.flexlm.LicenseQuery;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.LicenseStatus;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.SourcedFeature;
import com.sellevia.flexlm.feature.Feature2;
import com.sellevia.flexlm.feature.FeatureParser;
import com.sellevia.flexlm.feature.LicenseFile;
import com.sellevia.flexlm.feature.Version;
import com.sellevia.flexlm.message.ByteFieldMessage;
import com.sellevia.flexlm.message.BytesMessage;
import com.sellevia.flexlm.message.CodeRecord;
import com.sellevia.flexlm.message.ConfigEntry;
import com.sellevia.flexlm.message.CountRecord;
import com.sellevia.flexlm.message.FeatureMessage;
import com.sellevia.flexlm.message.FeatureRecord;
import com.sellevia.flexlm.message.FlexLmCodec;
import com.sellevia.flexlm.message.HostIdentity;
import com.sellevia.flexlm.message.HostRecord;
import com.sellevia.flexlm.message.IndexedText;
import com.sellevia.flexlm.message.IntFieldsMessage;
import com.sellevia.flexlm.message.LabelCopyMessage;
import com.sellevia.flexlm.message.LabelMessage;
import com.sellevia.flexlm.message.LevelRecord;
import com.sellevia.flexlm.message.LicenseRequest;
import com.sellevia.flexlm.message.Message;
import com.sellevia.flexlm.message.MessageCodec;
import com.sellevia.flexlm.message.MessageCodec2;
import com.sellevia.flexlm.message.MixedFieldsMessage;
import com.sellevia.flexlm.message.NullRecord;
import com.sellevia.flexlm.message.NumberRecord;
import com.sellevia.flexlm.message.PayloadRecord;
import com.sellevia.flexlm.message.PlaceholderRecord;
import com.sellevia.flexlm.message.RecordBlock;
import com.sellevia.flexlm.message.SecondaryStringMessage;
import com.sellevia.flexlm.message.ServerEndpoint;
import com.sellevia.flexlm.message.SettingsRecord;
import com.sellevia.flexlm.message.StringBooleanMessage;
import com.sellevia.flexlm.message.StringFieldsMessage;
import com.sellevia.flexlm.message.TextRecord;
import com.sellevia.flexlm.message.TwoStringMessage;
import com.sellevia.flexlm.message.VersionRecord;
import com.sellevia.flexlm.util.Constants;
import com.sellevia.flexlm.util.SourcedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class LicenseServer extends LicenseSource implements Sendable, Constants, LicenseQuery {
    /**
     * Set once in the static initializer: true whenever the named system property is defined at
     * all, whatever its value, and only used to print connection trace lines to standard output.
     */
    private static final boolean debugComm;
    private static final boolean debugHeartbeat;
    /**
     * When set, getHeartbeatPeriod returns 1 instead of 20, and both heartbeat setters skip their
     * lower-bound check, so intervals of a few seconds become legal.
     */
    private static final boolean allowShortIntervals;
    /**
     * Milliseconds; 20000 is the read timeout connect gives each new socket and the value
     * doShutdown restores after its longer wait.
     */
    private static final int socketTimeout = 20000;
    /**
     * Only read through isHeartbeatEnabled; while true, isBeatDue reports true, so getMissedBeats
     * returns the cached count without sending a beat or reconnecting.
     */
    private boolean heartbeatEnabled;
    /**
     * Seconds the heartbeat thread sleeps between beats while connected; init sets 120, and a
     * value of 0 means startHeartbeat creates no thread.
     */
    private int heartbeatInterval;
    /**
     * Seconds the heartbeat thread sleeps instead while the connection is down, so reconnect
     * attempts follow this pace; init sets 60.
     */
    private int heartbeatTimeout;
    /**
     * Number of reconnect passes a pending checkout may wait through before it is checked in and
     * reported lost; init sets 5 and setMaxRetries maps anything below 1 back to 5.
     */
    private int maxRetries;
    /**
     * Raised by one in updateMissedBeats for each beat cycle with no server reply newer than the
     * last beat, and reset to 0 on a newer reply or once the connection is back.
     */
    private int missedBeats;
    /**
     * Replaced as a whole by addListener and removeListener and never changed in place; init makes
     * it an empty array, so the notify methods can read its length without a null check.
     */
    private LicenseListener[] listeners;
    /**
     * lastBeatTime holds the millisecond time sendBeat last ran and previousBeatTime the one
     * before; isBeatDue and updateMissedBeats compare against lastBeatTime.
     */
    private long previousBeatTime;
    private long lastBeatTime;
    /**
     * Copy of lastResponseTime taken by updateMissedBeats; a value newer than lastBeatTime means
     * the server answered after the latest beat.
     */
    private long serverTime;
    /**
     * Non-null while a thread started by startHeartbeat is considered running; stopHeartbeat
     * clears it, and startHeartbeatFor uses it to tell whether to start one.
     */
    private Thread heartbeatThread;
    private boolean heartbeatStopped;
    /**
     * Millisecond timestamps appended by recordHeartbeat after each successful reconnect;
     * countRecentBeats scans them from the newest end. Entries are only ever added.
     */
    private Vector beatTimes;
    /**
     * Checkouts that markDisconnected took from the active list when the connection dropped;
     * created on first need, so it can be null, and entries leave it on successful reconnect,
     * release, checkin or a new addCheckout.
     */
    private Vector pendingLicenses;
    /**
     * Counts reconnect passes since the last success; reconnectLicenses resets it to 0 when it
     * connects or when nothing is pending, and passes it to listeners as the attempt number.
     */
    private int reconnectCount;
    private HostSecurity config;
    /**
     * Sent as the product field of the connect packet; query methods that take a client name
     * refuse with -522 to change it while connected, since the open session was made under the old
     * one.
     */
    private String clientName;
    /**
     * Set by setClientName when the name is null or empty; resetFeatures then skips its
     * client-name check and leaves clientName as it is.
     */
    private boolean anonymous;
    private String serverSpec;
    /**
     * Either one entry (single spec) or three (comma spec), filled in order by addServer or
     * setServerEntry; a port of 0 makes connect scan its default port range.
     */
    private String[] serverHosts;
    private int[] serverPorts;
    /**
     * Host and port of the session that connect last completed, which can differ from the
     * configured ones after a redirect.
     */
    private String connectedHost;

    private int connectedPort;
    private boolean connected;
    /**
     * True while connect is walking the default port range for the current host, so a failed
     * attempt moves to the next port instead of the next server.
     */
    private boolean usingDefaultPort;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Session key from handshake, passed to every send and read; 0 means no key yet, which makes
     * writeMessage run the handshake once handshakeNeeded is set, and markDisconnected resets it
     * to 0.
     */
    private int cryptKey;
    /**
     * True only while handshake runs, so that its own writeMessage call does not start a second
     * handshake.
     */
    private boolean handshaking;
    /**
     * Millisecond time at which readMessages last read a placeholder message; getLastResponseTime
     * returns it.
     */
    private long lastResponseTime;
    /**
     * FIFO of ordinary replies waiting for readResponse; heartbeatResponses holds the
     * string-and-flag messages that takeHeartbeatResponse searches instead.
     */
    private Vector responses;
    private Vector heartbeatResponses;
    /**
     * Set by checkout and never cleared in this class; from then on writeMessage handshakes
     * whenever cryptKey is 0, including after a reconnection.
     */
    private boolean handshakeNeeded;
    /**
     * MessageCodec2 when connect settled on protocol 3 and FlexLmCodec for protocol 4; null until
     * the first connection completes.
     */
    private MessageCodec codec;
    /**
     * Set from the spec in the single-server form and from the server-supplied name on each
     * redirect; isHost and isServerHost compare against it.
     */
    private String hostName;

    /**
     * Guards the one-time comparison of the first redirect target with the local host name in
     * connect; cleared again when a redirect target matches a configured server.
     */
    private boolean hostResolved;
    /**
     * Version details copied from the accepted connect reply, as returned by the getters below.
     */
    private int serverMajor;
    private int serverMinor;
    private String serverRelease;
    static {
        // A property set even to an empty value turns the flag on, since only its presence is
        // tested.
        debugComm = (System.getProperty("FLEXLM_JAVA_DEBUG_COMM") != null);
        debugHeartbeat = (System.getProperty("FLEXLM_JAVA_DEBUG_HEARTBEAT") != null);
        allowShortIntervals = (System.getProperty("FLEXLM_JAVA_ALLOW_SHORT_INTERVALS") != null);
    }



    /**
     * Rejects specs with whitespace, without "@", of length one or with "&", then fills the server
     * table without connecting; the first message sent triggers connect. A comma spec must split
     * into exactly three entries, each parsed like the single form, and the name this_host becomes
     * localhost.
     */
    public LicenseServer(final String serverSpec2, final HostSecurity config, final Environment env) throws FlexLmException {
        if (hasWhitespace2(serverSpec2) || serverSpec2.indexOf("@") < 0 || serverSpec2.length() <= 1) {
            throw new FlexLmException(-14, 3032);
        }
        if (serverSpec2.indexOf("&") != -1) {
            throw new FlexLmException(-526, 3079, serverSpec2);
        }
        this.serverSpec = serverSpec2;
        super.setEnv(env);
        // splitString drops empty tokens, so "1700@a,,1700@b" yields two entries and fails the
        // three-entry check with -14.
        if (serverSpec2.indexOf(",") >= 0) {
            final String[] uhosts = this.splitString(serverSpec2, ",");
            if (uhosts.length != 3) {
                throw new FlexLmException(-14, 3033);
            }
            for (int i = 0; i < uhosts.length; ++i) {
                this.setServerEntry(i, this.parsePort(uhosts[i]), resolveThisHost(this.hostPart(uhosts[i])));
            }
            this.init(config);
        }
        else {
            // For "1700@srv" this gives port 1700 and host srv; for "@srv" parsePort returns 0,
            // which later makes connect scan the default ports on srv.
            final int i = this.parsePort(serverSpec2);
            final String serverHost = resolveThisHost(this.hostPart(serverSpec2));
            this.hostName = serverHost;
            this.addServer(i, serverHost);
            this.init(config);
        }
    }

    /**
     * Each character of tokList is a separate delimiter and empty tokens are skipped, so the array
     * length equals the number of non-empty pieces.
     */
    private String[] splitString(final String s, final String tokList) {
        final StringTokenizer st = new StringTokenizer(s, tokList);
        final String[] words = new String[st.countTokens()];
        for (int i = 0; i < words.length; ++i) {
            words[i] = st.nextToken();
        }
        return words;
    }

    /**
     * anonymous is only ever set to true here; a later non-empty name leaves it true.
     */
    protected void setClientName(final String pClientName) {
        this.clientName = pClientName;
        if (this.clientName == null || this.clientName.length() < 1) {
            this.anonymous = true;
        }
    }

    private int parsePort(final String desc) throws FlexLmException {
        final int at = desc.indexOf(64);
        if (at <= 0) {
            return 0;
        }
        try {
            return Integer.parseInt(desc.substring(0, at));
        }
        catch (NumberFormatException e) {
            throw new FlexLmException(-500, 3034);
        }
    }

    /**
     * Returns the text after the first '@'; with no '@' indexOf gives -1, so the whole string
     * comes back.
     */
    private String hostPart(final String desc) {
        final int at = desc.indexOf(64);
        return desc.substring(at + 1);
    }

    /**
     * Replaces any earlier table with a single host and port.
     */
    protected void addServer(final int uport, final String shost) {
        this.serverHosts = new String[1];
        this.serverPorts = new int[1];
        this.serverHosts[0] = shost;
        this.serverPorts[0] = uport;
    }

    /**
     * Index 0 allocates fresh three-slot arrays, so entries must be set in order starting at 0;
     * other indexes write into whatever arrays already exist.
     */
    protected void setServerEntry(final int i, final int uport, final String shost) {
        if (i == 0) {
            this.serverHosts = new String[3];
            this.serverPorts = new int[3];
        }
        this.serverHosts[i] = shost;
        this.serverPorts[i] = uport;
    }

    private static boolean hasWhitespace2(final String s) {
        for (int i = 0; i < s.length(); ++i) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive: "THIS_HOST" also maps to localhost, and every other name is returned
     * unchanged.
     */
    private static String resolveThisHost(final String shost) {
        if (shost.equalsIgnoreCase("this_host")) {
            return "localhost";
        }
        return shost;
    }

    /**
     * Called by the constructor after the server table is filled; it resets the client name to the
     * configured user name and restores default heartbeat and retry settings along with empty
     * queues.
     */
    protected void init(final HostSecurity pConfig) {
        this.config = pConfig;
        this.clientName = pConfig.getUserName();
        this.heartbeatInterval = 120;
        this.heartbeatTimeout = 60;
        this.maxRetries = 5;
        this.listeners = new LicenseListener[0];
        this.beatTimes = new Vector();
        this.responses = new Vector();
        this.heartbeatResponses = new Vector();
    }

    /**
     * Returns at once when connected. Otherwise tries each configured server in turn, sending a
     * protocol-3 greeting and reading one reply; an accepted reply ends the loop, a redirect
     * retargets it, and refusals move to the next port or server. When every server is exhausted
     * it throws with code -15, or the level from a last refusal reply, and any I/O message.
     */
    protected void connect() throws FlexLmException {
        if (this.connected) {
            return;
        }
        Exception ex = null;
        Message m = null;
        int iserver = 0;
        String connectHost = this.serverHosts[0];
        String tryHost = null;
        int uport = -1;
        // The greeting is built once with protocol 3 and reused for every attempt, so a name
        // change during the loop does not reach it.
        final FeatureRecord packet = this.makePacket(3);
        while (true) {
            // A negative port marks the start of a new server entry; a redirect sets the port
            // directly and continues, skipping this lookup.
            if (uport < 0) {
                uport = this.serverPorts[iserver];
                if (uport == 0) {
                    // No port given: scan the default range 27000-27009
                    this.usingDefaultPort = true;
                    uport = 27000;
                }
                else {
                    this.usingDefaultPort = false;
                }
            }
            if (LicenseServer.debugComm) {
                System.out.println("Try connecting to " + uport + "@" + connectHost);
            }
            try {
                // A fresh socket per attempt, with a 20-second read timeout so that a silent
                // server surfaces as an IOException instead of blocking for ever.
                this.socket = new Socket(connectHost, uport);
                this.socket.setSoTimeout(20000);
                this.inputStream = this.socket.getInputStream();
                this.outputStream = this.socket.getOutputStream();
                if (LicenseServer.debugComm) {
                    System.out.println("Connected to socket " + uport + "@" + connectHost);
                }
                // The greeting always goes out with MessageCodec2 and key 0, because no protocol
                // has been negotiated yet.
                packet.send(this.outputStream, 0, MessageCodec2.getInstance());
                m = Message.read(this.inputStream);
            }
            catch (UnknownHostException e) {
                // tryHost is only set after a redirect that came from an internet-address host; if
                // the redirect name cannot be resolved, the loop retries once on that earlier
                // address with the redirect's port.
                if (tryHost != null) {
                    connectHost = tryHost;
                    tryHost = null;
                    continue;
                }
                ex = e;
                m = null;
            }
            catch (IOException e2) {
                m = null;
                ex = e2;
            }
            if (m != null) {
                // Accepted reply. With protocol 3 configured the session uses 3; with 4 the
                // server's code4 picks 3 or 4 and any other value throws 3093; any other
                // configured protocol throws 3094.
                if (m.getType() == 65561) {
                    final CodeRecord reply = (CodeRecord)m;
                    this.serverMajor = reply.getCode1();
                    this.serverMinor = reply.getCode2();
                    this.serverRelease = reply.getName1();
                    final int protocol = this.env.getProtocol();
                    final int negotiated;
                    if (protocol == 3) {
                        negotiated = 3;
                    }
                    else if (protocol == 4) {
                        final byte code4 = reply.getCode4();
                        if (code4 == 3) {
                            negotiated = 3;
                        }
                        else {
                            if (code4 != 4) {
                                throw new FlexLmException(-12, 3093);
                            }
                            // For protocol 4, a greeting that the FeatureRecord reports as
                            // oversized is sent again as a protocol-4 packet through FlexLmCodec,
                            // and the server must accept it with the same reply type.
                            if (packet.isOversized()) {
                                final FeatureRecord redo = this.makePacket(4);
                                Message m2;
                                try {
                                    redo.send(this.outputStream, 0, FlexLmCodec.getInstance());
                                    m2 = Message.read(this.inputStream);
                                }
                                catch (IOException e3) {
                                    throw new FlexLmException(-12, 3096);
                                }
                                if (m2.getType() != 65561) {
                                    throw new FlexLmException(-12, 3095);
                                }
                            }
                            negotiated = 4;
                        }
                    }
                    else {
                        throw new FlexLmException(-12, 3094);
                    }
                    if (negotiated == 3) {
                        this.codec = MessageCodec2.getInstance();
                    }
                    else {
                        this.codec = FlexLmCodec.getInstance();
                    }
                    // The socket and its streams stay open; they are the session every later
                    // writeMessage and readResponse use.
                    this.connectedHost = connectHost;
                    this.connectedPort = uport;
                    this.connected = true;
                    if (LicenseServer.debugComm) {
                        System.out.println("Connection completed to " + this.connectedPort + "@" + this.connectedHost);
                    }
                    return;
                }
                if (m.getType() == 65553) {
                    // Redirected to another server
                    this.closeSocket();
                    final ByteFieldMessage reply2 = (ByteFieldMessage)m;
                    // Remembering an internet-address host lets the UnknownHostException branch
                    // fall back to it if the redirect name does not resolve.
                    if (this.isInternet(connectHost)) {
                        tryHost = connectHost;
                    }
                    String newHost = reply2.getName();
                    boolean resolved = true;
                    this.hostName = newHost;
                    // Keeps the current spelling when it matches by short name, e.g. connected to
                    // "alpha.lab" and redirected to "alpha" keeps "alpha.lab".
                    if (!this.isInternet(connectHost) && this.matchesHost(connectHost, newHost)) {
                        newHost = connectHost;
                    }
                    // Only once: the redirect name is compared with the name the client connected
                    // to, or with InetAddress.getLocalHost() when that was "localhost"; a mismatch
                    // leaves resolved false.
                    if (!this.hostResolved) {
                        this.hostResolved = true;
                        String localname = connectHost;
                        if (localname.equalsIgnoreCase("localhost")) {
                            InetAddress local;
                            try {
                                local = InetAddress.getLocalHost();
                            }
                            catch (UnknownHostException e4) {
                                throw new FlexLmException(-12, 3098);
                            }
                            localname = local.getHostName();
                        }
                        if (!this.matchesHost(localname, newHost)) {
                            resolved = false;
                        }
                    }
                    connectHost = newHost;
                    uport = reply2.getCount();
                    // For an unresolved target, a configured server with a matching name supplies
                    // its own port in place of the one the redirect gave, and hostResolved is
                    // cleared so the next redirect is checked again.
                    if (!resolved) {
                        for (int i = 0; i < this.serverHosts.length; ++i) {
                            if (this.matchesHost(newHost, this.serverHosts[i])) {
                                uport = this.serverPorts[i];
                                resolved = true;
                                this.hostResolved = false;
                                break;
                            }
                        }
                    }
                    // A port of 0, from the redirect or from the table, restarts the default-port
                    // scan on the new host.
                    if (uport == 0) {
                        this.usingDefaultPort = true;
                        uport = 27000;
                    }
                    else {
                        this.usingDefaultPort = false;
                    }
                    continue;
                }
                // Reply 65570 closes the socket and discards the message, so the attempt counts as
                // a plain failure; 65552 closes it but keeps the message, whose level becomes the
                // final error; any other type aborts at once with -12.
                if (m.getType() == 65570) {
                    this.closeSocket();
                    m = null;
                }
                else {
                    if (m.getType() != 65552) {
                        this.closeSocket();
                        throw new FlexLmException(-12, 3004);
                    }
                    this.closeSocket();
                }
            }
            // In default-port mode 27000 through 27009 are tried in turn before moving on; then
            // the next configured server starts with port -1 so its own port is looked up.
            if (this.usingDefaultPort && ++uport <= 27009) {
                continue;
            }
            if (++iserver >= this.serverHosts.length) {
                break;
            }
            connectHost = this.serverHosts[iserver];
            uport = -1;
        }
        // e.g. every port refuses the connection: m is null, so the code stays -15 and the last
        // IOException text is attached.
        int errcode = -15;
        String host2 = null;
        if (m != null && m.getType() == 65552) {
            errcode = ((LevelRecord)m).getLevel();
        }
        if (ex != null) {
            host2 = ex.getMessage();
        }
        throw new FlexLmException(errcode, 3002, host2);
    }

    /**
     * Internet addresses must match exactly, ignoring case; names compare only up to the first
     * dot, so "alpha.lab" matches "ALPHA". A name starting with a dot is compared whole.
     */
    private boolean matchesHost(final String host1, final String host2) {
        if (this.isInternet(host1)) {
            return host1.equalsIgnoreCase(host2);
        }
        final int dot = host1.indexOf(".");
        String hostname1;
        if (dot > 0) {
            hostname1 = host1.substring(0, dot);
        }
        else {
            hostname1 = host1;
        }
        final int dot2 = host2.indexOf(".");
        String hostname2;
        if (dot2 > 0) {
            hostname2 = host2.substring(0, dot2);
        }
        else {
            hostname2 = host2;
        }
        return hostname1.equalsIgnoreCase(hostname2);
    }

    /**
     * True when HostId.parse accepts the text as an INTERNET host id, which connect and
     * matchesHost use to tell addresses from names.
     */
    private boolean isInternet(final String hostname) {
        return HostId.parse("INTERNET=" + hostname, this.config) != null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Takes a snapshot of the pending list, counts the pass, and tries to connect while ignoring
     * failure. Each checkout is then retried: success removes it and reports a release; failure
     * while still disconnected and below maxRetries reports a reconnect attempt and keeps it;
     * otherwise it is checked in and reported lost. With maxRetries 5, passes 1 to 4 report
     * attempts and pass 5 gives up.
     */
    private synchronized void reconnectLicenses(final boolean notify) {
        // With nothing pending the counter resets, and the heartbeat stops only if the connection
        // is also down.
        if (this.pendingLicenses == null || this.pendingLicenses.size() == 0) {
            this.reconnectCount = 0;
            if (!this.connected) {
                this.stopHeartbeat();
            }
            return;
        }
        final FeatureCheckout[] licenses = new FeatureCheckout[this.pendingLicenses.size()];
        this.pendingLicenses.copyInto(licenses);
        final int count = ++this.reconnectCount;
        final int maxRetries = this.getMaxRetries();
        if (!this.connected) {
            try {
                this.connect();
            }
            catch (FlexLmException ex) {}
        }
        // A successful connect is logged in beatTimes and resets the pass counter, but count keeps
        // this pass's number for the events below.
        if (this.connected) {
            this.recordHeartbeat();
            this.reconnectCount = 0;
        }
        for (int i = 0; i < licenses.length; ++i) {
            final FeatureCheckout c = licenses[i];
            boolean okay = false;
            try {
                if (this.connected) {
                    c.tryCheckout(false);
                    okay = true;
                }
            }
            catch (FlexLmException e) {
                if (LicenseServer.debugComm) {
                    System.out.println("license.reconnect failed for " + c.getServer().getName() + ": " + e.getMessage());
                }
            }
            if (okay) {
                this.pendingLicenses.remove(c);
                if (!notify) {
                    continue;
                }
                this.notifyRelease(c, count);
            }
            else if (count < maxRetries && !this.connected) {
                if (!notify) {
                    continue;
                }
                this.notifyReconnect(c, count);
            }
            else {
                // The status is read before checkin, and that value is the one passed to
                // notifyLost.
                final SourcedFeature fail = c.getStatus();
                try {
                    c.checkin();
                }
                catch (FlexLmException ex2) {}
                if (!notify) {
                    continue;
                }
                this.notifyLost(c, fail, count);
            }
        }
    }

    /**
     * In this class only reconnectLicenses calls it, after a successful reconnect, so
     * countRecentBeats counts reconnections.
     */
    protected void recordHeartbeat() {
        final long now = new Date().getTime();
        this.beatTimes.addElement(new Long(now));
    }

    /**
     * Compares hostName with the first configured host using matchesHost's short-name rule.
     */
    public boolean isServerHost() {
        return this.isHost(this.serverHosts[0]);
    }

    public boolean isHost(final String hostName) {
        return this.matchesHost(this.hostName, hostName);
    }

    public int getServerMajor() {
        return this.serverMajor;
    }

    public int getServerMinor() {
        return this.serverMinor;
    }

    public String getServerRelease() {
        return this.serverRelease;
    }

    @Override
    public String[] listFeaturesFor(final String clientName) throws FlexLmException {
        // The client name travels in the connect packet, so it can only change while disconnected.
        // The server's payload is split on whitespace into one feature name per token.
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3085);
        }
        this.clientName = clientName;
        final String replyData = this.sendRequest(new ServerEndpoint());
        final StringTokenizer st = new StringTokenizer(replyData);
        final String[] features = new String[st.countTokens()];
        for (int i = 0; i < features.length; ++i) {
            features[i] = st.nextToken();
        }
        return features;
    }

    @Override
    public String[] listFeatures() throws FlexLmException {
        return this.listFeaturesFor(this.clientName);
    }

    /**
     * Gets the feature list from readFeatures. With license true each entry is looked up again by
     * name and key prefix and dropped when the server has no match or validation fails; the rest
     * are copied with this class as their source. Returns null, not an empty array, when nothing
     * remains.
     */
    private SourcedFeature[] fetchFeatures(final String vendor, final boolean license) throws FlexLmException {
        SourcedFeature[] sfs = null;
        LinkedList features = this.readFeatures(vendor);
        final LinkedList license_features = new LinkedList();
        final ListIterator li = features.listIterator(0);
        while (li.hasNext()) {
            Feature2 f = (Feature2)li.next();
            if (license) {
                f = this.lookupFeature(f.getName(), f.getKeyPrefix());
                if (f == null) {
                    continue;
                }
                try {
                    LicenseSource.validateFeature(f, this.config, this.env);
                }
                catch (FlexLmException ex) {
                    continue;
                }
            }
            license_features.add(f.copyFor(this));
        }
        features = license_features;
        if (features.size() > 0) {
            sfs = (SourcedFeature[])features.toArray(new SourcedFeature[features.size()]);
        }
        return sfs;
    }

    protected SourcedFeature[] getSpecifiedFeatures(final String vendor) throws FlexLmException {
        return this.fetchFeatures(vendor, false);
    }

    @Override
    public SourcedFeature[] getFeatures(final String vendor) throws FlexLmException {
        return this.fetchFeatures(vendor, true);
    }

    @Override
    protected SourcedFeature checkout(final FeatureRequest req, final int op, final int count, final int mode, final byte[] userKey, final int options, final FeatureCheckout entry) throws FlexLmException {
        this.checkDuplicate(entry, req, userKey);
        this.handshakeNeeded = true;
        SourcedFeature sf;
        do {
            sf = this.requestLicense(req, op, count, mode, userKey, options, entry);
        } while (sf == null);
        return sf;
    }

    /**
     * A different checkout with the same feature name and equal key bytes (two null keys also
     * count as equal) makes the request a duplicate and throws -518.
     */
    private synchronized void checkDuplicate(final FeatureCheckout entry, final FeatureRequest req, final byte[] userKey) throws FlexLmException {
        final Vector featureList = super.getCheckouts();
        if (featureList != null) {
            final String name = req.getName();
            for (int i = 0; i < featureList.size(); ++i) {
                final FeatureCheckout other = (FeatureCheckout)featureList.elementAt(i);
                if (!other.equals(entry) && name.equals(other.getServer().getName()) && Arrays.equals(userKey, other.getKeyBytes())) {
                    throw new FlexLmException(-518, 3048);
                }
            }
        }
    }

    /**
     * Sends one feature request, where the port field carries the requested count and flags are
     * set only when non-zero, and then maps the reply type. Success registers the checkout and
     * starts the heartbeat; a text reply is resolved by key prefix; a host-id query returns null
     * so checkout repeats; every other type throws.
     */
    private synchronized SourcedFeature requestLicense(final FeatureRequest req, final int op, final int count, final int mode, final byte[] userKey, final int options, final FeatureCheckout entry) throws FlexLmException {
        final String name = req.getName();
        final String version = req.getVersion();
        final String vendor = req.getHost();
        final FeatureMessage request = new FeatureMessage(name, version, op, vendor);
        request.setMode(mode);
        if (userKey != null) {
            request.setUserBytes(userKey);
        }
        request.setPort(count);
        if (options != 0) {
            request.setFlags(options);
        }
        this.writeMessage(request);
        final Message reply = this.readResponse();
        SourcedFeature sf = null;
        switch (reply.getType()) {
            case 65552: {
                int ercode = ((LevelRecord)reply).getLevel();
                // Server code -18 is reported as -5 to callers.
                if (ercode == -18) {
                    ercode = -5;
                }
                throw new FlexLmException(ercode, 3027);
            }
            case 65561: {
                sf = this.parseFeature((CodeRecord)reply, entry);
                this.addCheckout(entry);
                entry.setSpareSource(this);
                this.startHeartbeatFor(entry);
                break;
            }
            case 65566: {
                sf = this.resolveFeature(mode, name, (TextRecord)reply);
                break;
            }
            case 65554: {
                throw new FlexLmException(-20, 3024);
            }
            case 65555: {
                throw new FlexLmException(-23, 3025);
            }
            // sendStatus answers the server's host-id query; sf stays null so the caller sends the
            // request again.
            case 65567: {
                this.sendStatus((CountRecord)reply);
                break;
            }
            case 65570: {
                throw new FlexLmException(-5, 3023);
            }
            case 65564: {
                throw new FlexLmException(-4, 3022);
            }
            default: {
                throw new FlexLmException(-506, 3012);
            }
        }
        return sf;
    }

    @Override
    public synchronized void release(final FeatureCheckout entry) throws FlexLmException {
        if (this.pendingLicenses != null && this.pendingLicenses.indexOf(entry) >= 0) {
            this.pendingLicenses.remove(entry);
            final int count = this.countCheckouts();
            if (count == 0 && this.getPendingCount() == 0) {
                this.stopHeartbeat();
            }
            return;
        }
        final SourcedFeature sf = entry.getStatus();
        final String name = sf.getName();
        final String version = sf.getKeyPrefix();
        final StringFieldsMessage request = new StringFieldsMessage(name, version);
        final byte[] userKey = entry.getKeyBytes();
        if (userKey != null) {
            request.setUserBytes(userKey);
        }
        FlexLmException err = null;
        Message reply = null;
        try {
            this.writeMessage(request);
            reply = this.readResponse();
        }
        catch (FlexLmException e) {
            err = e;
        }
        // reply is only read when no exception occurred; any type other than 65561 becomes -22.
        if (err == null && reply.getType() != 65561) {
            err = new FlexLmException(-22, 3020);
        }
        this.removeCheckout(entry);
        final int count2 = this.countCheckouts();
        if (count2 == 0 && this.getPendingCount() == 0) {
            this.stopHeartbeat();
        }
        if (err != null) {
            throw err;
        }
    }

    @Override
    public FeatureStatus getFeatureStatus(final FeatureRequest req) throws FlexLmException {
        return this.getFeatureStatus(req, this.clientName);
    }

    @Override
    public synchronized FeatureStatus getFeatureStatus(final FeatureRequest req, final String clientName) throws FlexLmException {
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3086);
        }
        this.clientName = clientName;
        if (req == null || req.getName() == null) {
            throw new FlexLmException(-42, 3054);
        }
        if (req.getHost() == null) {
            if (req.getVersion() == null) {
                throw new FlexLmException(-42, 3055);
            }
            final SourcedFeature[] sfs = this.getSpecifiedFeatures(req.getName());
            final Version minver = new Version(req.getVersion());
            FeatureStatus status = new FeatureStatus(req.getName(), req.getHost());
            if (sfs != null) {
                for (int i = 0; i < sfs.length; ++i) {
                    if (sfs[i].getVersion().compareTo(minver) >= 0) {
                        status.addEntry(this.getFeatureStatus(new FeatureRequest(sfs[i])), sfs[i]);
                    }
                }
            }
            if (status.getEntries() == null) {
                status = null;
            }
            return status;
        }
        this.writeMessage(new ServerEndpoint(req.getName(), req.getHost(), (byte)106));
        final Message reply = this.readResponse();
        final int type = reply.getType();
        if (type != 65563 && type != 65552) {
            throw new FlexLmException(-506, 3087);
        }
        FeatureStatus status2 = null;
        if (type == 65563) {
            final IntFieldsMessage msg = (IntFieldsMessage)reply;
            final SourcedFeature[] sfs2 = this.getSpecifiedFeatures(req.getName());
            SourcedFeature sf = null;
            for (int j = 0; j < sfs2.length; ++j) {
                if (sfs2[j].getKeyPrefix().equalsIgnoreCase(req.getHost())) {
                    sf = sfs2[j];
                    break;
                }
            }
            status2 = new FeatureStatus(req.getName(), req.getHost(), sf, msg.getValueA(), msg.getValueB(), msg.getValueC(), msg.getValueD(), msg.getValueE(), msg.getValueF(), msg.getValueG(), msg.getValueH(), msg.getValueI(), msg.getValueJ(), msg.getValueK());
        }
        return status2;
    }

    @Override
    public synchronized LicenseStatus getServerStatus() throws FlexLmException {
        this.writeMessage(new ServerEndpoint((String)null, (String)null, (byte)105));
        final Message reply = this.readResponse();
        if (reply.getType() != 65565) {
            throw new FlexLmException(-506, 3060);
        }
        final SettingsRecord mmsg = (SettingsRecord)reply;
        final LicenseStatus status = new LicenseStatus(mmsg.getRetries(), mmsg.getTimeout(), mmsg.isEnabled(), mmsg.isVerbose(), mmsg.getPort(), mmsg.getLevel(), mmsg.getStartTime(), mmsg.getEndTime(), mmsg.getDeadline());
        return status;
    }

    public FeatureList getUsage(final String vendor) throws FlexLmException {
        return this.getUsage(this.clientName, vendor);
    }

    @Override
    public synchronized FeatureList getUsage(final String clientName, final String vendor) throws FlexLmException {
        FeatureList list = null;
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3064);
        }
        this.clientName = clientName;
        final SourcedFeature[] sfs = this.getSpecifiedFeatures(vendor);
        if (sfs == null) {
            return null;
        }
        final Vector lines = new Vector();
        int version = 0;
        int total = 0;
        for (int i = 0; i < sfs.length; ++i) {
            this.writeMessage(new TwoStringMessage(sfs[i].getName(), sfs[i].getKeyPrefix()));
            Message m = this.readResponse();
            if (m.getType() != 65564) {
                throw new FlexLmException(-506, 3062);
            }
            final VersionRecord vmsg = (VersionRecord)m;
            int count = vmsg.getMajor();
            version += vmsg.getMinor();
            // A host id message may precede the feature line it belongs to
            byte[] hostId = null;
            while (count > 0) {
                m = this.readResponse();
                if (m.getType() == 65569) {
                    final FeatureLine line = LicenseServer.toFeatureLine((RecordBlock)m, sfs[i], hostId);
                    hostId = null;
                    lines.add(line);
                    total += line.getCopies();
                    --count;
                    continue;
                }
                if (m.getType() != 65568) {
                    throw new FlexLmException(-506, 3063);
                }
                hostId = ((BytesMessage)m).getData();
            }
        }
        if (sfs.length > 0) {
            FeatureLine[] flines = null;
            if (lines.size() > 0) {
                flines = (FeatureLine[])lines.toArray(new FeatureLine[lines.size()]);
            }
            list = new FeatureList(flines, vendor, version, total);
        }
        return list;
    }

    /**
     * Copies the record's fields into a FeatureLine tied to the given feature, with keyData as its
     * host id.
     */
    private static FeatureLine toFeatureLine(final RecordBlock rmsg, final SourcedFeature sf, final byte[] keyData) {
        return new FeatureLine(sf, rmsg.getData(), rmsg.getChecksum(), rmsg.getNonce(), keyData, rmsg.getOffset(), rmsg.getTimestamp(), rmsg.getDigest(), rmsg.getExpiry(), rmsg.getFlags(), rmsg.getLength());
    }

    @Override
    public synchronized void addLicense(final String fname, final String fversion, final String vendor, final String fdata) throws FlexLmException {
        this.writeMessage(new MixedFieldsMessage(fname, fversion, vendor, fdata));
        final Message reply = this.readResponse();
        this.checkResponse(reply);
    }

    @Override
    public synchronized void updateFeature(final String name, final int newCount) throws FlexLmException {
        this.writeMessage(new MixedFieldsMessage(name, newCount));
        final Message reply = this.readResponse();
        this.checkResponse(reply);
    }

    /**
     * Only type 65561 returns normally; each known failure type maps to its own error code and
     * anything else to -506.
     */
    private void checkResponse(final Message m) throws FlexLmException {
        switch (m.getType()) {
            case 65561: {
                break;
            }
            case 65566: {
                throw new FlexLmException(-35, 3067);
            }
            case 65570: {
                throw new FlexLmException(-5, 3068);
            }
            case 65559: {
                throw new FlexLmException(-64, 3070);
            }
            case 65560: {
                throw new FlexLmException(-523, 3069);
            }
            case 65558: {
                throw new FlexLmException(-63, 3066);
            }
            default: {
                throw new FlexLmException(-506, 3071);
            }
        }
    }

    public void sendShutdown(final String clientHost, final boolean flag) throws FlexLmException {
        this.doShutdown(clientHost, flag);
    }

    public void shutdown(final String clientHost) throws FlexLmException {
        this.doShutdown(clientHost, false);
    }

    @Override
    public void refresh() throws FlexLmException {
        this.doShutdown(null, false);
    }

    public void setShutdownFlag(final boolean flag) throws FlexLmException {
        this.doShutdown(null, flag);
    }

    /**
     * Needs a fresh connection, so it refuses with -525 when one is already open. clientName is
     * cleared first so the connect packet carries no product name. The read timeout is stretched
     * to 80 seconds for this one reply and then restored to 20; failures to change it are ignored.
     * The connection stays open afterwards.
     */
    private synchronized void doShutdown(final String clientHost, final boolean flag) throws FlexLmException {
        if (this.connected) {
            throw new FlexLmException(-525, 3078);
        }
        this.clientName = null;
        this.connect();
        final HostRecord msg = new HostRecord(this.env.getUserName(), this.env.getHostName(), clientHost);
        if (flag) {
            msg.setResolved(true);
        }
        try {
            this.socket.setSoTimeout(80000);
        }
        catch (SocketException ex) {}
        this.writeMessage(msg);
        final Message reply = this.readResponse();
        try {
            this.socket.setSoTimeout(20000);
        }
        catch (SocketException ex2) {}
        switch (reply.getType()) {
            case 65561: {
                break;
            }
            case 65558: {
                throw new FlexLmException(-63, 3074);
            }
            case 65570: {
                throw new FlexLmException(-63, 3075);
            }
            default: {
                throw new FlexLmException(-524, 3076);
            }
        }
    }

    public void setServerField(final String label) throws FlexLmException {
        this.setServerField(label, this.clientName);
    }

    /**
     * The three setServerField variants differ only in the message class; each enforces the
     * client-name rule and shares checkSetResponse.
     */
    public synchronized void setServerField(final String label, final String clientName) throws FlexLmException {
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3089);
        }
        this.clientName = clientName;
        this.writeMessage(new LabelCopyMessage(label));
        final Message reply = this.readResponse();
        this.checkSetResponse(reply);
    }

    public void setServerField2(final String label) throws FlexLmException {
        this.setServerField2(label, this.clientName);
    }

    public synchronized void setServerField2(final String label, final String clientName) throws FlexLmException {
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3090);
        }
        this.clientName = clientName;
        this.writeMessage(new SecondaryStringMessage(label));
        final Message reply = this.readResponse();
        this.checkSetResponse(reply);
    }

    public void setServerField3(final String label) throws FlexLmException {
        this.setServerField3(label, this.clientName);
    }

    public synchronized void setServerField3(final String label, final String clientName) throws FlexLmException {
        if (this.connected && !this.clientName.equals(clientName)) {
            throw new FlexLmException(-522, 3091);
        }
        this.clientName = clientName;
        this.writeMessage(new LabelMessage(label));
        final Message reply = this.readResponse();
        this.checkSetResponse(reply);
    }

    /**
     * A level record with a code from -92 to -1 is rethrown with that code, and any other level
     * counts as success. The four error types carry a number: in that range it is rethrown,
     * outside it becomes -527; e.g. -93 is success as a level but -527 as a number.
     */
    private void checkSetResponse(final Message reply) throws FlexLmException {
        switch (reply.getType()) {
            case 65561: {
                break;
            }
            case 65552: {
                final int level = ((LevelRecord)reply).getLevel();
                if (level < 0 && level >= -92) {
                    throw new FlexLmException(level, 3101);
                }
                break;
            }
            case 65559:
            case 65560:
            case 65558:
            case 65570: {
                final int ercode = ((NumberRecord)reply).getNumber();
                if (ercode < 0 && ercode >= -92) {
                    throw new FlexLmException(ercode, 3083);
                }
                throw new FlexLmException(-527, 3084);
            }
            default: {
                throw new FlexLmException(-527, 3102);
            }
        }
    }

    public void resetFeatures() throws FlexLmException {
        this.resetFeatures("");
    }

    /**
     * The feature name doubles as the client name, so the same name rule applies unless the client
     * is anonymous; the no-argument form passes the empty string.
     */
    public synchronized void resetFeatures(final String featureName) throws FlexLmException {
        if (this.connected && !this.clientName.equals(featureName) && !this.anonymous) {
            throw new FlexLmException(-522, 3088);
        }
        if (!this.anonymous) {
            this.clientName = featureName;
        }
        this.writeMessage(new HostIdentity(this.env.getUserName(), this.env.getHostName(), featureName));
        final Message reply = this.readResponse();
        switch (reply.getType()) {
            case 65561: {
                break;
            }
            case 65558: {
                throw new FlexLmException(-63, 3080);
            }
            case 65553: {
                throw new FlexLmException(-42, 3081);
            }
            default: {
                throw new FlexLmException(-12, 3082);
            }
        }
    }

    /**
     * The protocol number follows the current codec, 3 for MessageCodec2 and 4 for anything else
     * including a null codec; the payload is decoded with the platform default charset.
     * getHostIdAlt differs only in selecting getpaths and in its error code.
     */
    protected synchronized String getHostIdString() throws FlexLmException {
        final int protocol = (this.codec instanceof MessageCodec2) ? 3 : 4;
        final ConfigEntry ce = new ConfigEntry(1, protocol, this.env.getUserName(), this.env.getHostName(), this.env.getHostId(), "");
        ce.selectDlist();
        this.writeMessage(ce);
        final Message m = this.readResponse();
        switch (m.getType()) {
            case 65562: {
                final PayloadRecord pmsg = (PayloadRecord)m;
                return new String(pmsg.getPayload());
            }
            default: {
                throw new FlexLmException(-12, 3097);
            }
        }
    }

    protected synchronized String getHostIdAlt() throws FlexLmException {
        final int protocol = (this.codec instanceof MessageCodec2) ? 3 : 4;
        final ConfigEntry ce = new ConfigEntry(1, protocol, this.env.getUserName(), this.env.getHostName(), this.env.getHostId(), "");
        ce.selectGetpaths();
        this.writeMessage(ce);
        final Message m = this.readResponse();
        switch (m.getType()) {
            case 65562: {
                final PayloadRecord pmsg = (PayloadRecord)m;
                return new String(pmsg.getPayload());
            }
            default: {
                throw new FlexLmException(-12, 3099);
            }
        }
    }

    @Override
    public boolean isAvailable(final FeatureRequest req) throws FlexLmException {
        boolean result = false;
        if (this.takeHeartbeatResponse(req.getName(), false) == null) {
            result = true;
        }
        return result;
    }

    @Override
    public void setReconnectFlag(final boolean flag) {
    }

    // Pages through the server's feature list with a "P=" cursor until NOMORE
    private synchronized LinkedList readFeatures(final String vendor) throws FlexLmException {
        String cursor = null;
        final LinkedList features = new LinkedList();
        while (true) {
            // The first request sends "P=", later ones "P=" plus the cursor from the previous
            // answer; paging stops on NOMORE or when the returned cursor is ffffffff, checked
            // before sending again.
            final String key = (cursor == null) ? "P=" : ("P=" + cursor);
            if (cursor != null && cursor.equalsIgnoreCase("ffffffff")) {
                break;
            }
            final String answer = this.sendRequest(new ServerEndpoint(vendor, key));
            if (answer.equalsIgnoreCase("NOMORE")) {
                break;
            }
            final StringTokenizer st = new StringTokenizer(answer);
            cursor = st.nextToken();
            // The first token is the cursor; everything after it is parsed as license-file text.
            final String data = answer.substring(cursor.length());
            LicenseFile lf = null;
            try {
                lf = new LicenseFile(new StringReader(data), null, this.config);
            }
            catch (IOException io_e) {
                throw new FlexLmException(-506, 3044);
            }
            features.addAll(lf.getFeatures());
            // Deduplicates by key prefix across everything gathered so far, keeping the first;
            // upgrades are appended after this pass, so they escape this page's pass, though later
            // pages rescan them.
            final ListIterator li = features.listIterator(0);
            final HashSet seen = new HashSet();
            while (li.hasNext()) {
                final String fprefix = ((Feature2)li.next()).getKeyPrefix();
                if (seen.contains(fprefix)) {
                    li.remove();
                }
                else {
                    seen.add(fprefix);
                }
            }
            features.addAll(lf.getUpgrades());
        }
        return features;
    }

    /**
     * Asks the server for one vendor and key prefix, rewrites the answer's first line into SERVER
     * lines, and parses it. Of the parser's errors only -514 is rethrown. The first feature whose
     * prefix equals the request exactly, case included, is renamed to vendor and returned; no
     * match gives null.
     */
    private synchronized Feature2 lookupFeature(final String vendor, final String prefix) throws FlexLmException {
        Feature2 found = null;
        final String answer = this.sendRequest(new ServerEndpoint(vendor, prefix));
        if (answer == null) {
            return null;
        }
        final String fdata = this.expandServerLines(answer);
        final FeatureParser fp = new FeatureParser(new StringReader(fdata), this.config, true);
        final Feature2[] fs = fp.getFeatures();
        final ListIterator li = fp.getErrors().listIterator();
        while (li.hasNext()) {
            final FlexLmException e = (FlexLmException)li.next();
            if (e.getErrorCode() == -514) {
                throw e;
            }
        }
        if (fs != null) {
            for (int i = 0; i < fs.length; ++i) {
                if (fs[i].getKeyPrefix().equals(prefix)) {
                    found = fs[i];
                    fs[i].setName(vendor);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Starts the heartbeat and registers with the environment only when no heartbeat thread exists
     * yet.
     */
    protected void startHeartbeatFor(final FeatureCheckout entry) throws FlexLmException {
        if (this.heartbeatThread != null) {
            return;
        }
        this.env.register(this);
        this.startHeartbeat();
    }

    @Override
    public String getServerSpec() {
        return this.serverSpec;
    }

    /**
     * Parses the reply body as license text after dropping its first two characters, takes the
     * first feature, or the first upgrade if there are none, and looks it up again on the server
     * by name and prefix. A -514 lookup error propagates; any other failure or a missing match
     * becomes -510.
     */
    private SourcedFeature parseFeature(final CodeRecord cmsg, final FeatureCheckout entry) throws FlexLmException {
        final byte[] body = cmsg.getBlob();
        if (body == null) {
            throw new FlexLmException(-506, 3013);
        }
        final String data = new String(body).substring(2);
        LicenseFile lf = null;
        try {
            lf = new LicenseFile(new StringReader(data), null, this.config);
        }
        catch (IOException io_e) {
            throw new FlexLmException(-506, 3045);
        }
        LinkedList features = lf.getFeatures();
        if (features.size() == 0) {
            features = lf.getUpgrades();
            if (features.size() == 0) {
                throw new FlexLmException(-506, 3049);
            }
        }
        final Feature2 f0 = (Feature2)features.getFirst();
        final String vendor = f0.getName();
        if (vendor == null) {
            throw new FlexLmException(-506, 3016);
        }
        final String prefix = f0.getKeyPrefix();
        Feature2 fserver = null;
        try {
            fserver = this.lookupFeature(vendor, prefix);
        }
        catch (FlexLmException ex) {
            if (ex.getErrorCode() == -514) {
                throw ex;
            }
        }
        if (fserver == null) {
            throw new FlexLmException(-510, 3046);
        }
        return fserver.copyFor(this);
    }

    /**
     * Looks up the feature by the prefix in the reply. In mode 2 the feature is thrown inside a
     * SourcedException; otherwise the call blocks, re-reading the socket, until a heartbeat
     * message for this vendor or one with its flag set arrives.
     */
    private SourcedFeature resolveFeature(final int mode, final String vendor, final TextRecord trmsg) throws FlexLmException {
        final Feature2 f0 = this.lookupFeature(vendor, trmsg.getText());
        if (f0 == null) {
            throw new FlexLmException(-510, 3056);
        }
        final SourcedFeature sf = f0.copyFor(this);
        if (mode == 2) {
            throw new SourcedException(-520, 3057, sf);
        }
        while (this.takeHeartbeatResponse(vendor, true) == null) {}
        return sf;
    }

    // Turns each token of the first line into a SERVER line for this host
    private String expandServerLines(final String lictext) {
        // e.g. "1700 1701\nFEATURE ..." becomes "SERVER this_host 1700\nSERVER this_host
        // 1701\nFEATURE ..."; text with no newline is returned unchanged.
        final int nl = lictext.indexOf("\n");
        if (nl == -1) {
            return lictext;
        }
        final String line1 = lictext.substring(0, nl);
        final String rest = lictext.substring(nl + 1);
        final StringBuffer sb = new StringBuffer();
        final StringTokenizer st = new StringTokenizer(line1);
        while (st.hasMoreTokens()) {
            final String server = st.nextToken();
            sb.append("SERVER this_host " + server + "\n");
        }
        sb.append(rest);
        return new String(sb);
    }

    /**
     * The server asks for host id number index of kind seq; the reply holds that id's text, or
     * NOMORE when the index is past the end, and must be acknowledged with 65561 or -9 is thrown.
     */
    private synchronized void sendStatus(final CountRecord cmsg) throws FlexLmException {
        String text = "NOMORE";
        final int seq = cmsg.getCount();
        final int index = cmsg.getLimit();
        final HostId[] hosts = HostId.listHostIds(seq, this.config, this.env);
        if (hosts != null && index < hosts.length) {
            text = hosts[index].toString();
        }
        final IndexedText reply = new IndexedText(seq, text);
        this.writeMessage(reply);
        if (this.readResponse().getType() != 65561) {
            throw new FlexLmException(-9, 3047);
        }
    }

    // Exchanges scrambled key values with the server to obtain the session crypt key
    private synchronized void handshake(final HostSecurity pConfig) throws FlexLmException {
        // Setting handshaking first stops writeMessage from starting another handshake, and the
        // greeting goes out with key 0 because cryptKey is still unset. A failed check yields 0,
        // which leaves cryptKey unset, so the next writeMessage handshakes again.
        this.handshaking = true;
        final LicenseRequest greet = buildHandshake(this.config);
        this.writeMessage(greet);
        final Message m = this.readResponse();
        if (m.getType() != 65537) {
            this.handshaking = false;
            throw new FlexLmException(-12, 3021);
        }
        this.cryptKey = verifyHandshake((LicenseRequest)m, greet);
        this.handshaking = false;
    }

    /**
     * Combines the first two configured key words into a base code and stamps the message with the
     * current time in seconds. Each of three masks is four nextInt values shifted by 0, 8, 16 and
     * 24 bits, XORed and cut to 32 bits. Key data carries the time XORed with the third mask; each
     * field is encoded with makeKeyBytes and the base code.
     */
    private static LicenseRequest buildHandshake(final HostSecurity config) {
        final LicenseRequest greet = new LicenseRequest();
        final int[] keywords = config.getKeyWords();
        final int basecode = keywords[0] ^ keywords[1];
        greet.setCode(basecode);
        final long now = System.currentTimeMillis() / 1000L;
        greet.setSerial(now);
        greet.setKind('1');
        final long seedValue = System.currentTimeMillis() / 1000L & ~0L;
        final SecureRandom krng = new SecureRandom();
        final long mask1 = ((long)krng.nextInt() ^ (long)krng.nextInt() << 8 ^ (long)krng.nextInt() << 16 ^ (long)krng.nextInt() << 24) & 0xFFFFFFFFL;
        final long mask2 = ((long)krng.nextInt() ^ (long)krng.nextInt() << 8 ^ (long)krng.nextInt() << 16 ^ (long)krng.nextInt() << 24) & 0xFFFFFFFFL;
        final long mask3 = ((long)krng.nextInt() ^ (long)krng.nextInt() << 8 ^ (long)krng.nextInt() << 16 ^ (long)krng.nextInt() << 24) & 0xFFFFFFFFL;
        greet.setKeyData(MessageCodec2.makeKeyBytes((int)(seedValue ^ mask3), basecode));
        greet.setSeed(MessageCodec2.makeKeyBytes((int)mask1, basecode));
        greet.setHash(MessageCodec2.makeKeyBytes((int)mask2, basecode));
        greet.setSalt(MessageCodec2.makeKeyBytes((int)mask3, basecode));
        greet.setSize(300);
        return greet;
    }

    /**
     * Recovers the four values this client sent, applies scramble to each, and writes each as an
     * eight-character hex field. xorWithKey is called for its effect on the reply's arrays, which
     * are then compared with those fields. Only when all four match is scramble of the key
     * returned as the session key; otherwise 0.
     */
    private static int verifyHandshake(final LicenseRequest m, final LicenseRequest greet) {
        int result = 0;
        final int basecode = greet.getSize();
        final int scrKey = MessageCodec2.decodeKeyInt(greet.getKeyData(), basecode);
        final int scrSeed = MessageCodec2.decodeKeyInt(greet.getSeed(), basecode);
        final int scrHash = MessageCodec2.decodeKeyInt(greet.getHash(), basecode);
        final int scrSalt = MessageCodec2.decodeKeyInt(greet.getSalt(), basecode);
        final int clearKey = scramble(scrKey);
        final int clearSeed = scramble(scrSeed);
        final int clearHash = scramble(scrHash);
        final int clearSalt = scramble(scrSalt);
        final byte[] exKey = new byte[8];
        final byte[] exSeed = new byte[8];
        final byte[] exHash = new byte[8];
        final byte[] exSalt = new byte[8];
        MessageCodec2.writeHexField(exKey, 0, 8, clearKey);
        MessageCodec2.writeHexField(exSeed, 0, 8, clearSeed);
        MessageCodec2.writeHexField(exHash, 0, 8, clearHash);
        MessageCodec2.writeHexField(exSalt, 0, 8, clearSalt);
        final byte[] key = m.getKeyData();
        final byte[] seed = m.getSeed();
        final byte[] hash = m.getHash();
        final byte[] salt = m.getSalt();
        MessageCodec2.xorWithKey(key, basecode);
        MessageCodec2.xorWithKey(seed, basecode);
        MessageCodec2.xorWithKey(hash, basecode);
        MessageCodec2.xorWithKey(salt, basecode);
        if (Arrays.equals(exKey, key) && Arrays.equals(exSeed, seed) && Arrays.equals(exHash, hash) && Arrays.equals(exSalt, salt)) {
            result = scramble(clearKey & 0xFFFFFFFF);
        }
        return result;
    }

    /**
     * XOR with a fixed constant, so applying it twice returns the input.
     */
    private static int scramble(final int rawvalue) {
        return rawvalue ^ 0x12FF210;
    }

    /**
     * The port field is 1 and the count field carries the protocol number; the user name goes in
     * the vendor field and the host name in the feature field.
     */
    private FeatureRecord makePacket(final int protocol) {
        final FeatureRecord fmsg = new FeatureRecord();
        fmsg.setPort(1);
        fmsg.setCount(protocol);
        fmsg.setProduct(this.clientName);
        fmsg.setVendor(this.env.getUserName());
        fmsg.setFeature(this.env.getHostName());
        fmsg.setHostId(this.env.getHostId());
        fmsg.setMaxUsers(this.env.getMaxUsers());
        return fmsg;
    }

    /**
     * Any reply other than a payload yields null. The payload is decoded as ISO-8859-1, which maps
     * each byte to exactly one character.
     */
    private synchronized String sendRequest(final ServerEndpoint smsg) throws FlexLmException {
        this.writeMessage(smsg);
        final Message rmsg = this.readResponse();
        if (rmsg.getType() != 65562) {
            return null;
        }
        String cookie = null;
        final PayloadRecord pmsg = (PayloadRecord)rmsg;
        try {
            cookie = new String(pmsg.getPayload(), "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encoding unsupportedISO-8859-1");
        }
        return cookie;
    }

    /**
     * Connects on demand, handshakes when required, and sends with the current key and codec. An
     * I/O error marks the session lost, which moves live checkouts to the pending list, and is
     * reported as -17.
     */
    protected synchronized void writeMessage(final Message m) throws FlexLmException {
        if (!this.connected) {
            this.connect();
        }
        if (this.handshakeNeeded && this.cryptKey == 0 && !this.handshaking) {
            this.handshake(this.config);
        }
        try {
            m.send(this.outputStream, this.cryptKey, this.codec);
        }
        catch (IOException e) {
            this.markDisconnected();
            final FlexLmException error = new FlexLmException(-17, 3019, e.getMessage());
            throw error;
        }
    }

    /**
     * Not synchronized itself; its callers hold the lock for the whole request and reply.
     * readMessages with match type 0 waits until at least one ordinary reply has been queued.
     */
    protected Message readResponse() throws FlexLmException {
        if (this.responses.size() == 0) {
            this.readMessages(0, true);
        }
        return (Message)this.responses.remove(0);
    }

    // Reads pending messages, sorting heartbeat replies out from ordinary responses
    private void readMessages(final int matchType, boolean waiting) throws FlexLmException {
        // Placeholders only refresh lastResponseTime, string-and-flag messages go to the heartbeat
        // queue, and the rest go to responses; once a message of matchType is seen, later reads in
        // this call pass waiting as false.
        try {
            for (Message m = Message.readIfAvailable(this.inputStream, this.cryptKey, waiting); m != null; m = Message.readIfAvailable(this.inputStream, this.cryptKey, waiting)) {
                int type = 0;
                if (m instanceof PlaceholderRecord) {
                    this.lastResponseTime = System.currentTimeMillis();
                    type = 65557;
                }
                else if (m instanceof StringBooleanMessage) {
                    this.heartbeatResponses.addElement(m);
                    type = 65556;
                }
                else {
                    this.responses.addElement(m);
                    type = 0;
                }
                if (waiting && type == matchType) {
                    waiting = false;
                }
            }
        }
        catch (IOException ex) {
            // An I/O error marks the session lost in the same way as a failed write, and is
            // reported as -16.
            this.markDisconnected();
            final FlexLmException error = new FlexLmException(-16, 3018, ex.getMessage());
            throw error;
        }
    }

    /**
     * Picks up placeholders already available without waiting, and only while connected; otherwise
     * it returns the last recorded time.
     */
    public long getLastResponseTime() throws FlexLmException {
        if (this.connected) {
            this.readMessages(65557, false);
        }
        return this.lastResponseTime;
    }

    /**
     * Reads new messages only when the queue is empty. It takes the first entry whose text equals
     * vendor or whose flag is set, and removes it so that it is seen once.
     */
    private StringBooleanMessage takeHeartbeatResponse(final String vendor, final boolean waiting) throws FlexLmException {
        StringBooleanMessage match = null;
        if (this.heartbeatResponses.size() == 0) {
            this.readMessages(65556, waiting);
        }
        synchronized (this.heartbeatResponses) {
            for (int i = 0; i < this.heartbeatResponses.size(); ++i) {
                final StringBooleanMessage m = (StringBooleanMessage)this.heartbeatResponses.elementAt(i);
                if (m.getText().equals(vendor) || m.isEnabled()) {
                    match = m;
                    this.heartbeatResponses.remove(m);
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Clears the key so the next session handshakes again, then moves every active checkout, in
     * order, from the inherited list to the pending list that reconnectLicenses works through.
     */
    private synchronized void markDisconnected() {
        this.connected = false;
        this.cryptKey = 0;
        this.closeSocket();
        final int savedLicenses = this.countCheckouts();
        if (savedLicenses > 0) {
            if (this.pendingLicenses == null) {
                this.pendingLicenses = new Vector();
            }
            while (this.countCheckouts() > 0) {
                final FeatureCheckout s = (FeatureCheckout)this.features.remove(0);
                this.pendingLicenses.add(s);
            }
        }
        if (LicenseServer.debugComm) {
            final int reconnects = (this.pendingLicenses == null) ? 0 : this.pendingLicenses.size();
            System.out.println("Lost connection, licenses to reconnect=" + reconnects);
        }
    }

    private void closeSocket() {
        try {
            this.socket.close();
        }
        catch (IOException ex) {}
        this.socket = null;
    }

    @Override
    protected synchronized void addCheckout(final FeatureCheckout entry) {
        super.addCheckout(entry);
        if (this.pendingLicenses != null) {
            this.pendingLicenses.remove(entry);
        }
    }

    @Override
    protected synchronized void removeCheckout(final FeatureCheckout entry) {
        super.removeCheckout(entry);
        if (this.pendingLicenses != null) {
            this.pendingLicenses.remove(entry);
        }
    }

    @Override
    protected synchronized int countCheckouts() {
        return super.countCheckouts();
    }

    protected synchronized int getPendingCount() {
        if (this.pendingLicenses == null) {
            return 0;
        }
        return this.pendingLicenses.size();
    }

    public void setHeartbeatEnabled(final boolean flag) {
        this.heartbeatEnabled = flag;
    }

    public boolean isHeartbeatEnabled() {
        return this.heartbeatEnabled;
    }

    /**
     * Minimum heartbeat interval and timeout in seconds, and the gap isBeatDue uses.
     */
    public int getHeartbeatPeriod() {
        if (LicenseServer.allowShortIntervals) {
            return 1;
        }
        return 20;
    }

    /**
     * e.g. 10 is rejected with -42 unless short intervals are allowed, while 0 is accepted and
     * stops a running heartbeat. Changing from 0 to a positive value starts the heartbeat, but
     * only while connected.
     */
    public void setHeartbeatInterval(final int seconds) throws FlexLmException {
        final int oldinterval = this.heartbeatInterval;
        if (!LicenseServer.allowShortIntervals && seconds < this.getHeartbeatPeriod() && seconds > 0) {
            throw new FlexLmException(-42, 3050);
        }
        this.heartbeatInterval = seconds;
        if (oldinterval > 0 && seconds == 0) {
            this.stopHeartbeat();
        }
        else if (oldinterval == 0 && seconds > 0 && this.isConnected()) {
            this.startHeartbeat();
        }
    }

    public int getHeartbeatInterval() {
        return this.heartbeatInterval;
    }

    public void setHeartbeatTimeout(final int seconds) throws FlexLmException {
        if (!LicenseServer.allowShortIntervals && seconds < this.getHeartbeatPeriod() && seconds > 0) {
            throw new FlexLmException(-42, 3051);
        }
        this.heartbeatTimeout = seconds;
    }

    public int getHeartbeatTimeout() {
        return this.heartbeatTimeout;
    }

    public void setMaxRetries(int count) {
        if (count < 1) {
            count = 5;
        }
        this.maxRetries = count;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * Listeners are compared by identity, so adding the same object twice has no effect; the array
     * grows by one.
     */
    public synchronized void addListener(final LicenseListener el) {
        final int i = this.indexOfListener(el);
        if (i >= 0) {
            return;
        }
        final int newlen = this.listeners.length + 1;
        final LicenseListener[] newlisteners = new LicenseListener[newlen];
        System.arraycopy(this.listeners, 0, newlisteners, 0, newlen - 1);
        newlisteners[newlen - 1] = el;
        this.listeners = newlisteners;
    }

    /**
     * Copies the elements before and after the removed index into an array one shorter.
     */
    public synchronized void removeListener(final LicenseListener el) {
        final int i = this.indexOfListener(el);
        if (i < 0) {
            return;
        }
        final int oldlen = this.listeners.length;
        final LicenseListener[] newlisteners = new LicenseListener[oldlen - 1];
        if (i > 0) {
            System.arraycopy(this.listeners, 0, newlisteners, 0, i);
        }
        if (oldlen > i + 1) {
            System.arraycopy(this.listeners, i + 1, newlisteners, i, oldlen - i - 1);
        }
        this.listeners = newlisteners;
    }

    public LicenseListener[] getListeners() {
        return this.listeners;
    }

    /**
     * When isBeatDue reports true the cached count is returned with no traffic. Otherwise it
     * updates the count from the last server reply, sends a beat, runs a reconnect pass with
     * listener events, and resets the count once connected. getMissedBeatsNow does the same
     * without events.
     */
    public int getMissedBeats() {
        if (this.isBeatDue()) {
            return this.missedBeats;
        }
        this.updateMissedBeats();
        this.sendBeat();
        this.reconnectLicenses(true);
        if (this.isConnected()) {
            this.missedBeats = 0;
        }
        return this.missedBeats;
    }

    public int getMissedBeatsNow() {
        if (this.isBeatDue()) {
            return this.missedBeats;
        }
        this.updateMissedBeats();
        this.sendBeat();
        this.reconnectLicenses(false);
        if (this.isConnected()) {
            this.missedBeats = 0;
        }
        return this.missedBeats;
    }

    /**
     * e.g. with a period of 20 and the last beat 5 seconds ago this returns true, so
     * getMissedBeats neither beats nor reconnects.
     */
    private boolean isBeatDue() {
        if (this.isHeartbeatEnabled()) {
            return true;
        }
        if (System.currentTimeMillis() - this.lastBeatTime < this.getHeartbeatPeriod() * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Walks back from the newest timestamp while it lies within the window; with reconnects 10, 2
     * and 1 minutes ago and minutes 5, the walk stops at index 0 and returns 2.
     */
    public int countRecentBeats(final int minutes) {
        final long ago = new Date().getTime() - minutes * 60 * 1000;
        final int recent = this.beatTimes.size() - 1;
        int old;
        for (old = recent; old >= 0 && (Long)this.beatTimes.elementAt(old) >= ago; --old) {}
        return recent - old;
    }

    private int indexOfListener(final LicenseListener el) {
        for (int i = 0; i < this.listeners.length; ++i) {
            if (this.listeners[i] == el) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A beat is sent on every call, even when a thread already runs. No thread starts while the
     * interval is 0, and the thread is a daemon, so it does not keep the JVM alive.
     */
    protected synchronized void startHeartbeat() {
        if (LicenseServer.debugHeartbeat) {
            System.out.println("LicenseServer.startHeartbeat");
            if (this.heartbeatThread != null) {
                System.out.println("  already running");
            }
        }
        this.sendBeat();
        if (this.heartbeatThread != null) {
            return;
        }
        if (this.getHeartbeatInterval() == 0) {
            return;
        }
        (this.heartbeatThread = new Thread("FLEXlm Heartbeat") {
            @Override
            public void run() {
                LicenseServer.this.runHeartbeat();
            }
        }).setDaemon(true);
        this.heartbeatThread.start();
    }

    /**
     * Sets the stop flag, interrupts the sleep, waits at most 10 ms, and forgets the thread either
     * way.
     */
    protected synchronized void stopHeartbeat() {
        if (LicenseServer.debugHeartbeat) {
            System.out.println("LicenseServer.stopHeartbeat");
            if (this.heartbeatThread == null) {
                System.out.println("  already stopped");
            }
        }
        if (this.heartbeatThread == null) {
            return;
        }
        this.heartbeatStopped = true;
        this.heartbeatThread.interrupt();
        try {
            this.heartbeatThread.join(10L);
        }
        catch (InterruptedException ex) {}
        this.heartbeatThread = null;
    }

    /**
     * Sleeps the interval while connected or the timeout while disconnected; an interrupt only
     * ends the sleep early, and the stop flag is checked before each beat cycle.
     */
    protected void runHeartbeat() {
        if (LicenseServer.debugHeartbeat) {
            System.out.println("Heartbeat thread starting");
        }
        this.heartbeatStopped = false;
        while (!this.heartbeatStopped) {
            try {
                int delay = this.getHeartbeatInterval();
                if (!this.isConnected()) {
                    delay = this.getHeartbeatTimeout();
                }
                Thread.sleep(delay * 1000);
            }
            catch (InterruptedException ex) {}
            if (!this.heartbeatStopped) {
                this.getMissedBeats();
            }
        }
        if (LicenseServer.debugHeartbeat) {
            System.out.println("Heartbeat thread finishing");
        }
    }

    /**
     * Records the beat time before sending; writeMessage may connect, and its failures are ignored
     * here because it has already marked the session lost.
     */
    protected void sendBeat() {
        final NullRecord message = new NullRecord();
        this.previousBeatTime = this.lastBeatTime;
        this.lastBeatTime = System.currentTimeMillis();
        try {
            this.writeMessage(message);
        }
        catch (FlexLmException ex) {}
    }

    /**
     * e.g. last beat at 1000 ms and last server reply at 900 ms: the reply is older, so
     * missedBeats rises by one.
     */
    protected void updateMissedBeats() {
        try {
            this.serverTime = this.getLastResponseTime();
        }
        catch (FlexLmException ex) {}
        if (this.serverTime > this.lastBeatTime) {
            this.missedBeats = 0;
        }
        else {
            ++this.missedBeats;
        }
    }

    /**
     * With no listeners the class's own hook gets the event; otherwise every listener does and the
     * hook is not called. The same rule holds for the release and lost events below.
     */
    protected void notifyReconnect(final FeatureCheckout entry, final int count) {
        final CheckoutEvent event = new CheckoutEvent(this, entry, entry.getStatus(), count);
        if (this.listeners.length == 0) {
            this.onReconnect(event);
        }
        else {
            for (int i = 0; i < this.listeners.length; ++i) {
                this.listeners[i].onReconnect(event);
            }
        }
    }

    protected void notifyRelease(final FeatureCheckout entry, final int count) {
        final CheckoutEvent event = new CheckoutEvent(this, entry, entry.getStatus(), count);
        if (this.listeners.length == 0) {
            this.onRelease(event);
        }
        else {
            for (int i = 0; i < this.listeners.length; ++i) {
                this.listeners[i].onRelease(event);
            }
        }
    }

    protected void notifyLost(final FeatureCheckout entry, final SourcedFeature feature, final int count) {
        final CheckoutEvent event = new CheckoutEvent(this, entry, feature, count);
        if (this.listeners.length == 0) {
            this.onReconnectFailed(event);
        }
        else {
            for (int i = 0; i < this.listeners.length; ++i) {
                this.listeners[i].onReconnectFailed(event);
            }
        }
    }

    protected void onReconnect(final CheckoutEvent e) {
    }

    protected void onRelease(final CheckoutEvent e) {
    }

    /**
     * Default reaction to a lost checkout: prints the feature name and ends the JVM with status 1.
     * Registering any listener keeps it from being called.
     */
    protected void onReconnectFailed(final CheckoutEvent e) {
        final FeatureCheckout checkout = e.getCheckout();
        final FeatureRequest server = (checkout == null) ? null : checkout.getServer();
        final String name = (server == null) ? "(no name)" : server.getName();
        System.out.println("Reconnect failed for " + name);
        System.exit(1);
    }

    /**
     * Closes both streams, ignoring I/O errors, and then the socket.
     */
    @Override
    protected void finalize() {
        try {
            this.inputStream.close();
            this.outputStream.close();
        }
        catch (IOException ex) {}
        this.closeSocket();
    }
}
