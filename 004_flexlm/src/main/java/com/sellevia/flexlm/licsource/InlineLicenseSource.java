package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.LicenseContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;
import com.sellevia.flexlm.HostInfo;
import com.sellevia.flexlm.licenseline.LicenseParser;

import java.io.StringReader;

public class InlineLicenseSource extends AbstractLicenseSource implements LicenseKeyType {
    private String content;

    /**
     * Constructor for InlineLicenseSource, strips out the start and end delimiters
     * from the license content and passes it to the parser.
     *
     * @param licenseContent the license content, must begin with {{{ and end with }}}
     * @param context the license context for the product
     * @throws LicenseException
     */
    public InlineLicenseSource(String licenseContent, LicenseContext context, HostInfo hostInfo)
            throws LicenseException {

        // Check that the content is delimited, then strip the delimiters and send it
        // off to the parser.

        try {
            // A null licenseContent throws NullPointerException here rather than LicenseException.
            if (!licenseContent.startsWith("{{{") || !licenseContent.endsWith("}}}")) {
                throw new LicenseException(-509, 3006);
            }

            // No character is both an opening and a closing brace, so the delimiters cannot
            // overlap and the end index is never below the start; "{{{}}}" gives empty content.
            content = licenseContent.substring("{{{".length(),
                    licenseContent.length() - "}}}".length());
            super.setHostInfo(hostInfo);
            this.context = context;

            StringReader reader = new StringReader(content);
            // The parser and context are set before loadFeatures is called.
            parser = new LicenseParser(reader, this.context, true);

            loadFeatures();
        } catch (LicenseException le) {
            throw le;
        }
    }

    @Override
    public String getDescription() {
        // Puts the delimiters back, which rebuilds the string that was passed in.
        return "{{{" + content + "}}}";
    }
}
