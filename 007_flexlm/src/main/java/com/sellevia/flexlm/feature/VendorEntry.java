package com.sellevia.flexlm.feature;

import java.util.Hashtable;
import java.util.Vector;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;

/**
 * A class which represents a DAEMON line in the license file.
 * <p>
 * Keywords and parameter fields:
 * <ul>
 * <li>daemon_name - name of the vendor daemon for which the line is used
 * <li>path_to_daemon - path for the vendor daemon
 * <li>options_file - path to options file
 * <li>options= or opt=
 * <li>port= - specify port for vendor daemon
 * </ul>
 */
public class VendorEntry extends Feature implements
                Sendable {
    private String daemonName;
    private String daemonPath;
    private String optionsFile;
    private String options;
    private int port;
    private int clientLimit;
    private static final String[] OPTION_KEYS = new String[] {
        "options", "opt", "port"
    };

    /**
     * Construct a VendorEntry object.
     * @param parms - line parameters
     * @param licenseFile - license file from which the line being parsed was read
     * @param settings - host settings
     * @throws FeatureException
     */
    public VendorEntry(OptionsFileLine parms, com.sellevia.flexlm.feature.LicenseFile licenseFile, HostSecurity settings) throws FeatureException {
        this.sourceKeyword = parms.getSourceKeyword();
        this.sourceVersion = parms.getSourceVersion();
        // Tokens before the first "options", "opt" or "port" keyword become positional parameters;
        // the keywords and the tokens after them go into the keyword table.
        parms.parseKeywordParameters(OPTION_KEYS);
        Vector pp = parms.getPositionalParameters();
        Hashtable kp = parms.getKeywordParameters();
        // The daemon name is required: with no positional parameters, elementAt(0) throws
        // ArrayIndexOutOfBoundsException instead of FeatureException.
        daemonName = (String)pp.elementAt(0);
        if (pp.size() > 1) daemonPath = (String)pp.elementAt(1);
        if (pp.size() > 2) optionsFile = (String)pp.elementAt(2);
        if (pp.size() > 3) options = (String)pp.elementAt(3);
        // The fifth positional parameter is the port; a non-numeric value fails the whole line
        // through parsePort.
        if (pp.size() > 4) {
            port = parsePort(parms, (String)pp.elementAt(4));
        }
        // Keyword values override positional ones. "opt" is read after "options", so when both are
        // given "opt" wins. The table may be null, which keeps the positional values.
        if (kp != null) {
            String tmp = getIgnoreCase(kp, "options");
            if (tmp != null) options = tmp;
            tmp = getIgnoreCase(kp, "opt");
            if (tmp != null) options = tmp;
            tmp = getIgnoreCase(kp, "port");
            if (tmp != null) port = parsePort(parms, tmp);
        }
        // Cleared last so the field assignments made while parsing do not count as edits; only the
        // setters set it.
        modified = false;
    }

    @Override
    public void parse() throws FlexLmException {
    }

    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public String getName() {
        return daemonName;
    }

    @Override
    public String getVendor() {
        return daemonPath;
    }

    /**
     * The getOptionsFile method returns the name of the vendor daemon options file.
     * @return options file name string (maybe null)
     */
    public String getOptionsFile() {
        return optionsFile;
    }

    public void setOptionsFile(String x) {
        modified = true;
        optionsFile = x;
    }

    public String getOptions() {
        return options;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int x) {
        modified = true;
        port = x;
    }

    /**
     * Any text Integer.parseInt accepts is returned unchanged, including 0 and negative numbers.
     * Other text raises FeatureException carrying the line's keyword and line number.
     */
    private static int parsePort(OptionsFileLine parms, String p) throws FeatureException {
        int x = 0;
        try {
            x = Integer.parseInt(p);
            return x;
        } catch (NumberFormatException nfe) {
            throw new FeatureException(-500, 4020, parms.getKeyword(), parms.getLineNumber(),
                parms.getSourceKeyword(), null);
        }
    }

    public void setClientLimit(int x) {
        clientLimit = x;
    }

    public int getClientLimit() {
        return clientLimit;
    }

    /**
     * Fields are space-separated with a trailing space. For example, name d1, path /p, no options
     * file and port 27000 give "d1 /p port=27000 ". A null path prints as "null".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName() + " ");
        buffer.append(getVendor() + " ");
        buffer.append(getOptionsFile() == null ? "" : getOptionsFile() + " ");
        buffer.append(getOptions() == null ? "" : "options=" + getOptions() + " ");
        // Port 0 is treated as unset and left out, so an explicit port 0 is not written back.
        buffer.append(getPort() == 0 ? "" : "port=" + getPort() + " ");
        return buffer.toString();
    }
}
