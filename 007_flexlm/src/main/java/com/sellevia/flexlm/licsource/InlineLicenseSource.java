/*
 * Exposes license text passed inline between "{{{" and "}}}" as a license source. The constructor
 * strips the markers, parses the remaining text from memory with a LicenseFileParser and loads the
 * licenses at once. getFilePath wraps the text in the markers again.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.parser.LicenseFileParser;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.SystemInfo;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.HostId;

import java.io.StringReader;

/**
 * License source whose license text is given inline, wrapped in "{{{" and "}}}".
 */
public class InlineLicenseSource extends LicenseFileSource implements LicenseSource
{
    /**
     * Held without the surrounding markers.
     */
    private String licenseText;

    @Override
    public String getFilePath()
    {
        return "{{{" + this.licenseText + "}}}";
    }

    public InlineLicenseSource(String licenseText, HostId hostID, SystemInfo systemInfo) throws LicenseException
    {
        // The two markers use different characters, so they cannot overlap and the substring
        // length is never negative; "{{{}}}" gives empty text.
        if (licenseText.startsWith("{{{") && licenseText.endsWith("}}}"))
        {
            this.licenseText = licenseText.substring("{{{".length(), licenseText.length() - "}}}".length());
            super.setSystemInfo(systemInfo);
            this.hostInfo = hostID;
            StringReader rd = new StringReader(this.licenseText);
            this.reader = new LicenseFileParser(rd, this.hostInfo, true);
            this.loadLicenses();
        }
        else
        {
            // Text not wrapped in both markers is rejected, and no licenses are loaded.
            throw new LicenseException(-509, 3006);
        }
    }

}
