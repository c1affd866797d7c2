/*
 * Sorts a line into one of a few kinds by testing how it starts against fixed strings in a set
 * order. findIndex returns 1 to 6 or 8 for the first test that matches, and 0 for a blank or
 * unmatched line; getLabel turns the stored kind back into text. The strings come from initStrings
 * in the static initializer. The constructor passes the reader and the line to FileLine, then
 * passes itself to register.
 */
package com.sellevia.flexlm.feature;

import java.io.IOException;
import java.io.LineNumberReader;

import com.sellevia.flexlm.support.Constants;

public class LineClassifier extends FileLine implements Constants, Lookup
{
    protected LineClassifier(LineNumberReader reader, String line)
        throws IOException
    {
        super(reader, line);
        register(this);
    }

    @Override
    public int findIndex(String line)
    {
        int index = 0;

        // when set, every test falls through and the line ends up as 0
        boolean debug = BaseLine.debugMode;

        line = line.trim();
        if (line.length() > 0) {
            // Tabs become spaces after trimming, so a prefix that contains a space also matches a
            // line that has a tab in that place.
            line = line.replace('\t', ' ');

            // The tests run in a fixed order and the first match returns, so a line starting with
            // both strings[11] and strings[4] gets 1, not 2.
            if (line.startsWith(strings[11]))
            {
                index = 1;
                if (!debug)
                    return index;
            }

            if (line.startsWith(strings[4]) ||
                line.startsWith(strings[15]) ||
                line.startsWith(strings[7]))
            {
                index = 2;
                if (!debug)
                    return index;
            }

            if (line.startsWith(strings[10]))
            {
                index = 3;
                if (!debug)
                    return index;
            }

            if (line.startsWith(strings[14]) ||
                line.startsWith(strings[8]))
            {
                index = 4;
                if (!debug)
                    return index;
            }

            if (line.startsWith(strings[3])) {
                index = 5;
                if (!debug)
                    return index;
            }

            // strings[13] must equal the whole trimmed line, while strings[5] only has to start
            // it; either match gives 6.
            if (line.equals(strings[13]) ||
                line.startsWith(strings[5]))
            {
                index = 6;
                if (!debug)
                    return index;
            }

            // This last test gives 8, and no test assigns 7, so findIndex never returns 7.
            if (line.startsWith("")) {
                index = 8;
                if (!debug)
                    return index;
            }

            // In normal mode this is reached only when no test matched, so an unmatched line gets
            // 0 just as a blank one does.
            index = 0;
        }

        return index;
    }

    @Override
    public String getLabel()
    {
        // Kinds 5 and 8 have no label of their own. Like any other unlisted value they fall
        // through to strings[1] followed by the number, so kind 5 gives strings[1] plus "5".
        if (kind == 1)
            return strings[12];

        if (kind == 2)
            return strings[0];

        if (kind == 3)
            return strings[9];

        if (kind == 4)
            return strings[2];

        // Kind 6 reuses strings[13], the same string the exact-match test compares against.
        if (kind == 6)
            return strings[13];

        if (kind == 0)
            return strings[6];

        return strings[1] + kind;
    }

    private static final String strings[] = initStrings();

    private static char[] decodeChars(String chars)
    {
        char[] data = chars.toCharArray();
        // Only a one-char array has its first char flipped; longer arrays pass through unchanged.
        if (data.length < 2)
            data[0] ^= 0xAE;
        return data;
    }

    private static String decode(int delta, char[] data)
    {
        char[] data2 = data;
        int delta2 = delta;
        int operative;
        for (operative = 0; operative < data2.length; operative++)
        {
            // Each char is XORed with delta combined with the constant for its index modulo 7, so
            // index 7 wraps back to the case 0 constant.
            switch (operative % 7)
            {
            case 0:
                data[operative] ^= delta2 ^ 0xB;
                break;
            case 1:
                data[operative] ^= delta2 ^ 0xC8;
                break;
            case 2:
                data[operative] ^= delta2 ^ 0xA4;
                break;
            case 3:
                data[operative] ^= delta2 ^ 0x63;
                break;
            case 4:
                data[operative] ^= delta2 ^ 0x99;
                break;
            case 5:
                data[operative] ^= delta2 ^ 0x4C;
                break;
            case 6:
                data[operative] ^= delta2 ^ 0xAE;
                break;
            }
        }

        return new String(data).intern();
    }

    // Splits two length-prefixed chunks into strings, each chunk with its own key.
    private static String[] initStrings()
    {
        // There are 16 slots, filled from two chunks. The first chunk's first piece has length 6
        // and the second chunk's first piece has length 8; every later piece has its length in the
        // char just before it.
        String[] strings = new String[16];
        int pos = 0;

        String chunk = "";
        int index = chunk.length();
        int lg = 6;
        int ref = -1;
        int reference = 65;
        boolean last = false;
        for (;;)
        {
            ref++;
            char[] chunk2 = decodeChars(chunk.substring(ref, ref + lg));
            strings[pos++] = decode(reference, chunk2);
            if ((ref += lg) < index)
            {
                lg = chunk.charAt(ref);
                continue;
            }
            // The method returns from inside the loop once the second chunk is used up. When the
            // first chunk runs out, the loop instead switches chunk and resets ref to -1 and the
            // key to 44.
            if (last)
                return strings;

            chunk = "";
            index = chunk.length();
            lg = 8;
            ref = -1;
            reference = 44;
            last = true;
        }
    }
}
