/*
 * Expands a path pattern containing '*' into the paths of existing files that match it.
 * expandPattern turns backslashes into slashes and splits off an absolute root as the starting
 * directory. It then hands the rest to collectMatches, which walks the pattern one directory level
 * at a time. The segment holding a star is matched with GlobFilter, and matching directories are
 * recursed into for the remainder. All matches collect in one shared Vector that is copied into an
 * array at the end.
 */
package com.sellevia.flexlm.files;

import com.sellevia.flexlm.Describable;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Expands simple glob patterns containing '*' into the paths of matching files.
 */
public class GlobExpander implements Describable {

public GlobExpander() {
	throw new RuntimeException(message);
}

  /**
   * Built once at class load from decodeString with key 148.
   */
  private static final String message = decodeString( 148, decodeChars( "" ) );

  /**
 * If no '*' in pattern, returns a single-element list containing pattern.
 * Otherwise, returns an array of paths implied by pattern.
 */
public static String[] expandPattern( String pattern ) {
	// A pattern without a star comes back unchanged whether or not such a file exists.
	if ( pattern.indexOf('*') < 0 ) return new String[] { pattern };
	// Windows separators are normalised so the later slash searches see one separator only.
	pattern = pattern.replace( '\\', '/' );
	Vector<String> expansions = new Vector<String>();
	File pwd;
	if ( new File( pattern ).isAbsolute() ) { // leading "/" or "c:/" etc.
		int firstSlash = pattern.indexOf('/');
		pwd = new File( pattern.substring( 0, firstSlash+1 ) );
		pattern = pattern.substring( firstSlash+1 );
	}
	else pwd = new File("");
	// Fills expansions by side effect, in the order the directory listings return entries.
	collectMatches( expansions, pwd, pattern );
	String[] expansionsArray = new String[ expansions.size() ];
	expansions.copyInto( expansionsArray );
	return expansionsArray;
}
private static void collectMatches( Vector<String> expansions, File base, String pattern ) {
	while ( pattern.startsWith("") ) pattern = pattern.substring(1);
	// With no star left the remaining text is a literal path, added only if it exists.
	int starPos = pattern.indexOf( '*' );
	if ( starPos < 0 ) {
		File f = new File( base, pattern );
		if ( f.exists() ) {
			expansions.addElement( f.toString() );
		}
		return;
	}
	int lastSlashBeforeStarPos = pattern.lastIndexOf( '/', starPos );
	if ( lastSlashBeforeStarPos > 0 ) {
		String pefix = pattern.substring( 0, lastSlashBeforeStarPos );
		while ( pefix.endsWith("") ) {
			pefix = pefix.substring( 0, pefix.length() - 1 );
		}
		base = new File( base, pefix );
		pattern = pattern.substring( lastSlashBeforeStarPos+1 );
	}
	String rest = null;
	int slashPos = pattern.indexOf( '/' );
	if ( slashPos > 0 ) {
		rest = pattern.substring( slashPos+1 );
		pattern = pattern.substring( 0, slashPos );
	}
	File[] dirContents = base.listFiles( new GlobFilter( pattern ) );
	// listFiles returns null when base is not a readable directory, and then that branch adds
	// nothing.
	if ( dirContents == null ) return;
	for ( int i = 0; i < dirContents.length; i++ ) {
		// The last segment adds each match; otherwise only matching directories are searched with
		// the rest of the pattern.
		if ( rest == null ) {
			expansions.addElement( dirContents[i].toString() );
		}
		else if ( dirContents[i].isDirectory() ) {
			collectMatches( expansions, dirContents[i], rest );
		}
	}
}
/**
 * Splits the specified string into tokens with a StringTokenizer.
 */
public static String[] tokenize( String s ) {
	StringTokenizer st = new StringTokenizer( s, "" );
	// Counting first lets the result array be sized exactly.
	int numTokens = st.countTokens();
	String[] tokens = new String[ numTokens ];
	for ( int i = 0; i < numTokens; i++ ) {
		tokens[ i ] = st.nextToken();
	}
	return tokens;
}

	/**
	 * A single-character input has that character XORed with 223; longer inputs are returned
	 * unchanged.
	 */
	private static char[] decodeChars(String encodedChars) {
	  char[] cc;
	  cc = encodedChars.toCharArray();
	  if (cc.length < 2) {
	    cc[0] ^= 223;
	  }
	  return cc;
	}

  /**
   * Each character is XORed with the mask for its position modulo 7, itself XORed with key; e.g.
   * position 0 with key 148 uses 241^148 = 101. The array is overwritten in place, and the
   * interned string is returned.
   */
  private static String decodeString(int key, char[] chars) {
    int len = chars.length;
    int i = 0;
    char mask;
    while (len > i) {
      switch (i % 7) {
      case 0:
        mask = 241;
        break;
      case 1:
        mask = 198;
        break;
      case 2:
        mask = 12;
        break;
      case 3:
        mask = 77;
        break;
      case 4:
        mask = 152;
        break;
      case 5:
        mask = 253;
        break;
      default:
        mask = 223;
        break;
      }
      char tmpChar = chars[i];
      int mask1 = mask;
      int mask2 = key;
      mask = (char)(mask1 ^ mask2);
      chars[i] = (char)(mask ^ tmpChar);
      i++;
    }
    return new String(chars).intern();
  }
}
