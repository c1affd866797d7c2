package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.Callback;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A single entry of a license file, possibly made of several continued
 * lines, together with its tokens, decoded tokens and attributes.
 */

public class LicenseEntry implements Describable, Callback {
    /**
     * The text of the entry, with continued lines joined.
     */
    private String text = "";

    /**
     * The line number at which the entry starts.
     */
    private int lineNumber;

    /**
     * The text of the entry split into tokens.
     */
    private Vector tokens;

    /**
     * The keyword type of the entry, as computed by keywordType.
     */
    private int type;

    /**
     * The path of the file that contains this entry.
     */
    private String fileName;

    /**
     * The tokens after decoding with Callbacks.unescape.
     */
    private Vector decodedTokens;

    /**
     * Attribute names mapped to their decoded values, or to the empty
     * string if the attribute has no value.
     */
    private Hashtable attributes;

    /**
     * Decoded string table.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0004';
        int pos = -1;
        nextPart:
        while (true) {
            int key = 106;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int segment = -1;
            while (true) {
                String value = decryptString( key, toXorChars( part ) );
                switch (segment) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += partLength) < dataLength) {
                        partLength = data.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break nextPart;
                default:
                    decoded[count++] = value;
                    if ((pos += partLength) < dataLength) {
                        partLength = data.charAt(pos);
                        continue nextPart;
                    }
                    // The second block of data uses another key
                    data = "";
                    dataLength = "".length();
                    partLength = '\u0007';
                    pos = -1;
                    break;
                }
                key = 13;
                pos++;
                part = data.substring(pos, pos + partLength);
                segment = 0;
            }
        }
    }
    /**
     * Create an entry from the reader, starting at its current line, and
     * join the following non-keyword lines to it.
     */
    protected LicenseEntry(LineNumberReader in, String fileName) throws IOException {
        String line;
        boolean firstTime = true;
        StringBuffer sb = new StringBuffer();

        lineNumber = in.getLineNumber();
        this.fileName = fileName;

        while(true) {
            // Remember the position so that the next entry's line can be handed back
            if (!firstTime) {
                in.mark(10000);
            }
            line = in.readLine();
            if (line == null) {
                text = null;
                break;
            }
            int featureType = keywordType(line);
            if (!(firstTime || featureType == 0)) {
                // A keyword line after the first one starts the next entry
                in.reset();
                break;
            }
            if (firstTime && featureType == 0) {
                type = featureType;
                sb.append(line);
                break;
            }
            if (featureType == 8) {
                type = featureType;
                sb.append(line);
                break;
            }
            if (firstTime && featureType != 0) {
                type = featureType;
                firstTime = false;
            }
            line = line.trim();
            if (line.endsWith("")) {
                line = line.substring(0, line.length() - 1).trim();
            }
            sb.append(" " + line);
        }
        if (sb.length() <= 0) {
            return;
        }
        text = new String(sb).trim();
        if (type == 8) {
            return;
        }
        // Only keyword entries are tokenized
        if (type == 0) {
            return;
        }
        tokens = tokenize(text);
    }

    /**
     * Get the textual line or concatenated line.
     */
    protected String getText() {
        return text;
    }
    /**
     * Get the line number within the file .
     */
    protected int getLineNumber() {
        return lineNumber;
    }
    /**
     * Get the vector of tokens.
     */
    protected Vector getTokens() {
        return tokens;
    }
    /**
     * Get the keyword type of the entry.
     */
    protected int getType() {
        return type;
    }
    /**
     * Get the path of the file that contains this entry.
     */
    protected String getFileName() {
        return fileName;
    }
    /**
     * Return true if this entry has text.
     */
    protected boolean hasText() {
        return text != null;
    }

    /**
     * Classify a line by its leading keyword.  This will return 0 if
     * no keyword matches.
     */
    private static int keywordType( String line ) {
    line= line.trim();
        if (line.length() <= 0) {
            return 0;
        } else {
            if (line.startsWith( strings[26])) {
                return 1;
            }
        }
        if (line.startsWith( strings[27] ) ||
            line.startsWith( strings[24] ) ) {
            return 2;
        } else if (line.startsWith( strings[3] ))
            return 3;
        else if (line.startsWith(strings[8]) ||
            line.startsWith(strings[20]) )
            return 4;
        else if (line.startsWith(strings[10]))
            return 5;
        else if (line.equals(strings[2]) ||
             line.startsWith(strings[7])) {
            return 6;
        } else if (line.startsWith("")) {
            return 8;
        }
        return 0;
    }

