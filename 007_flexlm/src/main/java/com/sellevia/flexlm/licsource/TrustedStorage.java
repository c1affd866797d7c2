package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.Environment;
import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.FeatureCheckout;
import com.sellevia.flexlm.FeatureRequest;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.SourcedFeature;
import com.sellevia.flexlm.feature.LicenseFile;

import java.io.StringReader;

/**
 * A license source backed by Trusted Storage
 * 
 */
public class TrustedStorage extends LicenseFileSource implements Sendable {
    
    /**
     * Kept apart from the parent's private path so that getFilePath returns the value given here.
     */
    private String filePath2;
    private static final String TS_LIBRARY_NAME = "tsJavaAcc";
    
    /**
     * Get the license lines from Trusted Storage
     * @return FlexNet license lines
     */
    private native String tsGetFeatureLines();
    
    /**
     * empty constructor
     */
    public TrustedStorage(){}
    
    /**
     * main constructor
     * @param filePath file path
     * @param hostInfo host information
     * @param env environment
     * @throws FlexLmException Exception
     */
    public TrustedStorage(String filePath, HostSecurity hostInfo, Environment env) throws FlexLmException {
        // hostInfo and env must be set before loadLicenses, which reads them. The parent
        // constructor is not used because it would open filePath as a license file.
        filePath2 = filePath;
        super.hostInfo = hostInfo;
        super.setEnv(env);
        loadLicenses();
    }
 
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.licsource.LicenseFileSource#loadLicenses()
     */
    @Override
    void loadLicenses() throws FlexLmException {
        // Loading the library first means the native call cannot fail because it is unbound.
        loadNativeLibrary();
        
        String tsLines;
        try {
            // Any Throwable, including a link error, is turned into a FlexLmException carrying its
            // message.
            tsLines = tsGetFeatureLines();
        } catch (Throwable th) {
            throw new FlexLmException(-530, 3103, th.getMessage());
        }
        
        if (tsLines == null) {
            // no license lines were returned from Trusted Storage
            throw new FlexLmException(-532, 3104);
        }

        StringReader stringReader = new StringReader(tsLines);
        // Parses the returned text as license content with the third argument false, where the
        // file-based parent passes true.
        reader = new LicenseFile(stringReader, hostInfo, false);
        // The feature list is taken without the count filter or server handling that the parent
        // applies.
        features2 = reader.getErrors();
    }
    
    /**
     * load native library
     * @throws FlexLmException Error with loading
     */
    private void loadNativeLibrary() throws FlexLmException {
        try {
            System.loadLibrary(TS_LIBRARY_NAME);
            return;
        } catch (Throwable th) {
            throw new FlexLmException(-531, 3105, th.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.licsource.LicenseFileSource#checkoutLicense(com.sellevia.flexlm.FeatureRequest, int, int, int, byte[], int, com.sellevia.flexlm.FeatureCheckout)
     */
    @Override
    protected SourcedFeature checkoutLicense(FeatureRequest request, int checkoutTimeOutInterval, int checkoutCommFailFlag, int checkoutServerPort, byte[] checkoutPrivateKey
    		              , int checkoutPrivateKeyLength, FeatureCheckout result) throws FlexLmException {

    	// Delegates unchanged; it exists only as an override point.
    	return super.checkoutLicense(request, checkoutTimeOutInterval, checkoutCommFailFlag, checkoutServerPort, checkoutPrivateKey, checkoutPrivateKeyLength, result);
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.licsource.LicenseFileSource#getFilePath()
     */
    @Override
    public String getFilePath() {
        // Returns the path given to the constructor, which is null after the no-argument
        // constructor.
        return filePath2;
    }

}
