package com.sellevia.flexlm.feature;

import java.io.IOException;

/**
 * This class implements a general parser of keyword sections.
 */
public class KeywordParser extends com.sellevia.flexlm.feature.ReaderBase implements com.sellevia.flexlm.files.Callback, com.sellevia.flexlm.feature.Named
{
    /**
     * The map from keywords to codes.
     */
    private static java.util.Map keywordCodes;

    /**
     * The map from codes to keywords.
     */
    private static java.util.Map codeKeywords;

    /**
     * The keywords.
     */
    private static final String[] keywords;

    /**
     * Init the arrays.  Each entry of a packed string is preceded by
     * its length; the first packed string is decoded with key 182,
     * the second with key 119.
     */
static {
	final String[] strings = new String[27];
	int count = 0;
	String packed = "";
	int length = "".length();
	char chunkLength = '\t';
	int start = -1;
	int key = 182;
	boolean lastPart = false;
	while (true) {
	    start++;
	    strings[count++] = decode(key, toCharsXor(packed.substring(start, start + chunkLength)));
	    if ((start += chunkLength) < length) {
		chunkLength = packed.charAt(start);
		continue;
	    }
	    if (lastPart)
		break;

	    /* Switch to the second packed string. */

	    lastPart = true;
	    packed = "";
	    length = "".length();
	    chunkLength = '\u0010';
	    start = -1;
	    key = 119;
	}
	keywords = strings;
}
private static char[] toCharsXor(String a) { char[] b = a.toCharArray(); if (b.length < 2) b[0] ^= 0x7a; return b; }
private static String decode(int a, char[] b) { for (int c = 0, d = b.length; c < d; c++) b[c] ^= a ^ (int)(c % 7 != 0 ? (c % 7 != 1 ? (c % 7 != 2 ? (c % 7 != 3 ? (c % 7 != 4 ? (c % 7 != 5 ? 0x7a : 0x1a) : 0x5f) : 0x1f) : 0xa5) : 0x48) : 0xa8); return new String(b).intern(); }

    /**
     * Construct a KeywordParser.
     * @param reader the LineNumberReader to read from.
     * @param source the source file name.
     * @throws IOException if an I/O exception occurs.
     */
    protected KeywordParser(final java.io.LineNumberReader reader, final String source) throws java.io.IOException
    {
	super(reader, source);
	super.registerCallback(this);
    }

    /**
     * Return the keyword code of a line.  The default implementation
     * looks in keywordCodes for the keyword of the given line.
     * Subclasses are free to override this behavior.
     * @param line the line.
     * @return the code of the keyword of the line.
     */
    @Override
    public int codeOf(final String line)
    {

	/* Trim the whitespace. */

	final String trimmed = line.trim();

	/* If the length is zero, return 0. */

	if (trimmed.length() == 0)
	    return 0;

	/* If the first character is a comment character, return 8. */

	if (trimmed.charAt(0) == '#')
	    return 8;

	/* Get the keyword and use it to return the code. */

	final String keyword = new java.util.StringTokenizer(trimmed).nextToken();
	final Integer code = (Integer) keywordCodes.get(keyword);
	return code == null ? 0 : code.intValue();
    }

    /**
     * Returns the keyword of the current code, looked up in
     * codeKeywords.  A zero code and an unknown code get fixed
     * strings, the latter followed by the code.  Subclasses are
     * free to override this if they wish.
     * @return the keyword.
     */
    @Override
    public String keywordOf()
    {
	if (code == 0)
	    return keywords[24];
	final String keyword = (String) codeKeywords.get(new Integer(code));
	return keyword == null ? keywords[26]+code : keyword;
    }

    /**
     * Initialize the keyword maps.
     */
static { keywordCodes = new java.util.HashMap(); java.util.Map.Entry entry; keywordCodes.put(keywords[8], new Integer(0x3e8)); keywordCodes.put(keywords[18], new Integer(0x3e9)); keywordCodes.put(keywords[15], new Integer(0x3ea)); keywordCodes.put(keywords[7], new Integer(0x3eb)); keywordCodes.put(keywords[10], new Integer(0x3ec)); keywordCodes.put(keywords[5], new Integer(0x3fc)); keywordCodes.put(keywords[21], new Integer(0x3ed)); keywordCodes.put(keywords[17], new Integer(0x3ee)); keywordCodes.put(keywords[9], new Integer(0x3ef)); keywordCodes.put(keywords[12], new Integer(0x3f0)); keywordCodes.put(keywords[22], new Integer(0x3f1)); keywordCodes.put(keywords[13], new Integer(0x3f2)); keywordCodes.put(keywords[20], new Integer(0x3fd)); keywordCodes.put(keywords[3], new Integer(0x3f3)); keywordCodes.put(keywords[19], new Integer(0x3f4)); keywordCodes.put(keywords[25], new Integer(0x3f5)); keywordCodes.put(keywords[11], new Integer(0x3f6)); keywordCodes.put(keywords[4], new Integer(0x3f7)); keywordCodes.put(keywords[0], new Integer(0x3f8)); keywordCodes.put(keywords[2], new Integer(0x3f9)); keywordCodes.put(keywords[1], new Integer(0x3fa)); keywordCodes.put(keywords[16], new Integer(0x3fb)); keywordCodes.put("", new Integer(0x8)); keywordCodes.put(keywords[6], new Integer(0x3fe)); keywordCodes.put(keywords[14], new Integer(0x3ff)); keywordCodes.put(keywords[23], new Integer(0x400)); codeKeywords = new java.util.HashMap(); java.util.Iterator iterator = keywordCodes.entrySet().iterator(); while (iterator.hasNext()) { entry = (java.util.Map.Entry)iterator.next(); codeKeywords.put(entry.getValue(), entry.getKey()); } }
}