    /**
     * Break a string up into its tokens.  A token containing an equals
     * sign is split into name, separator and value; quoted parts are
     * collected into a single token.
     */
    private static Vector tokenize(String line) {
        Vector v = new Vector();
    String DELIM= strings[11];
    String QDELIM= strings[6];
        StringTokenizer tokens = new StringTokenizer(line, DELIM, true);
        String token;
        StringBuffer buffer;
        boolean wroteBuffer;
        int index = -1;
        int equalsIndex = -2;
        while( tokens.hasMoreTokens() ) {
            index++;
            token = tokens.nextToken(DELIM);
            if (!contains(token, DELIM)) {
                int equalsIdx = token.indexOf( '=' );
                if( equalsIdx > 0 ) {
                    v.add( token.substring( 0, equalsIdx ) );
                    v.add( "" );
                    v.add( token.substring( equalsIdx + 1 ) );
                    equalsIndex= index;
                }
                else {
                    v.add(token);
                }
                continue;
            }
            if (!token.equals("")) {
                continue;
            }
            if (index == equalsIndex + 1 &&
                    ((String) v.elementAt(v.size() - 1)).equals("")) {
                v.removeElementAt(v.size() - 1);
            }
            buffer = new StringBuffer();
            wroteBuffer = false;
            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken(QDELIM);
                if (contains(token, QDELIM)) {
                    if (token.equals("")) {
                        String dquote = tokens.nextToken(QDELIM);
                        if (dquote.equals("")) {
                            buffer.append(dquote);
                        } else {
                            buffer.append(token);
                            buffer.append(dquote);
                        }
                        continue;
                    }
                    v.add(new String(buffer));
                    wroteBuffer = true;
                    break;
                } else {
                    buffer.append(token);
                }
            }
            if (!wroteBuffer)
                v.add(new String(buffer));
        }
        return v;
    }
    private static boolean contains( String string, String guy ) {
        return guy.indexOf( string ) != -1;
    }

    protected void buildAttributes(String attribs[]) {
        int startAttribs = indexOfAny(attribs, 0);
        if (startAttribs == -1) {
            decodeTokens(0, tokens.size());
            return;
        } else {
            decodeTokens(0, startAttribs);
            attributes = new Hashtable();
            int i = startAttribs;
            String thisVal;
            while (true) {
                thisVal = valueAt(i);
                if (thisVal == null) {
                    // Last token, the attribute has no value
                    attributes.put(tokens.elementAt(i), "");
                    break;
                }
                if (thisVal.equals("")) {
                    thisVal = valueAt(i + 1);
                    if (thisVal == null)
                        throw new RuntimeException(strings[14] + this.toString());
                    attributes.put(tokens.elementAt(i), Callbacks.unescape(thisVal, true));
                } else {
                    attributes.put(tokens.elementAt(i), "");
                }
                i = indexOfAny(attribs, i + 1);
                if (i == -1)
                    break;
            }
        }
    }

    /**
     * Given a position, get the token after it, or null if there is none.
     */
    private String valueAt(int idx) {
        if (idx + 1 >= tokens.size())
            return null;
        return (String) tokens.elementAt(idx + 1);
    }

    private int indexOfAny(String guys[], int start) {
        if (guys == null || start >= tokens.size() || tokens.size() < 2)
            return -1;
        for (int i = start; i < tokens.size(); i++) {
            for (int j = 0; j < guys.length; j++) {
                if (((String) tokens.elementAt(i)).equals(guys[j]))
                    return i;
            }
        }
        return -1;
    }

    private void decodeTokens(int start, int end) {
        decodedTokens = new Vector();
        for (int i = start; i < end; ) {
            String token = (String) tokens.elementAt(i);
            if (tokens.size() > i + 1) {
                String possibleToken = (String) tokens.elementAt(i + 1);
                if (possibleToken.equals("") && tokens.size() > i + 2) {
                    token = token + "" + (String) tokens.elementAt(i + 2);
                    i += 3;
                } else {
                    i++;
                }
            } else {
                i++;
            }
            String unescaped = Callbacks.unescape(token, true);
            decodedTokens.add(unescaped);
        }
    }

    /**
     * Get the decoded tokens.
     */
    protected Vector getDecodedTokens() {
        return decodedTokens;
    }
    /**
     * Get the attributes.
     */
    protected Hashtable getAttributes() {
        return attributes;
    }

    /**
     * Create a String representation of this LicenseEntry.
     */
    @Override
    public String toString() {
        StringBuilder sb= new StringBuilder();
        sb.append( strings[17]).append(getText()).append( "\n" )
                .append( strings[9]).append(tokensString()).append( "\n" )
                .append(strings[1]).append(getLineNumber()).append( "\n" )
                .append(strings[19]).append(fileName == null ? strings[0] : fileName).append("\n")
                .append(strings[5]).append(typeName()).append("\n")
                .append(strings[16]).append(decodedTokensString()).append("\n")
                .append(strings[22]).append(attributesString()).append(strings[13]);
        return sb.toString();
    }

    private String attributesString() {
        if (attributes == null)
            return strings[18];
        return attributes.toString();
    }
    private String formatList(Vector tokens) {
        if (tokens == null || tokens.size() == 0)
            return strings[18];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++) {
            sb.append(strings[12] + (String) tokens.elementAt(i) + "\n");
        }
        return new String(sb);
    }
    private String decodedTokensString() {
        if (decodedTokens == null)
            return strings[18];
        return formatList(decodedTokens);
    }
    private String tokensString() {
        return formatList(tokens);
    }
    private String typeName() {
            if (type == 1) {
                return strings[21];
            }
            if (type == 2) {
                return strings[23];
            }
        if (type == 3) {
            return strings[15];
        }
        if (type == 4) {
            return strings[25];
        }
        if (type == 6) {
            return strings[2];
        }
        if (type == 0) {
            return strings[4];
        }
                    return strings[28] + type;
    }

    private static char[] toXorChars( String s ) {
            char []cs= s.toCharArray();
            if( cs.length<2 ) cs[ 0 ]= (char)( 0x6b ^ cs[ 0 ] );
            return cs;
    }
    private static String decryptString( int xorKey, char[] cs ) {
            int i;
            int key= xorKey;
        for( i= 0; i<cs.length; i++ ) {
            int mask;
            switch (i % 7) {
            case 0: mask= 0x5c; break;
            case 1: mask= 0x1e; break;
            case 2: mask= 0x0d; break;
                case 3: mask= 0x6a; break;
                case 5: mask= 0x7c; break;
                case 4: mask= 0x84; break;
            case 6: mask= 0x6b; break;
            default: mask= 0; // Could never happen
            }
            cs[i]= (char)( cs[i] ^ ( key ^ mask ) );
        }
        return ( new String( cs ) ).intern();
    }
}
