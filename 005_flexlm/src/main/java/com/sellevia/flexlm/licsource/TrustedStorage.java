package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseFeature;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.LicenseRecord;
import com.sellevia.flexlm.LicenseResult;
import com.sellevia.flexlm.SystemInfo;
import com.sellevia.flexlm.feature.LicenseReader;

import java.io.StringReader;

// This class is used to interface to the Trusted Storage feature. It calls native methods
// to load license data from the trusted storage, then processes the license data through
// LicenseReader just as if it were read from a regular license file.
public class TrustedStorage extends LicenseBase implements LicenseConstants
{
    // Set to name of native DLL/shared library used to access trusted storage
    private static final String libraryName = decodeString(235, toChars(""));
    private String storageKey;   // Storage key given to the constructor

    public TrustedStorage()
    {
    }

    // This constructor loads and parses the license data held in trusted storage. These data
    // are processed and stored in structures associated with this object that can be used to
    // create LicenseFeature objects. It throws a LicenseException if the native library cannot
    // be loaded, if there is no trusted storage, or if there is an error in the stored data.
    public TrustedStorage(String key, LicenseOptions licopts, SystemInfo sysinfo) throws LicenseException
    {
        storageKey = key;
        options = licopts;      // Remember LicenseOptions (used in licenseReader)
        super.setSystemInfo(sysinfo);
        initialize();
    }

    // Load and parse licensing data from trusted storage. This method invokes native code to
    // obtain a string that contains the contents of the virtual license file represented by
    // the trusted storage, which is then processed just as if it were a real license file.
    @Override
    void initialize() throws LicenseException
    {
        loadNativeLibrary();
        String data;
        try
        {
            data = tsGetFeatureLines();
        }
        catch (Throwable thr)
        {
        	throw new LicenseException(-530, 3103, thr.getMessage());
        }
        if (data == null)
        	throw new LicenseException(-532, 3104);

        StringReader sr = new StringReader(data);
        licenseReader = new LicenseReader(sr, options, false);
        // Parse licensing data from internal data structures
        licenseData = licenseReader.parse();           // This may throw LicenseException
    }

    // Load the native library used to access trusted storage.
    // A LicenseException will be thrown if the library is not accessible.
    private void loadNativeLibrary() throws LicenseException
    {
        try // to access the DLL used for trusted storage
        {
            System.loadLibrary(libraryName);
        }
        catch (Throwable thr)
        {
        	throw new LicenseException(-531, 3105, thr.getMessage());
        }
    }
    
    // Parse a feature line. This just passes the request up to the superclass.
    @Override
    protected LicenseResult parseRecord(LicenseRecord rec, int op, int keyFlags, int lineLen,
                                        byte[] decryptKey, int recType, LicenseFeature tokenInfo)
                                        throws LicenseException
    {
        return super.parseRecord(rec, op, keyFlags, lineLen, decryptKey, recType, tokenInfo);
    }

    // Return the string this trusted storage source was created with
    @Override
    public String getLicenseText()
    {
        return storageKey;
    }
    
    // Interface to native method used to access trusted storage data
    private native String tsGetFeatureLines();

    // Prepare the characters of an encoded string for decoding
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xa2;
        return chars;
    }

    // Decode a string with a repeating seven-value mask combined with the given key
    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 153;
                    break;
                case 1:
                    mask = 162;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 208;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 240;
                    break;
                default:
                    mask = 162;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
