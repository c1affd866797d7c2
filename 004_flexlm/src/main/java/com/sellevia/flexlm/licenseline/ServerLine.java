package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.HostIdContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.LicenseParseException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The ServerLine class represents a SERVER line in a parsed FlexLM license file.
 * @see LicenseEntry
 */

public class ServerLine extends LicenseEntry implements LicenseKeyType {

    // hostname
    private String hostName;

    // port
    private int port;

    // spx address
    private String spxAddress;

    // transport id
    private String transport;

    // text of hostid
    private String hostIdText;

    public ServerLine(LineReader reader, LicenseContext context,
	    HostIdContext hostContext) throws LicenseParseException {
	// get the text of the line
	lineText = reader.getText();
	rawText = reader.getRawText();
	// license line tokens:
	// 0: SERVER
	// 1: host name
	// 2: host id
	// [3: port number or transport:port or transport:spx address]
	reader.setKeywords((String[])null);
	// Token 0 is SERVER and tokens 1 and 2 are host name and host id. Fewer than three tokens is a
	// parse error.
	Vector v = reader.getTokens();
	try {
	    if (v.size() < 3)
		throw new LicenseParseException(
		    -508, 4019, reader.getFileName(), reader.getLineNumber(), reader.getText(), null);
	    // save the hostname
	    hostName = (String)v.elementAt(1);
	    // save the hostid in two formats
	    hostIdText = (String)v.elementAt(2);
	    // The raw hostid text is kept too, so the line can still be printed when parse returns
	    // null.
	    hostId = HostId.parse(hostIdText, hostContext);
	    // save the port
	    if (v.size() > 3) {
		String s = (String)v.elementAt(3);
		StringTokenizer st = new StringTokenizer(s, ":");
		// A fourth token is read as "port", "TCP:port" or "SPX:address"; the transport match
		// ignores case. Any other transport, or more than one colon, is rejected. For example,
		// "TCP:27000" gives port 27000.
		switch (st.countTokens()) {
		    case 1: port = parsePort(st.nextToken(), reader);
			    break;

		    case 2: transport = st.nextToken();
			    if (transport.equalsIgnoreCase("TCP"))
				port = parsePort(st.nextToken(), reader);
			    else if (transport.equalsIgnoreCase("SPX"))
				spxAddress = st.nextToken();
			    else
				throw new LicenseParseException(
				    -500, 4060,
				    reader.getFileName(), reader.getLineNumber(), reader.getText(), null);
			    break;

		    default:
			throw new LicenseParseException(
			    -500, 4059, reader.getFileName(), reader.getLineNumber(), reader.getText(), null);
		}
	    }
	} catch (LicenseParseException e) {
	    // rethrow the LicenseParseException
	    throw e;
	}
	// set modified flag
	modified = false;
    }

    /**
     * A non-numeric port raises a parse error that carries the file, line and text for reporting.
     */
    private static int parsePort(String s, LineReader reader) throws LicenseParseException {
	int p = 0;
	try {
	    p = Integer.parseInt(s);
	} catch (NumberFormatException e) {
	    throw new LicenseParseException(
		-500, 4018,
		reader.getFileName(), reader.getLineNumber(), reader.getText(), null);
	}
	return p;
    }

    /** nothing to finish for server lines */
    public void finish() throws LicenseException { }

    /** server lines are always active */
    public boolean isActive() { return true; }

    // Getters and setters for manipulation of interesting parts of the server line

    public String getHostName() { return hostName; }
    public void setHostName(String s) { modified = true; hostName = s; }

    public HostId getHostId() { return hostId; }
    public String getHostIdString() {
	// Falls back to the raw text when the hostid could not be parsed.
	return normalizeHost(hostId == null ? hostIdText : hostId.toString());
    }

    public String getTransport() { return transport; }
    public void setTransport(String s) { transport = s; }

    public int getPort() { return port; }
    public void setPort(int n) { modified = true; port = n; }

    public String getSpxAddress() { return spxAddress; }
    public void setSpxAddress(String s) { spxAddress = s; }

    /** text representation of server line */
    public String toString() {
	// With no transport, a port of 0 is omitted, so a line read without a port prints without one.
	String portString = "";
	if (transport != null && transport.equalsIgnoreCase("TCP"))
	    portString = transport + ":" + Integer.toString(port);
	else if (transport != null)
	    portString = transport + ":" + spxAddress;
	else if (port > 0)
	    portString = Integer.toString(port);
	String hostIdString = getHostId() == null ? hostIdText : getHostId().toString();

	return "SERVER " + getHostName() + " " + hostIdString + " " + portString;
    }
}
