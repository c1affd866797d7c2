/*
 * Reads one logical entry at a time from a shared line-numbered reader, joining a starting line
 * with the following lines that classify as type 0 until a line of another type appears; the
 * reader is then reset to that line. Each line is typed by testing its trimmed text against
 * prefixes from a string table built once when the class loads. Entries of types other than 0 and
 * 8 are split into tokens, where key=value becomes three entries. A later call to buildProperties
 * divides those tokens into leading options and a table of named properties. toString renders
 * every field for messages.
 */
package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.support.Constants;

/**
 * Only the protected constructor creates instances, and each construction consumes lines from the
 * reader it is given, so successive constructions walk the input entry by entry.
 */
public class LicenseEntry implements LicenseConstants, Constants {

    /**
     * Starts non-null; set to null only when the input ends before any line was gathered, which
     * hasContent reports.
     */
    private String content = "";

    /**
     * Taken before any read, so this is the count of lines the reader had already consumed when
     * the entry began.
     */
    private int lineNumber;

    /**
     * Stays null for types 0 and 8; buildProperties, indexOfAny and tokenAt all need it set.
     */
    private Vector tokens;

    private int lineType;

    private String source;

    private Vector options;

    /**
     * Created only when buildProperties finds at least one named property, otherwise left null.
     */
    private Hashtable properties;

    /**
     * Filled once by the static block with 29 entries, used as line prefixes, tokenizer
     * delimiters, an error text and display labels.
     */
    private static final String[] strings;

