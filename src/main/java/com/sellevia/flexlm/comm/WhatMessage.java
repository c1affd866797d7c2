package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides constructors and methods to add data to or 
 * obtain values from a What? message.
 */
public class WhatMessage extends Message
implements FlexlmConstants {
    /** Value of first parameter */
	private int whatParameter;
    /**
     * Constructor for the class.
     *
     * @param param Value of first parameter
     */
    public WhatMessage(int param) {
		// Only one int parameter is carried, and its meaning is left to the caller and the
		// encoder.
		whatParameter = param;
	}
    /**
     * Constructor for the class.
     */
    public WhatMessage() {
		// Zero is the value sent when no parameter is given.
		whatParameter = 0;
	}
    /**
     * Send the message onto the output stream.
     *
     * @param os Output stream
     * @param totalLen Total length of encoded message
     * @param commRev Comm object revision to use
     *
     * @throws IOException
     */
    public void send(OutputStream os, int totalLen, CommRev commRev) throws IOException {
		// CommRev turns this object into bytes, and sendIt writes them to the stream together with
		// totalLen.
		byte[] msg = commRev.encodeWhat(this);
		super.sendIt(os, msg, commRev, totalLen);
	}
    /**
     * Get value of first parameter.
     *
     * @return Value of first parameter
     */
    public int getParameter() { return whatParameter; }
    /**
     * Set value of first parameter.
     *
     * @param param Value of first parameter
     *
     * @return value of first parameter (for chaining)
     */
    public int setParameter(int param) { 
		whatParameter = param; 
		// The returned value is the one just stored, read back through the getter.
		return getParameter(); 
	}
}
