package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * Any OptionsLine that is kept as raw text.
 */
public class RawLine extends BaseLine {
   
	RawLine(OptionsLine ol) throws OptionException {
		super(ol);
		// A raw line is kept as its text with kind 0, and toString returns the stored line type
		// unchanged.
		this.lineKind = 0;
		this.valid = false;
	}
	
	public String toString() {
		return super.lineType;
	}

}
