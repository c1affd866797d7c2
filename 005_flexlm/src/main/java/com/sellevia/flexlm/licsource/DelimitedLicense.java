package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import com.sellevia.flexlm.SystemInfo;
import com.sellevia.flexlm.feature.LicenseReader;

import java.io.StringReader;

// This class is used to interface to license keys that have been delimited by character strings before and
// after the feature information
public class DelimitedLicense extends LicenseBase implements LicenseConstants
{
	// Starting and ending delimiter strings.
    private static final String[] markers;

	// This constructor checks that the given license text is enclosed by the special wrapper text and triggers
	// parsing and processing of the license text. It throws a LicenseException if there is a problem in the
	// license data or it does not contain the expected wrapper markers.
    public DelimitedLicense(String text, LicenseOptions options, SystemInfo sysinfo) throws LicenseException
    {
		if (!text.startsWith(markers[0]) || !text.endsWith(markers[1]))
			throw new LicenseException(-509, 3006);
		payload = text.substring(markers[0].length(), text.length() - markers[1].length());
    	super.setSystemInfo(sysinfo);
    	// Extract fields from unencrypted data and save them in a structure used to store "license data"
    	this.options = options;      // Remember LicenseOptions (used in licenseReader)
    	StringReader sr = new StringReader(payload);
	    licenseReader = new LicenseReader(sr, this.options, true);
	    initialize();            // This may throw a LicenseException
    }

	// Return the license text together with its delimiters
	@Override
	public String getLicenseText()
	{
		StringBuilder sb = new StringBuilder();
		return sb.append(markers[0])
				 .append(payload)
				 .append(markers[1])
				 .toString();
	}

    // License text between the delimiters
    private String payload;
	static
	{
		String[] values = new String[2];
    	int index = 0;
    	String rawData = "";
    	int rawLength = rawData.length();
    	int partLength = 3;
    	int offset = -1;
    	// The data holds the encoded markers; each one after the first is preceded by its length
    	while (true)
    	{
    		offset++;
    		values[index++] = decodeString(237, toChars(rawData.substring(offset, offset + partLength)));
    		if ((offset += partLength) >= rawLength)
    			break;
    		partLength = rawData.charAt(offset);
    	}
    	markers = values;
	}

    // Prepare the characters of an encoded string for decoding
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xe5;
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
                    mask = 201;
                    break;
                case 1:
                    mask = 194;
                    break;
                case 2:
                    mask = 248;
                    break;
                case 3:
                    mask = 245;
                    break;
                case 4:
                    mask = 135;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 229;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
