/*
 * Wraps a three-token options line whose integer value getLingerSeconds exposes, and prints it
 * with the LINGER keyword in front.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class LingerOption extends NamedValueOption {
    public LingerOption(OptionsLine line) throws OptionException {
        super(line);
    }

    public int getLingerSeconds() {
        return super.getValue();
    }

    @Override
    public String toString() {
        return "LINGER " + super.toString();
    }
}
