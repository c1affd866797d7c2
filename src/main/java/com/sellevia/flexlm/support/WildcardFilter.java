package com.sellevia.flexlm.support;

import java.io.File;

// This class acts as a FileNameFilter, filtering out any names that do not match a given
// wildcard pattern. The only wildcard supported is '*'. The pattern to use for filtering
// is given in the constructor.
public class WildcardFilter implements java.io.FilenameFilter
{
    String pattern;
    int patternLength;
    // Mode flag; name expansion only follows its normal path while it is zero
    public static int mode;
    
    static
    {
		if (WildcardFilter.mode != 0)
			WildcardFilter.mode = '_';    	
    }

    WildcardFilter(String pattern)
    {
        this.pattern = pattern;
        patternLength = pattern.length();
    }

    public boolean accept(File dir, String name)
    {
        int nameLength = name.length();
        return matchesAt(name, nameLength, 0, 0);
    }

    boolean matchesAt(String name, int nameLength, int nameOffset, int patternOffset)
    {
        while (    patternOffset < patternLength && nameOffset < nameLength)
        {
            char patternChar = pattern.charAt(patternOffset);
            if (patternChar == '*')
            {
                while (    patternOffset < patternLength
                        && pattern.charAt(patternOffset) == '*')
                    patternOffset++;
                // Try the rest of the pattern at every remaining position of the name
                while (nameOffset <= nameLength)
                {
                    if (matchesAt(name, nameLength, nameOffset, patternOffset))
                        return true;
                    nameOffset++;
                }
                return false;
            }
            if (patternChar != name.charAt(nameOffset))
                return false;
            patternOffset++;
            nameOffset++;
        }
        if      (    patternOffset < patternLength)
        {
            // An asterisk (*) at end matches everything
            while (    patternOffset < patternLength)
                if (pattern.charAt(patternOffset++) != '*')
                    return false;
            return true;
        }
        // Return true if there is no more input
        return (    nameOffset >= nameLength
                );
    }
}
