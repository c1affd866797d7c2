/*
 * Carries a raw byte array of license file data, which is null until set. send has the CommRev
 * encode this object, then the base class checksums, encrypts and writes the buffer.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents the client's LICENSE_FILE_DATA message
 */
public class LicenseFileDataMessage extends Message implements FlexlmConstants,
                                                               FlexlmInternalConstants
{
    private byte[] lfData = null;

    public void send (OutputStream out, int key, CommRev commRev)
        throws IOException
    {
        byte[] msgBuffer = commRev.encodeLicenseFileData (this);
        super.sendIt (out, msgBuffer, commRev, key);
    }

    public byte[] getLicenseFileData ()
    {
        return lfData;
    }

    /**
     * The array is kept by reference, so changes the caller makes before send are encoded.
     */
    public byte[] setLicenseFileData (byte[] data)
    {
        lfData = data;
        return getLicenseFileData ();
    }
}
