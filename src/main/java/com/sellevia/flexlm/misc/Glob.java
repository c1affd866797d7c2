package com.sellevia.flexlm.misc;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class Glob implements FlexlmConstants {
    public Glob() {
        throw new RuntimeException("Glob may not be instantiated");
    }  

    /**
     * Implements basic glob type file matching. "*" may match everything. Callers
     * must check themselves if the resulting array is empty.
     */
    public static String[] matchFiles(String spec) {
        // Without a '*' the spec comes back as-is in a one-element array, even if no such file
        // exists.
        if (spec.indexOf('*') < 0) { // avoid useless work
            String[] singles = { spec };
            return singles;
        }
        // Backslashes become '/' so later splitting only has to deal with one separator.
        spec = spec.replace('\\', '/');
        Vector matches = new Vector();
        File f = new File(spec);
        File base = null;
        if (f.isAbsolute()) {
            int idx = spec.indexOf('/');
            base = new File(spec.substring(0, idx+1));
            spec = spec.substring(idx+1);
        } else {
            base = new File(".");
        }
        matchFiles(matches, base, spec);
        String[] ret = new String[matches.size()];
        matches.copyInto(ret);
        return ret;
    }

    private static void matchFiles(Vector matches, File base, String spec) {
        while (spec.startsWith("/"))
            spec = spec.substring(1);
        int idx_wildcard = spec.indexOf('*');
        if (idx_wildcard < 0) {
            File item = new File(base, spec);
            if (item.exists()) {
                matches.addElement(item.toString());
            }
        } else {
            // Everything before the last '/' that precedes the first '*' has no wildcard, so it is
            // appended to the base directory.
            int idx = spec.lastIndexOf('/', idx_wildcard);
            String rspec = null;
            if (idx > 0) {
                String subdir = spec.substring(0, idx);
                // strip trailing slashes, if there are any
                while (subdir.endsWith("/")) {
                    subdir = subdir.substring(0, subdir.length() - 1);
                }
                base = new File(base, subdir);
                spec = spec.substring(idx + 1);
            }
            // Only the path segment holding the '*' is matched here. Anything after it (rspec) is
            // matched again inside each matching directory.
            idx = spec.indexOf('/');
            if (idx > 0) {
                rspec = spec.substring(idx + 1);
                spec = spec.substring(0, idx);
            }

            GlobFilter filter = new GlobFilter(spec);
            File[] dirfiles = null;

            // listFiles returns null when base is not a readable directory, and that simply yields
            // no matches.
            if ((dirfiles = base.listFiles(filter)) != null) {
                for (int i = 0; i < dirfiles.length; i++) {
                    if (rspec == null) {
                        matches.addElement(dirfiles[i].toString());
                    } else if (dirfiles[i].isDirectory()) {
                        matchFiles(matches, dirfiles[i], rspec);
                    }
                }
            }	
        }	
    }

    /**
     * Breaks a feature_source string into its component parts. Sources are
     * separated with '&' characters.
     * 
     * @param src source string containing 0-n & separated sources
     * @return array of sources from the source string broken up by & 
     *   characters
     */
    public static String[] parseSourceString(String src) {
        // StringTokenizer skips empty tokens, so "a&&b" gives {"a","b"} and "" gives an empty
        // array.
        StringTokenizer toks = new StringTokenizer(src, "&");
        int count = toks.countTokens();
        String[] pieces = new String[count];
        for (int i = 0; i < count; i++) {
            pieces[i] = toks.nextToken();
        }
        return pieces;
    }
}
