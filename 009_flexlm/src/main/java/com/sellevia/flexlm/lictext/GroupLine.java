package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * Writes the list back as a GROUP line.
 */
public class GroupOption extends NamedListOption {
    public GroupOption(OptionsLine line) throws OptionException {
        super(line);
    }

    @Override
    public String toString() {
        return "GROUP " + super.toString();
    }
}
