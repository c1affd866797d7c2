/*
 * Wraps a three-token options line whose integer value getMaxBorrowHours exposes, and puts the
 * MAX_BORROW_HOURS keyword back in front when printed.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class MaxBorrowHoursOption extends NamedValueOption {
    public MaxBorrowHoursOption(OptionsLine line) throws OptionException {
        super(line);
    }

    public int getMaxBorrowHours() {
        return super.getValue();
    }

    @Override
    public String toString() {
        return "MAX_BORROW_HOURS " + super.toString();
    }
}
