/*
 * Wraps a three-token options line whose integer value getLowWaterMark exposes, and puts the
 * BORROW_LOWWATER keyword back in front when printed.
 */
package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

public class BorrowLowWaterOption extends NamedValueOption {
    public BorrowLowWaterOption(OptionsLine line) throws OptionException {
        super(line);
    }

    public int getLowWaterMark() {
        return super.getValue();
    }

    @Override
    public String toString() {
        return "BORROW_LOWWATER " + super.toString();
    }
}
