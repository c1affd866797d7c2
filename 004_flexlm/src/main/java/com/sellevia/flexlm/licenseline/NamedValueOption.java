/*
 * Reads a name and an integer from a three-token options line; subclasses expose the integer under
 * their own getter and add their keyword in front when printed.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class NamedValueOption extends BaseLine {
    private String name;
    private int value;

    protected NamedValueOption(OptionsLine line) throws OptionException {
        super(line);
        // Token 0 is not read here, so with tokens X f1 3600 the name is f1 and the value is 3600.
        if (tokens.size() != 3) {
            super.fail(4068);
        }

        try {
            name = (String) tokens.elementAt(1);
            // Integer.parseInt accepts a leading sign, so -5 parses, but 3.5 or 10m do not.
            value = Integer.parseInt((String) tokens.elementAt(2));
        } catch (NumberFormatException e) {
            super.fail(4069);
        }

        this.valid = false;
    }

    public String getName() {
        return name;
    }

    protected int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return this.getName() + " " + this.getValue();
    }
}
