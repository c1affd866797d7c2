/*
 * Reads one logical record from a LineNumberReader: a keyword line plus any following lines that
 * carry no known keyword, joined with single spaces after each is trimmed and a trailing backslash
 * dropped. A comment line, or a line with no keyword seen first, forms a record of its own.
 * Keyword records are split by tokenize into words, quoted strings and name, =, value triples. A
 * caller then runs parseKeywordParameters with the keyword names it accepts, which splits those
 * tokens into positional and keyword parameters for the getters. toString gives a multi-line debug
 * dump.
 */
package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.lictext.LicenseElement;
import com.sellevia.flexlm.util.Constants;

/**
 * A class used internally to read a line from a license file.
 * <p>
 * Continuation lines are joined to the line they follow, and the result
 * is split into tokens, positional parameters and keyword parameters.
 */
public class RawLicenseLine implements Sendable, Constants {
    private String line = "";
    private int lineNumber;
    private Vector tokens;
    private int type;
    private String fileName;
    private Vector positionalParameters;
    private Hashtable keywordParameters;

    protected RawLicenseLine (LineNumberReader reader, String parmFileName) throws IOException {
        // Taken before reading, so it counts the lines consumed ahead of this record.
        // LineNumberReader restores its count on reset, so a pushed-back line is not counted
        // twice.
        lineNumber = reader.getLineNumber();
        fileName = parmFileName;
        StringBuffer b = new StringBuffer();
        int recTypeThisRecord;
        boolean recordStarted = false;
        // Each pass reads one physical line. Once a record has started, the stream is marked
        // before the read so that the first line of the next record can be pushed back; the mark
        // holds for up to 10000 characters of read-ahead.
        while (true) {
            if (recordStarted) {
                reader.mark(10000);
            }
            String nextLine = reader.readLine();
            // At end of input line becomes null, but a record already gathered in b overwrites it
            // below, so only a read that gathered nothing leaves isValid false.
            if (nextLine == null) {
                line = null;
                break;
            }
            recTypeThisRecord = parseType(nextLine);
            // lines without a known keyword continue the current record
            boolean continuation = recTypeThisRecord == 0;
            // A keyword or comment line after the record has started belongs to the next record
            // and is pushed back.
            if (recordStarted && !continuation) {
                reader.reset();
                break;
            }
            // A first line with no keyword, including a blank line, is a record of its own with
            // type 0; a blank one leaves line empty but still valid.
            if (!recordStarted && continuation) {
                type = recTypeThisRecord;
                b.append(nextLine);
                break;
            }
            // This is reached only before a record has started, so a comment line stands alone; a
            // comment after a keyword line was already pushed back above.
            if (recTypeThisRecord == 8) {
                type = recTypeThisRecord;
                b.append(nextLine);
                break;
            }
            if (!recordStarted && !continuation) {
                type = recTypeThisRecord;
                recordStarted = true;
            }
            // Each physical line is trimmed, a trailing backslash and the spaces before it are
            // removed, and the rest is appended after one space: FEATURE f v \ followed by 1.0 x
            // gives FEATURE f v 1.0 x. The backslash is optional, since continuation depends only
            // on the next line's keyword.
            String building = nextLine.trim();
            if (building.endsWith("\\")) {
                building = building.substring(0, building.length() - 1);
                building = building.trim();
            }
            b.append(" " + building);
        }
        if (b.length() > 0) {
            line = (new String(b)).trim();
            // Only keyword records are tokenized; comments and unknown lines keep tokens null.
            if ((type != 8) && (type != 0)) {
                tokens = tokenize(line);
            }
        }
    }

    protected String getLine() {
        return line;
    }

    protected int getLineNumber() {
        return lineNumber;
    }

    protected Vector getTokens() {
        return tokens;
    }

    protected int getType() {
        return type;
    }

    protected String getFileName() {
        return fileName;
    }

    protected boolean isValid() {
        return line != null;
    }