    static{
        String[] decoded = new String[29];
        int stringsCount = 0;
        String encodedStrings = "";
        int encodedLength = encodedStrings.length();
        int groupLength = 16;
        int encodedIndex = -1;
        int xorKey = 253;
        boolean lastBlock = false;
        // every group after the first of a block is prefixed by its length
        while(true){
            // The pre-increment skips the length character between groups. For example, a first
            // group at 0 to 15 followed by the value 5 at index 16 makes the next group run from
            // 17 to 21.
            String group = encodedStrings.substring(++encodedIndex, encodedIndex + groupLength);
            decoded[stringsCount++] = decodeString(xorKey, decodeChars(group));
            if ((encodedIndex += groupLength) < encodedLength) {
                groupLength = encodedStrings.charAt(encodedIndex);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // second block of encoded strings
            encodedStrings = "";
            encodedLength = encodedStrings.length();
            // Restarting at -1 makes the pre-increment begin this block at index 0; lastBlock
            // stops the loop once this block is used up.
            groupLength = 18;
            encodedIndex = -1;
            xorKey = 120;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Reads until the entry is complete and leaves the reader at the first line of the next entry,
     * or at end of input.
     */
    protected LicenseEntry(LineNumberReader reader, String source)
            throws IOException {
        lineNumber = reader.getLineNumber();
        this.source = source;
        StringBuffer buffer = new StringBuffer();
        boolean inMultipleLineContinuation = false;
        while (true) {
            if (inMultipleLineContinuation) {
                // Marking before each later read lets a line that starts a new entry be pushed
                // back; reset only works if that line fits within the 10000-character read-ahead
                // limit.
                reader.mark(10000);
            }
            String currentLine = reader.readLine();
            // If lines were already gathered, the check below the loop sets content again from the
            // buffer, so only an entry with nothing read stays null.
            if (currentLine == null) {
                content = null;
                break;
            }
            int type = classifyLine(currentLine);
            boolean hasNoContent = type == 0;
            if (inMultipleLineContinuation && !hasNoContent) {
                // the line starts the next entry; rewind to it
                reader.reset();
                break;
            }
            // A type 0 line met first forms a one-line entry and is kept untrimmed.
            if ((!inMultipleLineContinuation) && hasNoContent) {
                lineType = type;
                buffer.append(currentLine);
                break;
            }
            // Reached only as the first line, since any non-zero type during a continuation is
            // pushed back above; the raw line is its own entry.
            if (type == 8) {
                lineType = type;
                buffer.append(currentLine);
                break;
            }
            if ((!inMultipleLineContinuation) && (!hasNoContent)) {
                lineType = type;
                inMultipleLineContinuation = true;
            }
            String trimmed = currentLine.trim();
            if (trimmed.endsWith(""))
                trimmed = trimmed.substring(0,trimmed.length()-1).trim();
            // Each piece gets a leading space and the buffer is trimmed at the end, so pieces are
            // joined by single spaces.
            buffer.append(" "+trimmed);
        }
        if (buffer.length() > 0) {
            content = new String(buffer).trim();
            // Types 8 and 0 skip tokenizing, leaving tokens null.
            if (lineType == 8) {
                return;
            }
            if (lineType == 0) {
                return;
            }
            tokens = splitTokens(content);
        }
    }

    protected String getContent() {
        return content;
    }

    protected int getLineNumber() {
        return lineNumber;
    }

    protected Vector getTokens() {
        return tokens;
    }

    protected int getLineType() {
        return lineType;
    }

    protected String getSource() {
        return source;
    }

    protected boolean hasContent() {
        return content != null;
    }

    /**
     * A blank line is 0; otherwise the prefixes are tested in order and the first match decides,
     * with type 6 also taking an exact match of strings[12]. No path returns 7.
     */
    private static int classifyLine(String currentLine) {
        String trimmed = currentLine.trim();
        if (trimmed.length() <= 0)
            return 0;
        if (trimmed.startsWith(strings[26]))
            return 1;
        if (trimmed.startsWith(strings[14])
         || trimmed.startsWith(strings[2]))
            return 2;
        if (trimmed.startsWith(strings[13]))
            return 3;
        if (trimmed.startsWith(strings[4])
         || trimmed.startsWith(strings[23]))
            return 4;
        if (trimmed.startsWith(strings[8]))
            return 5;
        if (trimmed.equals(strings[12])
        || trimmed.startsWith(strings[9]))
            return 6;
        if (trimmed.startsWith(""))
            return 8;
        return 0;
    }

    /**
     * Delimiters come back as tokens because returnDelims is true, and plain delimiters are
     * dropped. One special delimiter switches to the option delimiters and gathers text until
     * another of those delimiters appears, adding the gathered text as one entry.
     */
    private static Vector splitTokens(String content) {
        String separators = strings[25];
        String optionSeparators = strings[22];
        Vector list = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(content,
                separators, true);
        int currentTokenIndex = -1;
        int keywordIndex = -2;
        while (tokenizer.hasMoreTokens()) {
            currentTokenIndex++;
            // Passing the delimiters on every call restores them after the inner loop switched to
            // optionSeparators.
            String currentToken = tokenizer.nextToken(separators);
            if (!contains(currentToken, separators)) {
                int assignmentIndex = currentToken.indexOf('=');
                // Requiring a position above 0 keeps a token that starts with '=' whole. For
                // example, "K=V" adds K, a marker entry and V.
                if (assignmentIndex > 0) {
                    list.add(currentToken.substring(0, assignmentIndex));
                    list.add("");
                    list.add(currentToken.substring(assignmentIndex + 1));
                    keywordIndex = currentTokenIndex;
                } else {
                    list.add(currentToken);
                }
            } else if (currentToken.equals("")) {
                // When this delimiter directly follows a key= token and the last entry equals the
                // same literal, that entry is removed so the gathered text takes the value's
                // place. currentTokenIndex counts only tokens read by the outer loop.
                if (currentTokenIndex == (keywordIndex + 1)
                        && ((String) list.elementAt(list.size() - 1))
                                .equals("")) {
                    list.removeElementAt(list.size() - 1);
                }
                StringBuffer qualifierBuffer = new StringBuffer();
                boolean added = false;
                while (tokenizer.hasMoreTokens()) {
                    String optionToken = tokenizer
                            .nextToken(optionSeparators);
                    if (contains(optionToken, optionSeparators)) {
                        // This delimiter also consumes the next token: if that token matches too,
                        // one copy is kept, otherwise both are kept, and gathering goes on.
                        if (optionToken.equals("")) {
                            String nextOptionToken = tokenizer
                                    .nextToken(optionSeparators);
                            if (nextOptionToken.equals("")) {
                                qualifierBuffer.append(nextOptionToken);
                            } else {
                                qualifierBuffer.append(optionToken);
                                qualifierBuffer.append(nextOptionToken);
                            }
                            continue;
                        }
                        list.add(new String(qualifierBuffer));
                        added = true;
                        break;
                    }
                    qualifierBuffer.append(optionToken);
                }
                // Input that ends before a closing delimiter still adds what was gathered.
                if (!added) {
                    list.add(new String(qualifierBuffer));
                }
            }
        }
        return list;
    }

    /**
     * True when s occurs anywhere in list, which for a one-character token means it is one of the
     * delimiters.
     */
    private static boolean contains(String s, String list) {
        return list.indexOf(s) != -1;
    }

    /**
     * Needs tokens to be set. With tokens A, B, K, marker, V and names {K}, A and B become options
     * and K maps to the decoded V; if no name matches, every token becomes an option.
     */
    protected void buildProperties(String[] propertiesToExpand) {
        int propertyIndex = indexOfAny(propertiesToExpand, 0);
        if (propertyIndex == -1) {
            collectOptions(0, tokens.size());
            return;
        }
        collectOptions(0, propertyIndex);
        properties = new Hashtable();
        do {
            String nextToken = tokenAt(propertyIndex);
            if (nextToken == null) {
                properties.put(tokens.elementAt(propertyIndex), "");
                break;
            }
            if (nextToken.equals("")) {
                nextToken = tokenAt(propertyIndex + 1);
                if (nextToken == null) {
                    // A name followed by the marker with nothing after it fails, and the message
                    // includes this entry's full description.
                    throw new RuntimeException(strings[17]
                            + toString());
                }
                properties.put(tokens.elementAt(propertyIndex), Codec.decode(nextToken, true));
                continue;
            }
            properties.put(tokens.elementAt(propertyIndex), "");
        } while ((propertyIndex = indexOfAny(propertiesToExpand, propertyIndex + 1)) != -1);
    }

    /**
     * Gives the token after index, or null when index is the last position or beyond.
     */
    private String tokenAt(int index) {
        if ((index + 1) >= tokens.size())
            return null;
        return (String) tokens.elementAt(index + 1);
    }

    /**
     * Returns -1 for null names, a start past the end, or a list of one token or fewer, so a
     * single-token entry yields only options.
     */
    private int indexOfAny(String[] values,
            int startIndex) {
        if (values != null && startIndex < tokens.size() && tokens.size() > 1) {
            for (int index = startIndex; index < tokens.size(); index++) {
                for (int comparisonIndex = 0; comparisonIndex < values.length; comparisonIndex++) {
                    if (((String) tokens
                    .elementAt(index)).equals(values[comparisonIndex])) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds options from tokens start up to end. A token followed by the marker and a third
     * token is joined into one value and skips three places; every value is passed through
     * Codec.decode.
     */
    private void collectOptions(int start, int end) {
        options = new Vector();
        int index = start;
        while (index < end) {
            String value = (String) tokens.elementAt(index);
            int step = 1;
            if (tokens.size() > (index + 1)) {
                String nextValue = (String) tokens.elementAt(index + 1);
                if (nextValue.equals("")
                        && tokens.size() > (index + 2)) {
                    value = value.concat(""
                            + (String) tokens.elementAt(index + 2));
                    step = 3;
                }
            }
            index += step;
            value = Codec.decode(value, true);
            options.add(value);
        }
    }

    protected Vector getOptions() {
        return options;
    }

    protected Hashtable getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // Uses strings[11] in place of a null source.
        return strings[27] + getContent() + "\n"
                + strings[6] + describeTokens() + "\n"
                + strings[28] + getLineNumber() + "\n"
                + strings[16]
                + (source == null ? strings[11]
                        : source) + "\n" + strings[10] + describeType()
                + "\n" + strings[15] + describeOptions() + "\n" +
                strings[19] + describeProperties() +
                strings[20];
    }

    private String describeProperties() {
        if (properties == null)
            return strings[3];
        return properties.toString();
    }

    /**
     * Null or empty lists give strings[3]; each element otherwise gets the strings[1] prefix and a
     * newline.
     */
    private String formatList(Vector list) {
        if ((list == null) || (list.size() == 0))
            return strings[3];
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        do {
            buffer.append(strings[1] + (String)list.elementAt(index) + "\n");
        } while ((++index) < list.size());
        return new String(buffer);
    }

    private String describeOptions() {
        if (options == null)
            return strings[3];
        return formatList(options);
    }

    private String describeTokens() {
        return formatList(tokens);
    }

    /**
     * Types 5 and 8 have no label and fall through to strings[0] followed by the number.
     */
    private String describeType() {
        if (lineType == 1) {
            return strings[18];
        }
        if (lineType==2) {
            return strings[24];
        }
        if (lineType==3) {
            return strings[21];
        }
        if (lineType==4) {
            return strings[5];
        }
        if (lineType==6) {
            return strings[12];
        }
        if (lineType==0) {
            return strings[7];
        }
        return strings[0]+ lineType;
    }

    /**
     * Only a one-character group gets this extra XOR with 0x5b; longer groups are returned
     * unchanged.
     */
    private static char[] decodeChars(String encodedString){
        char[] encodedChars = encodedString.toCharArray();
        if(encodedChars.length < 2){
            encodedChars[0] = (char)(encodedChars[0]^0x5b);
        }
        return encodedChars;
    }


    /**
     * XORs each character with the key combined with one of seven constants chosen by position
     * modulo 7, then interns the result.
     */
    private static String decodeString(int xorKey,  char[] encodedChars){
        int index = 0;
        int keyIndex = xorKey;
        for(int y = encodedChars.length; y > index; index++){
            switch(index%7){
                case 0:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^19));
                    break;
                case 1:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^103));
                    break;
                case 2:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^115));
                    break;
                case 3:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^153));
                    break;
                case 4:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^230));
                    break;
                case 5:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^135));
                    break;
                default:
                    encodedChars[index] = (char)(encodedChars[index]^(keyIndex^91));
                    break;
            }
        }
        return new String(encodedChars).intern();
    }
}
