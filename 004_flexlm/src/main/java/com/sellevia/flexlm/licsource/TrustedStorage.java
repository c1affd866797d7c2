package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.HostInfo;
import com.sellevia.flexlm.LicenseContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.LicenseListener;
import com.sellevia.flexlm.Request;
import com.sellevia.flexlm.licenseline.LicenseParser;

import java.io.StringReader;

/**
 * Reads feature lines from a native library and parses them like a license file.
 */
public class TrustedStorage extends AbstractLicenseSource implements LicenseKeyType {
    private String storageName;

    private static final String LIBRARY_NAME = "tsJavaAcc";

    /**
     * Native call that returns the stored feature lines in license file format.
     * @return feature lines
     */
    private native String tsGetFeatureLines();

    /**
     * Sets no name and loads nothing, so getDescription returns null.
     */
    public TrustedStorage() {}

    /**
     * Reads the feature lines from trusted storage and parses them.
     * @param context the license context of the product
     * @param hostInfo the host info to use
     * @throws LicenseException
     */
    public TrustedStorage(String storageName, LicenseContext context, HostInfo hostInfo) throws LicenseException {
        this.storageName = storageName;
        // The context must be set before loadFeatures, which hands this.context to the parser.
        this.context = context;
        super.setHostInfo(hostInfo);
        loadFeatures();
    }

    /**
     * Loads the native library, reads the feature lines through
     * tsGetFeatureLines and parses them.
     * @throws LicenseException
     */
    @Override
    void loadFeatures() throws LicenseException {
        // The library must be loaded before the native call, otherwise the call fails with
        // UnsatisfiedLinkError.
        loadNativeLibrary();
        String featureLine;

        try {
            // Any Throwable from native code, errors included, becomes a LicenseException with
            // -530 and 3103.
            featureLine = tsGetFeatureLines();
        } catch (Throwable t) {
            throw new LicenseException(-530, 3103, t.getMessage());
        }

        // A null result means no lines were returned and is reported as -532 and 3104.
        if (featureLine == null) {
            throw new LicenseException(-532, 3104);
        }

        StringReader reader = new StringReader(featureLine);
        parser = new LicenseParser(reader, this.context, false);
        lines = parser.parseLines();
    }

    private void loadNativeLibrary() throws LicenseException {
        try {
            // Later calls with the same name in one class loader are ignored, so calling
            // loadFeatures again does not reload the library.
            System.loadLibrary(LIBRARY_NAME);
        } catch (Throwable t) {
            throw new LicenseException(-531, 3105, t.getMessage());
        }
    }

    /**
     * Delegates to the base class implementation.
     */
    @Override
    protected License readLicense(Request request,
                                  int numLicenses,
                                  int nodeLocked,
                                  int flags,
                                  byte[] featureKey,
                                  int dateFormat,
                                  LicenseListener callback) throws LicenseException {
        return super.readLicense(request, numLicenses, nodeLocked, flags, featureKey, dateFormat, callback);
    }


    @Override
    public String getDescription() {
        return this.storageName;
    }
}
