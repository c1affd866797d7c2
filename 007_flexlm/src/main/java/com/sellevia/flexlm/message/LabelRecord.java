/*
 * Holds one label, null until setLabel is called, and sends it as the codec's encodeNb output
 * through writeEncoded.
 */
package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.util.Constants;
import java.io.IOException;
import java.io.OutputStream;

public class LabelRecord extends Message implements Sendable, Constants {
	private String label = null;

	
	public LabelRecord() throws FlexLmException {
	}


	public String setLabel(String label) {
		this.label = label;
		return (this.getLabel());
	}


	public String getLabel() {
		return label;
	}


	@Override
	public void send(OutputStream out, int options, MessageCodec codec)
			throws IOException {
		super.writeEncoded(out, codec.encodeNb(this), codec, options);
	}

	
	/** 
	 * Returns true if the recipient can accept this message:
	 * only recipients above version 10.7 do.
	 */

	@Override
	public boolean canAccept(LicenseServer host) throws FlexLmException {
		// Example: servers at 10.8 and 11.0 pass, while 10.7 and 9.9 fail; only the major and
		// minor numbers are compared.
		int major = host.getMajorVersion();
		int minor = host.getMinorVersion();

		// A minor number above 7 counts only when the major is exactly 10.
		return ((major > 10) || ((major == 10) && (minor > 7)));
	}
	

}
