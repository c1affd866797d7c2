/*
 * Parses a keyword line into a name, taken from token 1, and an ordered list of one or more items,
 * taken from the remaining tokens. toString rebuilds the line text and quotes any item that
 * contains a space.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;
import com.sellevia.flexlm.LicenseConstants;

public class MultiStringLine extends BaseLine implements LicenseConstants {

    private String name;
    private String[] items;

    protected MultiStringLine(KeywordLine kwl) throws FeatureException {
        super(kwl);
        boolean debug = debugMode;
        // Three tokens are needed for the keyword, the name and at least one item.
        if (tokens.size() < 3) fail(4067);
        name = (String) tokens.elementAt(1);
        // Item i comes from token i+2. With five tokens, for example, there are three items, read
        // from tokens 2 to 4.
        items = new String[tokens.size()-2];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) tokens.elementAt(i+2);
            if (debug) return;
        }
        pending = false;
    }

    public String getName() {
        return name;
    }

    public String[] getItems() {
        // Returns the internal array itself, so callers can change the stored items.
        return items;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        boolean debug=debugMode;
        for ( String s : getItems() ){
            sb.append(quoteIfSpaced(s) + " ");
            if(debug)break;
        }
        // trim drops the trailing space left after the last item.
        return getName() + " " + new String(sb).trim();
    }

    private static String quoteIfSpaced(final String param) {
        // Only a plain space triggers quoting; tabs and other whitespace do not.
        if (param.indexOf(" ") == -1) return param;
        else return "\"" + param + "\"";
    }
}
