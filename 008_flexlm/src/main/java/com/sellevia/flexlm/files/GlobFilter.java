/*
 * Accepts file names that match a pattern in which '*' stands for any run of characters, including
 * none, and every other character must match exactly. matchAt walks the pattern and the name in
 * step. At a star it retries the rest of the pattern at each later position of the name by
 * recursion. When HostId2.counter is nonzero, each call that consumes the whole pattern also
 * increments the shared static matchCount.
 */
package com.sellevia.flexlm.files;

import com.sellevia.flexlm.license.HostId2;

import java.io.File;
import java.io.FilenameFilter;

class GlobFilter implements FilenameFilter {
	String pattern;
	int patternLength;
	GlobFilter( String pattern ) { this.pattern = pattern; patternLength = pattern.length(); }
	public boolean accept( File dir, String name ) {
		// Matching starts at the beginning of both the name and the pattern.
		return matchAt( name, name.length(), 0, 0 );
	}
	boolean matchAt( String name, int nameLength, int startName, int startPattern ) {
		int alt = startPattern;
		int nameAtAlt = startName;
		// The loop stops once either the pattern or the name runs out.
		while ( alt < patternLength && nameAtAlt < nameLength ) {
			char pc = pattern.charAt( alt );
			if ( pc == '*' ) {
				// advance over consecutive *'s
				while ( alt < patternLength && pattern.charAt( alt ) == '*' ) alt++;
				// try the continuation pattern at every remaining position of the name
				for ( ; nameAtAlt <= nameLength; nameAtAlt++ ) {
					// For "a*c" against "abbc", the continuation "c" is tried at positions 1, 2
					// and 3 and succeeds at 3; the bound runs to nameLength so a star can also
					// match an empty tail.
					if ( matchAt( name, nameLength, nameAtAlt, alt ) ) return true;
				}
				return false;
			}
			// Characters are compared exactly, so matching is case-sensitive.
			if ( pc != name.charAt( nameAtAlt ) ) return false;
			alt++;
			nameAtAlt++;
		}
		if ( alt < patternLength ) {
			// name is used up, so only *'s may remain in the pattern
			while ( alt < patternLength ) {
				char pc = pattern.charAt( alt++ );
				if ( pc != '*' ) return false;
			}
			return true;
		}
		// The pattern is used up here, so the match holds only if the name is too; "ab" against
		// "abc" fails.
		boolean matched = nameAtAlt >= nameLength;
		if ( HostId2.counter != 0 ) {
			matchCount++;
		}
		return matched;
	}

public static int matchCount;
static {
	if (matchCount != 0) {
		matchCount = 103;
	}
}

}
