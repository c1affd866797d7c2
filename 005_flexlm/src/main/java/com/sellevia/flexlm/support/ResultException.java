/*
 * A LicenseException that carries the two codes passed to its parent plus a LicenseResult, which
 * callers read back through getDetail2.
 */
package com.sellevia.flexlm.support;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseResult;

public class ResultException extends LicenseException {

	private static final long serialVersionUID = 3134618414670805650L;
	private LicenseResult detail;

	public ResultException(int modeCode, int lmCode, LicenseResult detail) {
		super(modeCode, lmCode);
		this.detail = detail;
	}

	public LicenseResult getDetail2() {
		return this.detail;
	}

}
