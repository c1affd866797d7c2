/*
 * Parses a line of a keyword, a name and at least one value, which means three or more tokens or
 * else sub-code 4067, and prints them back as the name followed by the values.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.Sendable;

/**
 * A line made of a keyword, a name and one or more values.
 */
public class NameListLine extends LicenseLine implements Sendable {
    private String name;
    private String[] values;

    protected NameListLine (OptionsKeywords parms) throws FeatureException {
        super(parms);
        if (tokens.size() < 3) super.throwError(4067);
        name = (String) tokens.elementAt(1);
        // Values are every token after the name, so a line of five tokens gives three values.
        int count = tokens.size() - 2;
        values = new String[count];
        for (int x=0; x < count; ++x) {
            values[x] = (String) tokens.elementAt(x + 2);
        }
        disabled = false;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        StringBuffer vbuf = new StringBuffer();
        String[] vlist = getValues();
        for (int x=0; x < vlist.length; ++x) {
            vbuf.append(quoteIfSpaced(vlist[x]) + " ");
        }
        return getName() + " " + (new String(vbuf)).trim();
    }

    /**
     * Only a space triggers quoting, and the string is wrapped in plain double quotes without
     * escaping: a b becomes "a b".
     */
    private static String quoteIfSpaced(String s) {
        return s.indexOf(" ") == -1 ? s : "\"" + s + "\"";
    }
}
