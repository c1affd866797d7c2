/*
 * Turns a line-oriented source into entries. read takes one keyword line plus the keyword-less
 * lines after it from a LineNumberReader, asking the Named source to classify each line, and uses
 * mark and reset to push back the line that starts the next entry. tokenize splits the joined text
 * into tokens, turning key=value into key, separator and value. parseOptions then divides the
 * tokens into leading values and trailing options kept in flags and settings, with indexOfOption
 * passing the flag-or-setting choice through the mode field. read must run before parseOptions and
 * toString, which use tokens and source, while messages, keywords and patterns come from a string
 * table built once in the static initializer.
 */
package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.Callback;

/**
 * Reads one logical entry, a line and the continuation lines that follow
 * it, from a source and splits it into tokens, values, flags and settings.
 */
public class ReaderBase implements Describable, Callback
{
    /**
     * Classification that source.classify returned for the entry's first line; entries of kind 0
     * and 8 are kept whole and not tokenized.
     */
    protected int kind;

    /**
     * Space-joined, trimmed text of the entry; null only when read found the input already at its
     * end.
     */
    protected String getText() { return text; }

    /**
     * The lines exactly as read, each followed by lineSeparator, before trimming or joining.
     */
    protected String getRawText() { return comments; }

    /**
     * Number of lines the reader had consumed when this object was created, so the entry's first
     * line comes after it.
     */
    protected int getStartLine() { return startLine; }

    protected Vector getTokens() { return tokens; }

    protected int getKind() { return kind; }

    protected String getSourceName() { return sourceName; }

    /**
     * True before read as well, because text starts out empty rather than null.
     */
    protected boolean hasText() { return text != null; }

    protected Vector getValues() { return values; }

    protected Hashtable getFlags() { return flags; }

    protected Hashtable getSettings() { return settings; }


    /**
     * Null until read tokenizes an entry whose kind is neither 0 nor 8.
     */
    private Vector tokens;
    private String text = "";
    private String comments = null;
    private LineNumberReader reader;

    /**
     * Set by read; toString calls its getName, so toString needs read to have run.
     */
    private Named source;
    private Vector values;
    private Hashtable flags;
    private Hashtable settings;
    private int startLine;
    private String sourceName;

    /**
     * Holds the 21 entries built by the static initializer, used as labels, keywords, separator
     * sets and a pattern.
     */
    private final static String[] strings;

    private final static String lineSeparator;

    // Set by indexOfOption; when not 0 the next option goes to the
    // settings instead of the flags.
    //
    private int mode;

    // === Construction ========================================================

    protected ReaderBase( LineNumberReader reader, String sourceName )
    {
        startLine = reader.getLineNumber();
        this.sourceName = sourceName;
        this.reader = reader;
        mode = 0;
    }

    // === Reading =============================================================

