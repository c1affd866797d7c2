/*
 * Wraps a three-token options line whose integer value getTimeout exposes, and prints it with the
 * TIMEOUT keyword in front.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class TimeoutOption extends NamedValueOption {
    public TimeoutOption(OptionsLine line) throws OptionException {
        super(line);
    }

    public int getTimeout() {
        return super.getValue();
    }

    @Override
    public String toString() {
        return "TIMEOUT " + super.toString();
    }
}
