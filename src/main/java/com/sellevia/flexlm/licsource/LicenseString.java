/*
 * Reads license text given inline between '{{{' and '}}}' instead of from a file. The constructor
 * strips the braces, parses the inner text through a StringReader into a LicenseGroup and runs the
 * inherited createLists, so checkout and queries all behave as in LicenseFile.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.StringReader;

public class LicenseString extends LicenseFile implements FlexlmConstants{
    
    private String licenseString;
    
    public LicenseString (String licStr, VendorInfo vendorInfo, ConnectionData condata)
                throws FlexlmException {
        
	    
	    // The implicit super() leaves the parent's file name unset, so getName is overridden to
	    // return the wrapped text instead.
	    if (licStr.startsWith("{{{") && //$NON-NLS-1$
	    	licStr.endsWith("}}}")) { //$NON-NLS-1$
    		
    		licenseString = licStr.substring(3, licStr.length() - 3);
    		// Connection data and vendor info are set before createLists, which passes both to
    		// each LicenseServer.
    		super.setConnData(condata);
    		vInfo = vendorInfo;
    		StringReader reader = new StringReader(licenseString);
    		licenseGroup = new LicenseGroup(reader, vInfo, true);
    		this.createLists();
    		
    	} else {
    		throw new FlexlmException(-509, 3006);
    	}
    }
    
    public String getName() {
        return "{{{" + licenseString + "}}}"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
