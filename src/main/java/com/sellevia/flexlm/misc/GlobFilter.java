/*
 * Accepts file names matching a pattern in which only '*' is special, standing for any run of
 * characters, including none; every other character must match exactly.
 */
package com.sellevia.flexlm.misc;

import java.io.File;
import java.io.FilenameFilter;

public class GlobFilter implements FilenameFilter {  
    String pattern;
    int patternLen;
    
    GlobFilter(String pattern) {
        this.pattern = pattern;
        this.patternLen = pattern.length();
    }
    
    public boolean accept(File dir, String name) {
        return match(name, name.length(), 0, 0);
    }
    
	/**
	 * Wildcard string compare. Supports * only for simplicity.
	 */
    boolean match(String name, int len, int nn, int np) {
        char mp;
        while (np < patternLen && nn < len) {
            mp = pattern.charAt(np);
            if (mp == '*') {
                // Collapses consecutive stars, then tries each split point up to the name's end,
                // recursing on the rest; e.g. a*c on abc fails at position 1 and succeeds at 2.
                while (np < patternLen && pattern.charAt(np) == '*') 
                    np++;
                for (; nn <= len; nn++)
                    if (match(name, len, nn, np))
                        return true;
                return false;
            }
            if (mp != name.charAt(nn)) {
                return false; 
            }
            np++;
            nn++;
        }
        /* If pattern is exhausted, string must be exhausted too */
        if (np >= patternLen) {
            if (nn >= len) return true; 
            return false;
        }	
        /* string exhausted--remaining pattern must be all * */
        while (np < patternLen) {
            if (pattern.charAt(np++) != '*') return false;
        }
        return true;
    }
}
