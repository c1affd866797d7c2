package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * Writes the list back as a HOST_GROUP line.
 */
public class HostGroupOption extends NamedListOption {
    public HostGroupOption(OptionsLine line) throws OptionException {
        super(line);
    }

    @Override
    public String toString() {
        return "HOST_GROUP " + super.toString();
    }
}