    // Line types: 0 unknown, 1 SERVER, 2 VENDOR or DAEMON, 3 PACKAGE,
    // 4 FEATURE or INCREMENT, 5 UPGRADE, 6 USE_SERVER, 8 comment.
    private static int parseType (String input) {
        // Keywords are matched case-sensitively after trimming, and each needs a following space,
        // so FEATUREX is type 0. USE_SERVER may also stand alone, and an empty or all-blank line
        // is type 0.
        int sourceType = 0;
        String t = input.trim();
        if (t.length() > 0) {
            if (t.startsWith("SERVER ")) {
                sourceType = 1;
            } else if (t.startsWith("VENDOR ")) {
                sourceType = 2;
            } else if (t.startsWith("DAEMON ")) {
                sourceType = 2;
            } else if (t.startsWith("PACKAGE ")) {
                sourceType = 3;
            } else if (t.startsWith("FEATURE ")) {
                sourceType = 4;
            } else if (t.startsWith("INCREMENT ")) {
                sourceType = 4;
            } else if (t.startsWith("UPGRADE ")) {
                sourceType = 5;
            } else if (t.equals("USE_SERVER") || t.startsWith("USE_SERVER ")) {
                sourceType = 6;
            } else if (t.startsWith("#")) {
                sourceType = 8;
            } else {
                sourceType = 0;
            }
        }
        return sourceType;
    }

    private static Vector tokenize (String input) {
        Vector result = new Vector();
        String delimiters = " \"\t\r\n\f";
        String moreDelimiters = "\"\\";
        // Delimiters are returned as tokens, so whitespace and quotes are seen and can switch the
        // tokenizer between its outer and quoted modes.
        StringTokenizer st = new StringTokenizer(input, delimiters, true);
        int quoteIndex = -2;
        int thisIndex = -1;
        while (st.hasMoreTokens()) {
            ++thisIndex;
            String token = st.nextToken(delimiters);
            if (!isDelimiter(token, delimiters)) {
                // An unquoted word with = after its first character becomes name, =, value:
                // port=27000 gives port, =, 27000, and opt= gives opt, = and an empty string.
                // quoteIndex records the position of that word.
                int equalPos = token.indexOf('=');
                if (equalPos > 0) {
                    result.add(token.substring(0, equalPos));
                    result.add("=");
                    result.add(token.substring(equalPos + 1));
                    quoteIndex = thisIndex;
                } else {
                    result.add(token);
                }
                continue;
            }
            // Whitespace delimiters are dropped; only a double quote opens a quoted string.
            if (!token.equals("\"")) continue;
            // When a quote directly follows a split word with an empty value, that empty value is
            // removed so the quoted text takes its place: opt="a b" gives opt, =, a b.
            if ((thisIndex == quoteIndex + 1) &&
                            result.elementAt(result.size() - 1).equals("")) {
                // remove redundant empty token
                result.removeElementAt(result.size() - 1);
            }
            StringBuffer b = new StringBuffer();
            boolean gotToken = false;
            // Inside quotes only quote and backslash delimit, so spaces and tabs are kept. The
            // delimiter set stays switched until the outer loop's next nextToken call restores it.
            while (st.hasMoreTokens()) {
                token = st.nextToken(moreDelimiters);
                if (!isDelimiter(token, moreDelimiters)) {
                    b.append(token);
                    continue;
                }
                if (!token.equals("\\")) {
                    result.add(new String(b));
                    gotToken = true;
                    break;
                }
                // A backslash before a quote yields a literal quote; before any other text, both
                // the backslash and that text are kept.
                String escaped = st.nextToken(moreDelimiters);
                if (escaped.equals("\"")) {
                    b.append(escaped);
                    continue;
                }
                b.append(token);
                b.append(escaped);
            }
            // An unclosed quote keeps the text gathered up to the end of input as the last token.
            if (!gotToken) {
                result.add(new String(b));
            }
        }
        return result;
    }

    private static boolean isDelimiter (String candidate, String delimiters) {
        return delimiters.indexOf(candidate) != -1;
    }

    /**
     * Tokens before the first listed keyword become positional parameters. From each keyword on,
     * the keyword maps to the normalized token after an =, or to an empty string when no =
     * follows. With keywords port and tokens VENDOR v port = 27000, the positional parameters are
     * VENDOR and v, and port maps to 27000. A null keyword array makes every token positional, and
     * tokens must be present, so this works only on keyword records.
     */
    protected void parseKeywordParameters(String[] keywords) {
        int keywordIx = findKeyword(keywords, 0);
        if (keywordIx == -1) {
            parsePositionalParameters(0, tokens.size());
            return;
        }
        parsePositionalParameters(0, keywordIx);
        keywordParameters = new Hashtable();
        // Each search restarts one past the current keyword, and a keyword that appears twice
        // keeps its later value.
        for (int ix = keywordIx; ix != -1; ix = findKeyword(keywords, ix + 1)) {
            String nextToken = getTokenAt(ix);
            if (nextToken == null) {
                keywordParameters.put(tokens.elementAt(ix), "");
                break;
            } else if (nextToken.equals("=")) {
                nextToken = getTokenAt(ix + 1);
                // An = with nothing after it cannot be parsed and fails unchecked with this line's
                // debug dump.
                if (nextToken == null) {
                    throw new RuntimeException("bad tokens:\n" + toString());
                }
                keywordParameters.put(tokens.elementAt(ix), LicenseElement.normalizeWhitespace(nextToken, true));
            } else {
                keywordParameters.put(tokens.elementAt(ix), "");
            }
        }
    }

