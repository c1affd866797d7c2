package com.sellevia.flexlm;

/**
 * An exception thrown when reading feature lines out of a license file.
 * Contains all the information of a normal FlexlmException but with
 * additional information about how the parse issue with the license line
 * occurred.
 * You can programatically get the line that caused this exception
 * from getLine
 * You can programatically get the filename of this file where the parse error was
 * received from getFilename
 * You can programatically get the line number of this file where the parse error was
 * received from getLineNumber
 * You can programatically get the feature name of this file where the parse error was
 * received from getFeatureName
 * You can programatically get the major and minor error numbers of this file where the parse error was
 * received from getMajor and getMinor (inherited from FlexlmException)
 * 
 */
public class FlexlmLicenseElementException extends FlexlmException
{
	/**
	 * Keep this fixed so that serialized instances remain compatible.
	 */
	private static final long serialVersionUID = -4625528324408960351L;

	private int lineNumber;
	private String line;
	private String filename;
    private String featureName;
	
	/** Create a FlexlmLicenseElementException specifying a majorErrorCode and a minorErrorCode, 
     * and an additional details for an element exception. 
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	associated minor error code
     * @param filename          name of the file exception occurred in
     * @param lineNumber        line number in the file that generated the exception
     * @param line              line content that generated the exeception
     * @param featureName       feature that was being parsed while generating this exception
	 */
	public FlexlmLicenseElementException(int majorErrorCode, int minorErrorCode, 
            String filename, int lineNumber, String line, 
            String featureName)
	{
		// No secondary message is set, so getMessage() shows only the bundle text and the codes.
		super(majorErrorCode, minorErrorCode);
        // All details are stored exactly as given; any of them may be null, and lineNumber is not
        // checked.
        this.lineNumber = lineNumber;
        this.line = line;
        this.filename = filename;
        this.featureName = featureName;
	}
	
	
	/**
	 * Gets the lineNumber associated with this exception
	 * @return lineNumber
	 */
	public int getLineNumber()
	{
		return lineNumber;
	}
	
	/**
	 * Gets the line inside the file associated with this exception
	 * @return line gets the line associated with this exception
	 */
	public String getLine()
	{
		return line;
	}

	/**
	 * Gets the filename associated with this exception
	 * @return filename
	 */
	public String getFilename()
	{
		return filename;
	}

	
	/**
	 * Gets the featureName associated with this exception
	 * @return featureName
	 */
	public String getFeatureName()
	{
		return featureName;
	}

}
