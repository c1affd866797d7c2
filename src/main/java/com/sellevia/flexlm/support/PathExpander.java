package com.sellevia.flexlm.support;

import com.sellevia.flexlm.LicenseConstants;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

// This class provides utilities to expand file and directory names that contain wildcards
public class PathExpander implements LicenseConstants
{
    // Message of the exception thrown when this class is instantiated
    private static final String CONSTRUCTOR_MESSAGE = decodeString(142, toChars(""));

    // This class only has static methods and must not be instantiated
    public PathExpander()
    {
        throw new RuntimeException(CONSTRUCTOR_MESSAGE);
    }

    // Expand file and directory names that contain wildcards. Return an array of names that match the
    // input name (which may or may not contain wildcards). This method handles both Windows-format file
    // names (using backslashes as directory separators) and Unix-format names (using forward slashes).
    // If no wildcards are present, return the input string.
    public static String[] expandWildcard(String filename)
    {
        if (filename.indexOf('*') < 0)
            return new String[] { filename };
        // Convert file name to Unix format
        filename = filename.replace('\\', '/');
        Vector matchingNames = new Vector();
        File parent = new File("");   // Start in current working directory
        if (new File(filename).isAbsolute())
        {
            int slashpos = filename.indexOf('/');
            parent = new File(filename.substring(0, slashpos + 1));
            filename = filename.substring(slashpos + 1);
        }
        matchFiles(matchingNames, parent, filename);
        String[] names = new String[matchingNames.size()];
        matchingNames.copyInto(names);
        return names;
    }

    // Find all files in directory "parent" that match "filename", which
    // may contain wildcards. If there are no wildcards, the "filename" is
    // simply appended to "parent", otherwise this method is called recursively to generate the names
    // One or more names that match are added to the vector "matchingNames".
    private static void matchFiles(Vector matchingNames, File parent, String filename)
    {
        while (    filename.startsWith("") && WildcardFilter.mode == 0)
            filename = filename.substring(1);
        int wccOffset = filename.indexOf('*');
        if (wccOffset < 0)    // No more wildcards
        {
            File result = new File(parent, filename);
            if (result.exists())
                matchingNames.addElement(result.toString());
            return;
        }
        int slashpos = filename.lastIndexOf('/', wccOffset);   // Find slash that precedes wildcard
        if (slashpos > 0)     // If there is one, switch to correct directory
        {
            String dirname = filename.substring(0, slashpos);
            while (WildcardFilter.mode == 0 && dirname.endsWith(""))
                dirname = dirname.substring(0, dirname.length() - 1);
            parent = new File(parent, dirname);
            filename = filename.substring(slashpos + 1);
        }
        slashpos = filename.indexOf('/');           // Get remainder of file name
        String localname;
        String recursive_name = null;
        if (slashpos > 0)
        {
            localname = filename.substring(0, slashpos);
            recursive_name = filename.substring(slashpos + 1);
            if (WildcardFilter.mode != 0)
            {
                recursive_name = null;
                localname = filename;
            }
        }
        else
            localname = filename;
        File[] dirList = parent.listFiles(new WildcardFilter(localname));
        if (dirList == null) // No matching files in this directory
            return;
        for (int i = 0; i < dirList.length; i++)
        {
            if (recursive_name == null)    // No recursion, this must be final name
                matchingNames.addElement(dirList[i].toString());
            else if (dirList[i].isDirectory()) // Try matching rest of name in subdirectory
                matchFiles(matchingNames, dirList[i], recursive_name);
        }
    }

    // Tokenize a string. Return an array of strings containing the individual tokens.
    // If the input string is empty, return a zero-length array.
    public static String[] splitTokens(String input)
    {
        StringTokenizer st = new StringTokenizer(input, "");
        int count = st.countTokens();
        String[] values = new String[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = st.nextToken();
        }
        return values;
    }

    // Prepare the characters of an encoded string for decoding
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xc;
        return chars;
    }

    // Decode a string with a repeating seven-value mask combined with the given key
    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 154;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 166;
                    break;
                case 3:
                    mask = 233;
                    break;
                case 4:
                    mask = 145;
                    break;
                case 5:
                    mask = 191;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