    protected void read( Named source )
        throws IOException
    {
        // Kept for toString, which reports the source's name.
        this.source = source;

        // Reads a line with a keyword and all following lines without one.
        // A line that belongs to the next entry is pushed back by resetting
        // the reader to the mark set before reading it.
        //
        boolean strictMode = BaseFeature.strictMode;
        StringBuffer buffer = new StringBuffer();
        StringBuffer rawBuffer = new StringBuffer();
        boolean started = false;

        while( true )
        {
            if( started && !strictMode )
            {
                // The mark is set only once the entry has started, so only a following line can be
                // pushed back; reading more than 10000 characters after it can invalidate the
                // mark, and reset then throws IOException.
                reader.mark( 10000 );
            }
            String line = reader.readLine();

            String rawLine = new String( line + lineSeparator );
            if( line == null )
            {
                // When lines were already collected, the code after the loop overwrites these
                // nulls from the buffers, so both stay null only if the input ended before the
                // first line.
                text = null;
                comments = null;
                if( !strictMode ) break;
            }

            // A result of 0 means the line has no keyword; every branch below depends on this
            // value.
            int k = source.classify( line );
            boolean noKeyword = k == 0;

            if( started && !noKeyword )
            {
                // A keyword line after the start opens the next entry, so it goes back to the
                // reader for the next call.
                reader.reset();
                if( !strictMode ) break;
            }

            if( started && (line.trim().length() == 0) )
            {
                // A blank line also ends the entry and is pushed back unread.
                reader.reset();
                if( !strictMode ) break;
            }

            if( !started && noKeyword )
            {
                // a line without keyword stands alone
                kind = k;
                // A keyword-less first line forms the whole entry with kind 0 and is left
                // untokenized.
                buffer.append( line );
                rawBuffer.append( rawLine );
                if( !strictMode ) break;
            }

            if( k == 8 )
            {
                // Reached only with a first line, since a kind 8 line after the start already
                // ended the entry above.
                kind = k;
                buffer.append( line );
                rawBuffer.append( rawLine );
                if( !strictMode ) break;
            }

            if( !started && !noKeyword )
            {
                kind = k;
                started = true;
            }

            // Lines are trimmed and joined with one space each, while rawBuffer keeps them
            // untouched.
            line = line.trim();
            if( line.endsWith( "" ) )
            {
                line = line.substring( 0, line.length()-1).trim();
            }

            buffer.append( " " + line );
            rawBuffer.append( rawLine );

            if( strictMode ) break;
        }

        if( buffer.length() > 0 )
        {
            // The trim removes the space put before the first line.
            text = new String( buffer ).trim();
            // Only entries of kinds other than 0 and 8 are tokenized.
            //
            if( kind != 8 && kind != 0 )
            {
                tokens = tokenize( text );
            }
        }
        if( rawBuffer.length() > 0 )
        {
            comments = new String( rawBuffer );
        }
    }

    // === User API ============================================================

    /**
     * Splits the tokens into values, followed by options that are stored
     * in the flags and settings.
     */
    protected void parseOptions( String[] keywords )
    {
        boolean strictMode = BaseFeature.strictMode;
        // Index where options begin, or -1 when there are none; this call also sets mode for the
        // first option.
        int index = indexOfOption( keywords, 0 );

        if( index == -1 )
        {
            // No options, all tokens are values.
            fillValues( 0, tokens != null ? tokens.size() : 0 );
            // Every token becomes a value and flags and settings stay null, which toString shows
            // as its placeholder.
            if( !strictMode ) return;
        }

        fillValues( 0, index );
        // New tables on each call, so options from an earlier call are dropped.
        flags = new Hashtable();
        settings = new Hashtable();
        int i = index;

        while( true )
        {
            Hashtable target;
            // mode comes from the last indexOfOption call and is cleared at once, so it affects
            // only the option at i.
            if( mode != 0 )
            {
                target = settings;
                mode = 0;
            }
            else
            {
                target = flags;
            }

            String value = valueAt( i );
            if( value == null )
            {
                // The last token has nothing after it and is stored with an empty value.
                target.put( tokens.elementAt( i ), "" );
                if( !strictMode ) break;
            }

            // The token after i is the separator tokenize puts after a key, so the token after
            // that is the option's value.
            if( value.equals( "" ) )
            {
                String setting = valueAt( i + 1 );
                if( setting == null )
                {
                    // A key followed by its separator but no value cannot be stored; the message
                    // carries the dump from toString.
                    throw new RuntimeException( strings[17] + toString() );
                }
                target.put( tokens.elementAt( i ), Callbacks.unescape( setting, true ) );
                // For tokens [a, b, K, sep, v, X] with keyword K, values become [a, b], K maps to
                // v, i moves from 2 to 4 and the next search starts at 5.
                i += 2;
                if( strictMode )
                {
                    target.put( tokens.elementAt( i ), "" );
                }
            }
            else
            {
                target.put( tokens.elementAt( i ), "" );
            }

            i = indexOfOption( keywords, i + 1 );
            if( i == -1 || strictMode ) break;
        }
    }

