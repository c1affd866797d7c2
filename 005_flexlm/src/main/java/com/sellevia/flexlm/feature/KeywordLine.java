/*
 * Classifies a line by its first word and can turn the resulting code back into text. findIndex
 * gives 0 for a blank line and 8 for a line starting with '#'; otherwise it looks the leading
 * token up in keywordCodes, and getLabel reverses this through codeKeywords. Both maps and the
 * strings they hold are built once, in the static initializer by initStrings, before either method
 * can use them. The constructor passes the reader and the raw line to FileLine, then passes the
 * object to register.
 */
package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import com.sellevia.flexlm.support.Constants;

public class KeywordLine extends FileLine implements Constants, Lookup
{
    protected KeywordLine(LineNumberReader reader, String line)
        throws IOException
    {
        super(reader, line);
        register(this);
    }

    @Override
    public int findIndex(String line)
    {
        // Trimming first means a line of only spaces counts as blank, and indentation before '#'
        // or a keyword is ignored.
        line = line.trim();
        if (line.length() == 0)
            return 0;

        if (line.charAt(0) == '#')
            return 8;

        // The trimmed line is non-empty here, so nextToken has a token to return. Only the first
        // whitespace-separated word is matched, so anything after it does not change the code.
        StringTokenizer tokens = new StringTokenizer(line);
        String keyword = tokens.nextToken();
        Integer code = (Integer) keywordCodes.get(keyword);

        // A first word that is not in the table falls back to 0, the same code a blank line gets.
        return ( code == null ) ? 0 : code.intValue();
    }

    @Override
    public String getLabel()
    {
        // Kind 0 is never put into codeKeywords, so it needs its own label.
        if (kind == 0)
            return strings[16];

        String label = (String) codeKeywords.get(new Integer(kind));
        // A kind with no keyword, for example 1030, yields strings[23] followed by the digits
        // 1030.
        return (label == null) ? strings[23] + kind : label;
    }

    /**
     * This is assigned by initStrings, which also fills keywordCodes and codeKeywords, so all
     * three are ready once class initialization ends.
     */
    private static final String strings[] = initStrings();
    private static Map keywordCodes;
    private static Map codeKeywords;

    private static char[] decodeChars(String chars)
    {
        char[] data = chars.toCharArray();
        // Only a one-char array is changed here; longer input is left to decode alone.
        if (data.length < 2)
            data[0] ^= 0xF0;
        return data;
    }

    private static String decode(int delta, char[] data)
    {
        char[] data2 = data;
        int delta2 = delta;
        int operative;
        for (operative = 0; operative < data2.length; operative++)
        {
            // Index modulo 7 picks which of seven constants is combined with delta before the XOR,
            // so index 8 uses the case 1 constant; the array is modified in place.
            switch (operative % 7)
            {
            case 0:
                data[operative] ^= delta2 ^ 0xE9;
                break;
            case 1:
                data[operative] ^= delta2 ^ 0x4E;
                break;
            case 2:
                data[operative] ^= delta2 ^ 0xEF;
                break;
            case 3:
                data[operative] ^= delta2 ^ 0x59;
                break;
            case 4:
                data[operative] ^= delta2 ^ 0x2F;
                break;
            case 5:
                data[operative] ^= delta2 ^ 0x96;
                break;
            case 6:
                data[operative] ^= delta2 ^ 0xF0;
                break;
            }
        }

        return new String(data).intern();
    }

    // Splits two length-prefixed chunks into strings, each chunk with its own key,
    // then fills the keyword/code maps in both directions.
    private static String[] initStrings()
    {
        // There are 27 slots: the puts below use 25 entries as keywords, and getLabel uses entries
        // 16 and 23.
        String[] strings = new String[27];
        int pos = 0;

        String chunk = "";
        int index = chunk.length();
        int lg = 15;
        int ref = -1;
        int reference = 181;
        boolean last = false;
        for (;;)
        {
            // The first piece starts at 0 with length lg. Each later piece is preceded by one char
            // whose value is its length; that char is read at ref and then skipped by this
            // increment. For example, with lg 15 the first piece is chars 0 to 14, char 15 holds
            // the next length n, and the next piece spans 16 to 15+n.
            ref++;
            char[] chunk2 = decodeChars(chunk.substring(ref, ref + lg));
            strings[pos++] = decode(reference, chunk2);
            if ((ref += lg) < index)
            {
                lg = chunk.charAt(ref);
                continue;
            }
            // When the first chunk runs out, the loop switches to the second chunk with first
            // length 7 and key 66. pos keeps counting, so the second chunk's pieces follow the
            // first chunk's in the array, and last stops the loop when the second chunk runs out.
            if (last)
                break;

            chunk = "";
            index = chunk.length();
            lg = 7;
            ref = -1;
            reference = 66;
            last = true;
        }

        keywordCodes = new HashMap();
        // Every code below differs from the others, which lets codeKeywords map each one back to a
        // single keyword.
        keywordCodes.put(strings[0], new Integer(1000));
        keywordCodes.put(strings[14], new Integer(1001));
        keywordCodes.put(strings[10], new Integer(1002));
        keywordCodes.put(strings[12], new Integer(1003));
        keywordCodes.put(strings[7], new Integer(1004));
        keywordCodes.put(strings[13], new Integer(1020));
        keywordCodes.put(strings[22], new Integer(1005));
        keywordCodes.put(strings[6], new Integer(1006));
        keywordCodes.put(strings[20], new Integer(1007));
        keywordCodes.put(strings[18], new Integer(1008));
        keywordCodes.put(strings[26], new Integer(1009));
        keywordCodes.put(strings[11], new Integer(1010));
        keywordCodes.put(strings[24], new Integer(1021));
        keywordCodes.put(strings[4], new Integer(1011));
        keywordCodes.put(strings[5], new Integer(1012));
        keywordCodes.put(strings[21], new Integer(1013));
        keywordCodes.put(strings[3], new Integer(1014));
        keywordCodes.put(strings[9], new Integer(1015));
        keywordCodes.put(strings[8], new Integer(1016));
        keywordCodes.put(strings[25], new Integer(1017));
        keywordCodes.put(strings[19], new Integer(1018));
        keywordCodes.put(strings[15], new Integer(1019));
        keywordCodes.put("", new Integer(8));
        keywordCodes.put(strings[17], new Integer(1022));
        keywordCodes.put(strings[2], new Integer(1023));
        keywordCodes.put(strings[1], new Integer(1024));

        codeKeywords = new HashMap();
        Set entries = keywordCodes.entrySet();
        // The reverse map is built by swapping key and value for every entry, so getLabel can find
        // the word for any code that findIndex returns.
        for (Iterator iter = entries.iterator(); iter.hasNext();)
        {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            codeKeywords.put(mapEntry.getValue(), mapEntry.getKey());
        }
        return strings;
    }
}
