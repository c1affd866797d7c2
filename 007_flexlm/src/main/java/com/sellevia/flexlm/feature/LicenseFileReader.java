/*
 * Reads license text, either from one Reader or from every file a path list expands to, into
 * LicenseFile objects and merges their lines into one sorted, de-duplicated FeatureLine array.
 * Each file goes through readDocument, then collectLine adds its server summary, its active
 * features, upgrades and packages, and its errors to lists the whole instance shares; finish then
 * combines those lists. Open failures go to errors and per-file problems go to warnings. When no
 * file could be opened, or finish ends with neither lines nor summaries, both lists are copied
 * into failures and thrown inside a MultiException.
 */
package com.sellevia.flexlm.feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.MultiException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;
import com.sellevia.flexlm.util.FileGlob;

/**
 * Processes one or more license files.
 * <p>
 * All files are scanned, and combined into a single set of license lines.  Duplicates and upgrades
 * are handled.
 */
public class LicenseFileReader implements Constants, Sendable {

    String licensePath;
    HostSecurity settings;
    String[] lineSummaries;
    FeatureLine[] licenseLines;
    LinkedList summaries;
    LinkedList lines, serverLines, extraLines;
    LinkedList warnings;
    LinkedList errors;
    LinkedList failures;
    LinkedList files;

    /**
     * Reader form: licensePath stays null, and the single document is always collected
     * (downServers is passed on to collectActive) and finished. It therefore throws when the
     * document yields no lines and no server summary.
     */
    public LicenseFileReader (Reader reader, HostSecurity hostSettings, boolean downServers)
                    throws FlexLmException {
        settings = hostSettings;
        initLists();
        LicenseFile licenseFile = readDocument(reader, null);
        files.add(licenseFile);
        collectLine(licenseFile, downServers);
        finish();
    }
    public LicenseFileReader (String path, HostSecurity hostSettings, boolean downServers)
                    throws FlexLmException {
        licensePath = path;
        settings = hostSettings;
        initLists();
        // Each entry of the path list is expanded by expandPaths, and a directory entry
        // contributes its *.lic files.
        String[] licenseFilePaths = expandPaths(licensePath);
        InputStreamReader isr = null;

        for (int j = 0; j < licenseFilePaths.length; j++) {
            isr = null;
            FileInputStream is;
            try {
                is = new FileInputStream(licenseFilePaths[j]);
            } catch (FileNotFoundException fnfe) {
                // A path that cannot be opened is recorded as an error and the loop moves on, so
                // one bad entry does not stop the rest; such a path never reaches files.
                errors.add(new FlexLmException(
                    -1, 4042, licenseFilePaths[j]));
                continue;
            } catch (SecurityException se) {
                errors.add(new FlexLmException(
                    -30, 4043, licenseFilePaths[j]));
                continue;
            }
            try {
                isr = new InputStreamReader(is, "ISO-8859-1");
            } catch ( UnsupportedEncodingException useee ) {
                errors.add(new FlexLmException(-506, 4044));
            }
            // The file is added to files even when downServers is false; its lines are then read
            // but never collected or merged.
            LicenseFile licenseFile = readDocument(isr, licenseFilePaths[j]);
            files.add(licenseFile);
            if (downServers) collectLine(licenseFile, true);
            try { is.close(); } catch (IOException ioe) {
                // A close failure is rethrown unchecked, carrying only its message.
                throw new RuntimeException(ioe.getMessage());
            }
        }
        // Any path that opened has added one entry, so files is empty only when every expanded
        // path failed to open or nothing matched.
        if (files.size() == 0) {
            failures.addAll(errors);
            failures.addAll(warnings);
            FlexLmException[] recent = (FlexLmException[])
                failures.toArray(new FlexLmException[failures.size()]);
            throw new MultiException(-513, 4052, recent);
        }
        // With downServers false, finish never runs, so getLicenseLines and getLineSummaries
        // return null and finish throws no MultiException.
        if (downServers) finish();
    }

    private static String[] expandPaths(String path) {
        String[] expanded = FileGlob.tokenize(path);
        String[] result;
        Vector vec = new Vector();
        for (int x=0; x < expanded.length; ++x) {
            String[] xx;
            File f = new File(expanded[x]);
            if (f.isDirectory()) {
                xx = FileGlob.expand(expanded[x] + File.separator + "*.lic");
            } else {
                xx = FileGlob.expand(expanded[x]);
            }
            if (xx != null) {
                for (int y=0; y < xx.length; ++y) {
                    vec.add(xx[y]);
                }
            }
        }
        result = (String[]) vec.toArray(new String[vec.size()]);
        return result;
    }

    private void initLists() {
        errors = new LinkedList();
        warnings = new LinkedList();
        failures = new LinkedList();
        summaries = new LinkedList();
        lines = new LinkedList();
        serverLines = new LinkedList();
        extraLines = new LinkedList();
        files = new LinkedList();
    }

