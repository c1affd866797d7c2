package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseParseException;

/**
 * The AutoRereadLine class represents an AUTOMATIC_REREAD options line.
 * */

public class AutoRereadLine extends BaseLine {

	private String rereadArg;

	protected AutoRereadLine(OptionsLine line)
			throws LicenseParseException {
		// standard header things
		super(line);

		// Exactly two tokens are expected: the keyword and ON or OFF.
		if (tokens.size()!=2) {
			super.fail(4101);
		}

		// ON or OFF argument
		else {
			try {
				String arg = tokens.elementAt(1).toString();
				// ON or OFF is matched without regard to case but stored as written, so toString
				// reproduces the original spelling.
				if (arg.equalsIgnoreCase("ON"))
					rereadArg=(String) tokens.elementAt(1);
				else if (arg.equalsIgnoreCase("OFF"))
					rereadArg=(String) tokens.elementAt(1);
				else
					super.fail(4102);
			} catch (LicenseParseException e) {
				throw e;
			}
		}
		// the line is invalid until proven otherwise
		valid = false;
	}

	/** simple line reproduction */
	public String toString() {
		String out = "AUTOMATIC_REREAD " + this.getRereadArg();
		return out;
	}

	public String getRereadArg() {
		return this.rereadArg;
	}
}