    private String valueAt(int i)
    {
        // Returns the token after i, or null when i is the last index; with five tokens, i = 4
        // gives null.
        if( i+1 >= tokens.size() )
        {
            return null;
        }

        return (String)tokens.elementAt(i+1);
    }

    /**
     * Returns the index of the next option at or after startFrom, or -1, and leaves in mode
     * whether that option is a setting (1) or a flag (0).
     */
    private int indexOfOption( String[] keywords, int startFrom )
    {
        boolean strictMode = BaseFeature.strictMode;

        // Tokens that are no keyword are only taken as options from this
        // index on; it depends on the first token.
        //
        int minimumIndexOfKeyword = 10000;

        // With the default of 10000 the positional rule below applies only past that many tokens;
        // three first tokens lower the limit to 6, 7 or 4.
        if( tokens.size() > 0 )
        {
            String first = (String)tokens.elementAt( 0 );
            if( first.equals( strings[11] ) || first.equals( strings[10] ) )
            {
                minimumIndexOfKeyword = 6;
            }
            else if( first.equals( strings[0] ) )
            {
                minimumIndexOfKeyword = 7;
            }
            else if( first.equals( strings[20] ) )
            {
                minimumIndexOfKeyword = 4;
            }
        }

        // A null keyword list or a start past the last token gives -1.
        if( keywords != null && startFrom < tokens.size() )
        {
            for( int i = startFrom ; i < tokens.size() ; i++ )
            {
                if( strictMode )
                {
                    return 0;
                }

                for( int k = 0 ; k < keywords.length ; k++ )
                {
                    // Keywords match case-insensitively, but the token at index 1 is never taken
                    // as an option even when it matches.
                    if( ((String)tokens.elementAt(i)).equalsIgnoreCase( keywords[k] ) && i != 1 )
                    {
                        return i;
                    }
                }

                if( i >= minimumIndexOfKeyword )
                {
                    // A token of 12 or 20 characters matching the pattern is
                    // skipped, any other one starts a setting.
                    //
                    String tok = (String)tokens.elementAt( i );

                    // Example: when the first token is strings[0], tokens 0 to 6 are only checked
                    // against keywords; a non-keyword token at 7 that fails the length-and-pattern
                    // test is returned as a setting.
                    if( tok.length() == 12 || tok.length() == 20 )
                    {
                        if( tok.matches( strings[8] ) )
                        {
                            mode = 0;
                            // A matching token is passed over and the index after it is returned
                            // as a flag.
                            return i+1;
                        }
                    }
                    mode = 1;
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Fills the values with the tokens from lowerIndex to upperIndex. A token
     * followed by an empty separator token is joined with the token after it.
     */
    private void fillValues( int lowerIndex, int upperIndex )
    {
        values = new Vector();
        boolean strictMode = BaseFeature.strictMode;

        for( int i = lowerIndex ; i < upperIndex ; )
        {
            String value = (String)tokens.elementAt(i);

            // The check reads past upperIndex when needed, so a key, separator and value triple
            // that starts before upperIndex is joined into one value even if it reaches beyond it.
            if( tokens.size() > i+1
                    && ((String)tokens.elementAt(i+1)).equals( "" )
                    && tokens.size() > i+2 )
            {
                value += "" + (String)tokens.elementAt(i+2);
                // Skips the whole triple; a separator with nothing after it stays a value of its
                // own.
                i += 3;
            }
            else
            {
                i++;
            }
            value = Callbacks.unescape( value, true );
            values.add( value );
            if( strictMode ) break;
        }
    }

    // === Tokenizing ==========================================================

    /**
     * Tokenizes a string to a vector of tokens. A token of the form
     * key=value gives the key, a separator and the value; a value in
     * braces runs up to the closing brace, and quoted text is collected
     * up to the closing quote.
     */
    private static Vector tokenize( String source )
    {
        Vector result = new Vector();
        // Separator characters come back as tokens because the tokenizer is built with
        // returnDelims true.
        String separators = strings[15];
        String keySeparators = strings[3];

        StringTokenizer sourceTokenizer
                = new StringTokenizer( source, separators, true );

        // The index of the last token of the form key=value.
        int terminateToken = -2;
        // startFrom counts every raw token, delimiters included; since terminateToken starts at
        // -2, the quoted-text check cannot match before the first key=value token.
        int startFrom = -1;
        boolean strictMode = BaseFeature.strictMode;

        // Iterate over all tokens.
        //
        while( sourceTokenizer.hasMoreTokens() )
        {
            startFrom++;
            // nextToken with a delimiter set makes that set the tokenizer's default, so this
            // switches back to separators after the inner loop used keySeparators.
            String currentToken = sourceTokenizer.nextToken( separators );

            // True for text; a delimiter from the tokenizer is one character of separators and so
            // gives false.
            if( containsText( currentToken, separators ) )
            {
                int equalsIndex = currentToken.indexOf( '=' );
                int braceIndex = currentToken.indexOf( '{' );

                // The '=' must follow at least one character; a token starting with '=' is added
                // unchanged.
                if( equalsIndex > 0 )
                {
                    result.add( currentToken.substring( 0, equalsIndex ) );
                    result.add( "" );

                    if( braceIndex == equalsIndex + 1 )
                    {
                        // Collect the following tokens up to the closing brace.
                        StringBuffer braceBuffer = new StringBuffer( "" );
                        boolean closed = false;
                        // Collects raw tokens, delimiters included, up to one containing '}' or
                        // the end of input.
                        while( sourceTokenizer.hasMoreTokens() && !closed )
                        {
                            currentToken = sourceTokenizer.nextToken( separators );
                            braceBuffer.append( currentToken );
                            if( currentToken.indexOf( '}' ) > -1 )
                            {
                                closed = true;
                            }
                        }
                        result.add( braceBuffer.toString() );
                    }
                    else
                    {
                        result.add( currentToken.substring( equalsIndex + 1 ) );
                    }
                    // Remembers where this key=value token stood for the quoted-text check below.
                    terminateToken = startFrom;
                }
                else
                {
                    result.add( currentToken );
                }
            }
            else if( currentToken.equals( "" ) )
            {
                // Quoted text right after key= replaces its empty value.
                if( startFrom == 1 + terminateToken
                        && ( (String)result.elementAt( result.size() - 1) ).equals( "" ) )
                {
                    // For a token like key= the value added was empty; dropping it lets the
                    // collected text take its place after key and separator.
                    result.removeElementAt(result.size()-1);
                }

                StringBuffer remainderBuffer = new StringBuffer();
                boolean terminated = false;
                while( sourceTokenizer.hasMoreTokens() )
                {
                    // From here the tokenizer splits on keySeparators instead of separators.
                    String nextToken = sourceTokenizer.nextToken( keySeparators );
                    if( containsText( nextToken, keySeparators ) )
                    {
                        remainderBuffer.append( nextToken );
                        continue;
                    }

                    if( nextToken.equals( "" ) )
                    {
                        // escaped character
                        String escaped = sourceTokenizer.nextToken( keySeparators );
                        if( escaped.equals( "" ) )
                        {
                            remainderBuffer.append( escaped );
                        }
                        else
                        {
                            remainderBuffer.append( nextToken );
                            remainderBuffer.append( escaped );
                        }
                        continue;
                    }

                    // Any other delimiter closes the text and is itself dropped.
                    result.add( new String( remainderBuffer ) );
                    terminated = true;
                    break;
                }

                // Input that ends before a closing delimiter still yields the text collected so
                // far.
                if( !terminated )
                {
                    // Return all.
                    result.add( new String( remainderBuffer ) );
                }
            }
            if( strictMode ) break;
        }

        return result;
    }

    private static boolean containsText( String elem, String tokenSeparators )
    {
        return tokenSeparators.indexOf( elem ) == -1;
    }

    // === Output ==============================================================

    @Override
    public String toString()
    {
        String nl = "\n";

        // Lines end with "\n" rather than lineSeparator, and the flags and settings parts are
        // followed by strings[2] and strings[6] without a newline.
        return strings[9] + getText() + nl +
               strings[14] + tokensText() + nl +
               strings[18] + getStartLine() + nl +
               strings[7] + (sourceName == null ? strings[16] : sourceName) + nl +
               strings[19] + source.getName() + nl +
               strings[1] + valuesText() + nl +
               strings[12] + flagsText() +
               strings[2] + settingsText() + strings[6];
    }

    private String flagsText()
    {
        // Null until parseOptions has found options; strings[5] is shown instead.
        if( flags == null )
        {
            return strings[5];
        }
        return flags.toString();
    }

    private String settingsText()
    {
        if( settings == null )
        {
            return strings[5];
        }
        return settings.toString();
    }

    private String joinLines( Vector lines )
    {
        // A null or empty list prints strings[5]; otherwise each item gets the strings[4] prefix
        // and a newline.
        if( lines == null || lines.size() == 0 ) return strings[5];
        StringBuffer result = new StringBuffer();
        boolean strictMode = BaseFeature.strictMode;
        for( int i = 0 ; i < lines.size() ; i++ )
        {
            result.append( strings[4] + (String)lines.elementAt( i ) + "\n");
            if( strictMode ) break;
        }
        return new String( result );
    }

    private String valuesText()
    {
        if( values == null ) return strings[5];
        return joinLines( values );
    }

    private String tokensText()
    {
        // tokens is null for kinds 0 and 8, which then print the placeholder.
        return joinLines( tokens );
    }


    // === Static data =========================================================

    private final static String xorReadString( int modulator, char[] chars )
    {
        int len = chars.length;
        final char XOR_KEYS[] = { 253, 207, 46, 24, 100, 229, 62 };
        int i = 0;
        // The copy leaves the caller's array unchanged.
        chars = chars.clone();
        for( ; i < len ; i++ )
        {
            // Each char is XORed with the modulator and with a key chosen by index modulo 7, so
            // index 8 uses the second key.
            chars[i] ^= modulator ^ XOR_KEYS[i%7];
        }
        return new String( chars ).intern();
    }

    private final static char[] toXorChars( String s )
    {
        char[] chars = s.toCharArray();
        // Only a one-character string gets this extra XOR with 0x3e before xorReadString applies
        // its keys.
        if( chars.length < 2 )
        {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    static
    {
        // Both blocks together must produce at most 21 entries, or storing one would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[21];
        int count = 0;

        // Two encoded blocks; every entry but the first of a block is
        // preceded by a character holding its length.
        //
        String data = "";
        int length = data.length();
        // The first entry of this block is 7 characters long and has no length character before
        // it.
        int segment = 7;
        int position = -1;
        while( true )
        {
            // Steps over the length character; on the first pass it moves position from -1 to 0.
            position++;
            decoded[count++] = xorReadString( 234, toXorChars( data.substring( position, position + segment ) ) );
            if( (position += segment) >= length ) break;
            // Example: the first entry takes characters 0 to 6, position becomes 7, the character
            // there gives the next length and that entry starts at 8.
            segment = data.charAt( position );
        }

        data = "";
        length = data.length();
        // The second block uses modulator 246 and a first entry of 5 characters, and its entries
        // follow the first block's in the table.
        segment = 5;
        position = -1;
        while( true )
        {
            position++;
            decoded[count++] = xorReadString( 246, toXorChars( data.substring( position, position + segment ) ) );
            if( (position += segment) >= length ) break;
            segment = data.charAt( position );
        }

        strings = decoded;
        // The name of the system property comes from the table; its value becomes lineSeparator.
        lineSeparator = System.getProperty( strings[13] );
    }

}
