package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.HostIdContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.LicenseParseException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The DaemonLine represents a DAEMON line from a license file.
 * @see LicenseEntry
 */

public class DaemonLine extends LicenseEntry implements LicenseKeyType {

    private static final String[] optionKeywords = { "options", "opt", "port" };

    // name of daemon
    private String daemonName;

    // daemon path
    private String path;

    // options file
    private String optionsFile;

    // options argument
    private String optionsArg;

    // daemon port number
    private int daemonPort;

    // port argument
    private int portArg;

    // constructor
    public DaemonLine(LineReader reader, LicenseContext context, HostIdContext hostContext)
            throws LicenseParseException {
	// set usable keyword list
	lineText = reader.getText();
	rawText = reader.getRawText();
	// Lets options=, opt= and port= be recognised as keyword attributes, which reader.getOptions
	// returns.
	reader.setKeywords(optionKeywords);
	// get line tokens
	Vector v = reader.getTokens();
	// get options hashtable
	Hashtable options = reader.getOptions();
	// extract arguments

	// first argument is the daemon name
	daemonName = (String)v.elementAt(0);
	// Positional fields are all optional: path, options file, options argument and port, in that
	// order.
	if (v.size() > 1)
	    path = (String)v.elementAt(1);

	// 3rd argument is options file
	if (v.size() > 2)
	    optionsFile = (String)v.elementAt(2);

	// options argument is directly after
	if (v.size() > 3)
	    optionsArg = (String)v.elementAt(3);
	try {
	    if (v.size() > 4)
		daemonPort = parsePort(reader, (String)v.elementAt(4));
	} catch (LicenseParseException e) {
	    // re-throw the LicenseParseException
	    throw e;
	}
	// see if explicit options or port keywords were used (may override old args)
	if (options != null) {
	    // Keyword forms override positional ones. "opt" is checked after "options", so opt wins if
	    // both appear.
	    String val = findOption(options, "options");
	    if (val != null)
		optionsArg = val;
	    val = findOption(options, "opt");
	    if (val != null)
		optionsArg = val;
	    val = findOption(options, "port");
	    try {
		if (val != null)
		    daemonPort = parsePort(reader, val);
	    } catch (LicenseParseException e) {
		throw e;
	    }
	}

	modified = false;
    }

    /** do one-time processing step */
    public void finish() throws LicenseException { }

    // DAEMON lines are always "active"
    public boolean isActive() { return true; }

    // Get or set interesting parts of a DAEMON line

    public String getName() { return daemonName; }

    public String getPath() { return path; }

    public String getOptionsFile() { return optionsFile; }
    public void setOptionsFile(String s) { modified = true; optionsFile = s; }

    public String getOptionsArg() { return optionsArg; }

    public int getDaemonPort() { return daemonPort; }
    public void setDaemonPort(int n) { modified = true; daemonPort = n; }

    /**
     * A non-numeric port raises a parse error that carries the file, line and text for reporting.
     */
    private static int parsePort(LineReader reader, String s) throws LicenseParseException {
	int p = 0;
	try {
	    p = Integer.parseInt(s);
	} catch (NumberFormatException e) {
	    throw new LicenseParseException(
		-500, 4020,
		reader.getFileName(), reader.getLineNumber(), reader.getText(), null);
	}
	return p;
    }

    /** set port argument */
    public void setPortArg(int portArg) { this.portArg = portArg; }

    /** get port argument */
    public int getPortArg() { return portArg; }


    /** text representation */
    public String toString() {
	// A null options file, a null options argument and a port of 0 are omitted. The options
	// argument is always written in keyword form.
	return getName() + " " +
	    getPath() + " " +
	    (getOptionsFile() == null ? "" : getOptionsFile() + " ") +
	    (getOptionsArg() == null ? "" : "options=" + getOptionsArg() + " ") +
	    (getDaemonPort() == 0 ? "" : "port=" + getDaemonPort() + " ");
    }
}
