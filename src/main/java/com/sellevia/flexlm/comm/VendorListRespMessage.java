package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class supports sending, and/or receiving, vendor list messages.
 * This class is used internally by the toolkit.
 */
public class VendorListRespMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    /** Vector of vendor names */
    private Vector vendors = null;
    /**
     * Constructor for the class.
     *
     * @throws FlexlmException
     */
    public VendorListRespMessage() throws FlexlmException {
        // The list starts empty, so getVendors returns a zero-length array until a name is added.
        vendors = new Vector();
    }
    /**
     * Add a vendor name to the message.
     *
     * @param vendorName Name of vendor
     *
     * @return vendorName for chaining
     *
     * @throws FlexlmException
     */
    public String addVendorName(String vendorName) throws FlexlmException {
        // Names are appended in call order, and duplicates and nulls are kept as given.
        vendors.add(vendorName);
        return vendorName;
    }
    /**
     * Get the vendor names in the message.
     *
     * @return Array of vendor names
     *
     * @throws FlexlmException
     */
    public String[] getVendors() throws FlexlmException {
        // A new array is built on every call, so changing the returned array does not change the
        // names held by the message.
        String[] names = new String[vendors.size()];
        for (int i = 0; i < vendors.size(); i++) {
            names[i] = (String)vendors.get(i);
        }
        return names;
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
        // The revision object builds the wire bytes from this message, so the byte layout depends
        // on the CommRev passed in.
        byte[] msg = commRev.encodeVendorListResp(this);
        super.sendIt(os, msg, commRev, totalLen);
    }
}
