package com.sellevia.flexlm.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter matching names against a pattern with '*' wildcards.
 */
public class GlobFilter implements FilenameFilter {
    
    String pattern;
    int patternLength;
    
    /**
     * Constructor
     * @param pattern pattern
     */
    GlobFilter(String pattern) {
        this.pattern = pattern;
        // The length is cached because matchesAt checks it on every step.
        patternLength = pattern.length();
    }
    
    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public boolean accept(File f, String name) {
        // The directory argument is ignored; only the name is matched.
        return matchesAt(name, name.length(), 0, 0);
    }
    
    /**
     * Match pattern to file name
     * @param name file name
     * @param nameLength file name length
     * @param namePos file name position
     * @param patternPos pattern position
     * @return true if pattern matches
     */
    boolean matchesAt(String name, int nameLength, int namePos, int patternPos) {
        // Return true if this pattern matches against "name", starting at
        // namePos and at patternPos
        // in both strings.
        while (patternPos < patternLength && namePos < nameLength) {
            char c = pattern.charAt(patternPos);
            if (c == '*') {
                // fast-forward star chars
                while (patternPos < patternLength && pattern.charAt(patternPos) == '*') {
                    patternPos++;
                }
                // call recursively with progressively more
                // of the name chopped off
                while (namePos <= nameLength) {
                    if (matchesAt(name, nameLength, namePos, patternPos)) {
                        return true;
                    }
                    namePos++;
                }
                return false;
            }
            if (c == name.charAt(namePos)) {
                // Ok
            } else {
                return false;
            }
            patternPos++;
            namePos++;
        }
        // The name is used up; the remaining pattern must consist of stars only
        if (patternPos < patternLength) {
            while (patternPos < patternLength) {
                if (pattern.charAt(patternPos++) != '*') {
                    return false;
                }
            }
            return true;
        }
        // Without leftover pattern, the match succeeds only if the whole name was consumed.
        return namePos >= nameLength;
    }
}
