package com.sellevia.flexlm.util;

import com.sellevia.flexlm.Sendable;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Expands file name patterns containing '*' wildcards.
 */
public class FileGlob implements Sendable {

    /**
     * Constructor (not useful)
     */
    public FileGlob() {
        // All members are static; constructing an instance always throws.
        throw new RuntimeException("Glob may not be instantiated");
    }

    /**
     * Expand the given pattern into a list of filenames.
     * @param pattern glob pattern
     * @return matching filenames
     */
    public static String[] expand(String pattern) {
        // A pattern with no '*' is returned unchanged without checking that the file exists.
        if (pattern.indexOf('*') < 0) {
            return new String[] { pattern };
        }
        
        // Backslashes become '/', so the splitting code below only has to handle forward slashes.
        pattern = pattern.replace('\\', '/');
        Vector v = new Vector();
        File root;
        
        if ((new File(pattern)).isAbsolute()) {
            // chew off root and start from there.
            int i1 = pattern.indexOf('/');
            root = new File(pattern.substring(0, i1+1));
            pattern = pattern.substring(i1+1);
        } else {
            // just start from the current directory
            root = new File(".");
        }
        // Matches are gathered in traversal order with no sorting; no match gives an empty array.
        collectMatches(v, root, pattern);
        String[] sa = new String[v.size()];
        v.copyInto(sa);
        return sa;
    }
    
    /**
     * Collect matches
     * @param v vector
     * @param baseFile base file
     * @param pattern pattern
     */
    private static void collectMatches(Vector v, File baseFile, String pattern) {
        // Strip leading slashes
        while (pattern.startsWith("/")) {
            // Leading slashes would produce an empty first segment, so they are removed first.
            pattern = pattern.substring(1);
        }
        
        int i = pattern.indexOf('*');
        if (i < 0) {
            // No wildcard
            File trial = new File(baseFile, pattern);
            // The remaining literal path is added only if it exists.
            if (trial.exists()) {
                v.addElement(trial.toString());
            }
            return;
        }
        
        // Looks for the last '/' before the first '*'. The literal directories in front of it are
        // joined onto baseFile, so only wildcard segments are listed.
        int idx = pattern.lastIndexOf('/',i);
        if (idx > 0) {
            // Split off the directory part before the first wildcard
            String eatThePath = pattern.substring(0, idx);
            // Chew off trailing /'s
            while (eatThePath.endsWith("/")) {
                eatThePath = eatThePath.substring(0, eatThePath.length()-1);
            }
            baseFile = new File(baseFile, eatThePath);
            pattern = pattern.substring(idx+1);
        }
        // split off the rest of the pattern after the next slash
        int nextSlashIndex = pattern.indexOf('/');
        String restOfPattern = null;
        // A '*' segment followed by more path can only match directories, and each one is searched
        // for the rest of the pattern.
        if (nextSlashIndex > 0) {
            restOfPattern = pattern.substring(nextSlashIndex+1);
            pattern = pattern.substring(0, nextSlashIndex);
        }
        
        File[] allChildren = baseFile.listFiles(new GlobFilter(pattern));
        // listFiles returns null when baseFile is not a readable directory, and that branch is
        // skipped.
        if (allChildren != null) {
            for (int k = 0; k < allChildren.length; k++) {
                if (restOfPattern == null) {
                    v.addElement(allChildren[k].toString());
                } else {
                    if (allChildren[k].isDirectory()) {
                        collectMatches(v, allChildren[k], restOfPattern);
                    }
                }
            }
        }
    }
    
    /**
     * Tokenize a string.
     * @param str string to be tokenized
     * @return string array
     */
    public static String[] tokenize(String str) {
    	// Splits on '&' only. Empty tokens are dropped, so "a&&b" gives two items.
    	StringTokenizer tokenizer = new StringTokenizer(str,"&");
    	String[] items = new String[tokenizer.countTokens()];
    	
    	for (int i=0;i<items.length;i++) {
    		items[i] = tokenizer.nextToken();
    	}
    	
    	return items;    	
    }

}