    // Returns the token following position `ix`, or null if there is none.
    private String getTokenAt (int ix) {
        if (ix + 1 >= tokens.size()) return null;
        return (String) tokens.elementAt(ix + 1);
    }

    // Starting at location `start`, find the next (or first) keyword in `tokens`.
    //
    private int findKeyword(String[] keywords, int start) {
        // Keywords match case-sensitively. A start past the last token, or a line of fewer than
        // two tokens, finds nothing.
        if (keywords == null || start >= tokens.size() || tokens.size() < 2) return -1;
        // The outer loop runs over tokens, so the earliest matching token wins whatever order the
        // keywords are listed in.
        for (int j = start; j < tokens.size(); j++) {
            for (int k = 0; k < keywords.length; k++) {
                if (((String) tokens.elementAt(j)).equals(keywords[k]))
                    return j;
            }
        }
        return -1;
    }

    private void parsePositionalParameters(int startIx, int stopIx) {
        positionalParameters = new Vector();
        int ix = startIx;
        String targ;
        // A token followed by = and a further token is joined into one parameter and all three are
        // consumed: a, =, b gives a=b. A trailing = with no value is kept as its own parameter
        // after the preceding word.
        while (ix < stopIx) {
            targ = (String) tokens.elementAt(ix);
            int lookAhead = (tokens.size() > ix + 1) ? 1 : 0;
            int conditional = 0;
            if (lookAhead != 0) {
                conditional = ((String) tokens.elementAt(ix + 1)).equals("=") ? 1 : 0;
            }
            int forcedSkip = (conditional != 0 && tokens.size() > ix + 2) ? 1 : 0;
            if (forcedSkip != 0) {
                targ = targ + "=" + (String) tokens.elementAt(ix + 2);
                ix += 3;
            } else {
                ++ix;
            }
            String tok = LicenseElement.normalizeWhitespace(targ, true);
            positionalParameters.add(tok);
        }
    }

    protected Vector getPositionalParameters() {
        return positionalParameters;
    }

    protected Hashtable getKeywordParameters() {
        return keywordParameters;
    }

    @Override
    public String toString() {
        // Debug dump of every field, one per line, with lists indented and missing ones shown as
        // none.
        StringBuilder b = new StringBuilder();
        b.append("LicenseLine{\n"
                 + "line=" + getLine() + "\n"
                 + "tokens=" + describeTokens() + "\n"
                 + "lineNumber=" + getLineNumber() + "\n"
                 + "filename=" + (fileName == null ? "null" : fileName) + "\n"
                 + "type=" + describeType() + "\n"
                 + "positionalParameters=" + describePositional() + "\n"
                 + "keywordParameters=" + describeKeywords() + "\n"
                 + "}");
        return b.toString();
    }

    private String describeKeywords() {
        if (keywordParameters == null)
            return "none";
        return keywordParameters.toString();
    }

    private String formatList(Vector v) {
        if (v == null || v.size() == 0)
            return "none";
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            b.append("  " + (String) v.elementAt(i) + "\n");
        }
        return new String(b);
    }

    private String describePositional() {
        if (positionalParameters == null)
            return "none";
        return formatList(positionalParameters);
    }

    private String describeTokens() {
        return formatList(tokens);
    }

    /**
     * Types 5 and 8 have no label here and print as undefined type followed by the number.
     */
    private String describeType () {
        if (type == 1)
            return "SERVER";
        else if (type == 2)
            return "VENDOR";
        else if (type == 3)
            return "PACKAGE";
        else if (type == 4)
            return "FEATURE";
        else if (type == 6)
            return "USE_SERVER";
        else if (type == 0)
            return "UNKNOWN";
        else
            return "undefined type: " + type;
    }
}
