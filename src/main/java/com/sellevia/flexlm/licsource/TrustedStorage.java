package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.StringReader;

/**
 * Instances of this class represent a license file sourced from Trusted Storage
 *
 */

public class TrustedStorage extends LicenseFile implements FlexlmConstants {

    /**
     * Set only by the three-argument constructor, so getName returns null for an instance built
     * with the no-argument constructor.
     */
    private String tsName;
    private static final String TS_ACC_LIBNAME = "tsJavaAcc";

    /**
     * Calls into native code to retrieve the license lines from Trusted Storage
     */
    private native String tsGetFeatureLines();
    
    /**
     * Creates an empty instance.
     */
    public TrustedStorage() {
        super();
    }

    /**
     * Creates a TrustedStorage instance from the FEATURE, PACKAGE, INCREMENT, and UPGRADE lines
     * read from Trusted Storage.
     * @param name      The name of this TS instance.
     * @param vendorInfo The vendor information for this license source
     * @param connData The ConnectionData object for this TS instance.
     */
    public TrustedStorage(String name, VendorInfo vendorInfo, ConnectionData connData) throws FlexlmException {
        // The name and vendor info are assigned before createLists runs, because createLists reads
        // vInfo when it builds the LicenseGroup.
        tsName = name;
        vInfo = vendorInfo;
        super.setConnData(connData);
        createLists();
    }

    /**
     * Reads the license lines from Trusted Storage and builds the license lists. All data accesses are done through 
     * the LicenseGroup class.
     */
    @Override
    void createLists() throws FlexlmException {
        // The native library must be loaded before tsGetFeatureLines is called, or the native
        // method cannot be bound.
        loadTSAccLibrary();

        String featureLines;
        // Any Throwable from native code, including an Error, is turned into a FlexlmException so
        // callers handle a single exception type.
        try {
            featureLines = tsGetFeatureLines();
           } catch (Throwable t) {
            throw new FlexlmException(-530, 3103, t.getMessage());
        }       

        // A null result means Trusted Storage gave no lines; this is reported as a separate error
        // from a native call that throws.
        if (featureLines == null) {
            throw new FlexlmException(-532, 3104);
        }

        StringReader sr = new StringReader(featureLines);
        licenseGroup = new LicenseGroup(sr, vInfo, false);
        
        // The feature list is taken from the LicenseGroup just built, so it matches the lines that
        // were read.
        features = licenseGroup.getFeaturesAvailable();
    }

     /**
     * Loads the native library (tsJavaAcc) that implements the TS Java accessor.
     */
    private void loadTSAccLibrary()throws FlexlmException {
        try {
            // A failed load (for example, an UnsatisfiedLinkError) is wrapped so that construction
            // fails with a FlexlmException.
            System.loadLibrary(TS_ACC_LIBNAME);
        } catch (Throwable t) {
            throw new FlexlmException(-531, 3105, t.getMessage());
        }
    }

    /**
     * Checks out a feature through the LicenseFile implementation.
     */
    @Override
    protected Feature checkout(FeatureSpecifier fs, int r, int s, int t1, byte[] t2, int t3, License issuer) throws FlexlmException{
        // No Trusted Storage specific behaviour is added here; the override only delegates to
        // LicenseFile.
        return super.checkout(fs, r, s, t1, t2, t3, issuer);
    }


    /**
     * Returns the TS instance name.
     */
    @Override
    public String getName() {
        return tsName;
    }


}