    private LicenseFile readDocument (Reader reader, String path) throws FlexLmException {
        LicenseFile licenseFile = null;
        try {
            licenseFile = new LicenseFile(reader, path, settings);
        } catch (IOException ioe) {
            throw new FlexLmException(-30, 4049, ioe.getMessage());
        }
        return licenseFile;
    }

    private void collectLine(LicenseFile licenseFile, boolean downServers) {
        LinkedList serverList = licenseFile.getServers();
        if (serverList != null && serverList.size() > 0) {
            StringBuffer b = new StringBuffer();
            for (ListIterator sli = serverList.listIterator(0); sli.hasNext(); ) {
                Server serverLine = (Server) sli.next();
                int port = serverLine.getPort();
                String host = serverLine.getHostName();
                String portString = port == 0 ? "" : Integer.toString(port);
                b.append("," + portString + "@" + host);
            }
            // Each entry was written with a leading comma, so dropping index 0 removes the extra
            // one; the list is known to be non-empty here.
            b.deleteCharAt(0);
            summaries.add((new String(b)));
        }
        // Lines are taken only from a file that does not use a server and whose collectActive call
        // accepts. Because of the &&, collectActive is never called for a server-using file.
        boolean downline = !licenseFile.usesServer() && licenseFile.collectActive(downServers);
        if (downline) {
            lines.addAll(licenseFile.getActiveFeatures());
            serverLines.addAll(licenseFile.getActiveUpgrades());
            extraLines.addAll(licenseFile.getActivePackages());
        }
        // A file's own errors are kept as warnings, whether or not its lines were taken.
        warnings.addAll(licenseFile.getErrors());
    }

    /**
     * Order matters here. Upgrades are de-duplicated and applied to features before the two lists
     * are joined, and the joined list is sorted by FeatureLine's natural order before its own
     * de-duplication. Packages are applied last, so they see the final features.
     */
    private void finish() throws FlexLmException {
        if (summaries.size() > 0) {
            lineSummaries = (String[]) summaries.toArray(new String[summaries.size()]);
        }
        Feature.resolveDuplicates(serverLines, true);
        Upgrade.applyUpgrades(lines, serverLines);
        lines.addAll(serverLines);
        if (lines.size() > 0) {
            FeatureLine[] lineArray = (FeatureLine[]) lines.toArray(
                new FeatureLine[lines.size()]);
            Arrays.sort(lineArray);
            lines.clear();
            addAllNonNull(lines, lineArray);
            Feature.resolveDuplicates(lines, true);
            Feature.resolveDuplicates(extraLines, true);
            try {
                Package.applyPackages(lines, extraLines);
            } catch (FlexLmException packageError) {
                // A package failure is only a warning; the features gathered so far are still
                // returned.
                warnings.add(packageError);
            }
            // The final pass keeps the first line of each key, in sorted order.
            lines = removeDuplicates(lines);
            licenseLines = (FeatureLine[]) lines.toArray(new FeatureLine[lines.size()]);
        }
        // Success needs merged lines or at least one server summary; otherwise every collected
        // error and warning is thrown together.
        if (licenseLines != null || lineSummaries != null) return;
        failures.addAll(errors);
        failures.addAll(warnings);
        FlexLmException[] recent = (FlexLmException[])
            failures.toArray(new FlexLmException[failures.size()]);
        throw new MultiException(-513, 4050, recent);
    }

    /**
     * Keeps, in list order, each line for which no earlier line hasSameKey: [A1, B, A2], with A1
     * and A2 sharing a key, gives [A1, B]. The scan is quadratic in the list length.
     */
    private LinkedList removeDuplicates (final LinkedList list) {
        if (list == null)
            return null;
        LinkedList result = new LinkedList();
        FeatureLine[] t = (FeatureLine[]) list.toArray(new FeatureLine[0]);
        for (int i=0; i < t.length; i++) {
            int j = 0;
            while ( (j < i) && !(t[j].hasSameKey(t[i])) ) {
                j++;
            }
            if ( (j < i) ) continue;
            result.add(t[i]);
        }
        return result;
    }

    public FeatureLine[] getLicenseLines() {
        return licenseLines;
    }

    public String[] getLineSummaries() {
        return lineSummaries;
    }

    public LinkedList getFailures() {
        return failures;
    }

    public LinkedList getErrors() {
        return errors;
    }

    public LinkedList getWarnings() {
        return warnings;
    }

    /**
     * getFiles returns a fresh array, while getFileList hands out the live list this reader
     * appends to.
     */
    public LicenseFile[] getFiles() {
        return (LicenseFile[]) files.toArray(new LicenseFile[files.size()]);
    }

    public LinkedList getFileList() {
        return files;
    }

    /**
     * Appends every element of source to target in order, nulls included, and does nothing when
     * either argument is null.
     */
    private static void addAllNonNull(final LinkedList target, final Object[] source) {
        if (source == null || target == null)
            return;
        for (int i=0; i < source.length; i++) {
            target.add(source[i]);
        }
        return;
    }

}
