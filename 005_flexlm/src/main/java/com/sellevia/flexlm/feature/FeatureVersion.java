/*
 * Checks a keyword line that must have exactly three tokens: token 1 is the name and token 2 an
 * integer count. A wrong token count is reported to fail with 4068, and a bad count with 4069.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FeatureException;

public class FeatureVersion extends BaseLine {
	private String name;	
	private int count2;

	protected FeatureVersion(KeywordLine keywordLine) throws FeatureException {
		super(keywordLine);

		if (tokens.size() != 3) 
			super.fail(4068);

		this.name = (String)tokens.elementAt(1);

		try {
			this.count2 = Integer.parseInt((String)tokens.elementAt(2));
		} 

		catch (NumberFormatException e) {
			super.fail(4069);
		}		

		// Cleared only after the name and count have both been read.
		pending = false;
	}

	public String getName() {
		return name;
	}
	
	protected int getCount2() {
		return count2;
	}

	public String toString() {
		return getName() + " " + getCount2(); //$NON-NLS-1$ 
	}

}
