/*
 * Wraps a three-token options line whose integer value getMaxOverdraft exposes, and puts the
 * MAX_OVERDRAFT keyword in front when printed.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class MaxOverdraftOption extends NamedValueOption {
    public MaxOverdraftOption(OptionsLine line) throws OptionException {
        super(line);
    }

    public int getMaxOverdraft() {
        return super.getValue();
    }

    @Override
    public String toString() {
        return "MAX_OVERDRAFT " + super.toString();
    }
}
