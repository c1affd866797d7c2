package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.VendorInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a VENDOR line from a given license
 */
public class VendorLine extends LicenseElement
implements FlexlmConstants
{
    /**
     * nextKeywordPosition matches these keywords case-insensitively.
     */
    private final static String[] vendorKeywords = {"options", "opt", "port"};

    /** The first positional parameter of the line. */
    private String name;
    /** The vendor name from the VENDOR line. */
    private String vendorName;
    /** The path to the binary installation */
    private String path;
    /** The options file. */
    private String optionsFile;
    /** The preferred port number. */
    private int port;
    /** port received from lmgrd */
    private int lmgrdPort;
    

    /**
     * Constructor for an individual VENDOR or DAEMON 
     * line.<p>
     * A place-filling line looks like:<p></p>
     * [DAEMON|VENDOR] <daemon|vendor-name> [platform-dependant-full-path-to-binary] 
     *                 [options=options-file-name] [port=port-number]<p>
     *
     * @param lineData  TokenizedLicenseLine data
     * @throws FlexlmLicenseElementException    on syntax error
     */
    public VendorLine( TokenizedLicenseLine lineData, LicenseCertificate parent, 
            VendorInfo vendorClass )
    throws FlexlmLicenseElementException
    {
        lineText = lineData.getLineText();
        rawLineText = lineData.getRawLineText();

        // VENDOR lines have no positional cutoff, so positionals end only at one of these
        // keywords.
        lineData.findPositionalsAndKeywordValues( vendorKeywords );
        Vector positionalParameters = lineData.getPositionalParameters();
        Hashtable keywordParameters = lineData.getKeywordParameters();

	// Name
	name = (String) positionalParameters.elementAt(0);

	// Vendor name
	if ( positionalParameters.size() > 1 ) {
	    vendorName = (String)positionalParameters.elementAt(1);
	}

	// Path
	if ( positionalParameters.size() > 2 ) {
	    path = (String)positionalParameters.elementAt(2);
	}

	// Options file
	if ( positionalParameters.size() > 3 ) {
	    optionsFile = (String)positionalParameters.elementAt(3);
	}

	// Port
	if ( positionalParameters.size() > 4 ) {
	    // Throws FlexlmLicenseElementException if the fifth positional is not an integer.
	    port = getPort(lineData, (String)positionalParameters.elementAt(4));
	}
	
	// Note that the keyword parameters override the positional parameters.
	
	// Options
	if ( keywordParameters != null ) {
	    // Keyword values override positionals. "opt" is read after "options", so "opt" wins when
	    // both are present.
	    String value = (String) getWithCaseInsensitiveKey(keywordParameters, "options");
	    if ( value != null ) optionsFile = value;
	
	    value = (String) getWithCaseInsensitiveKey(keywordParameters, "opt");
	    if ( value != null ) optionsFile = value;
	
	    // Port
	    value = (String) getWithCaseInsensitiveKey(keywordParameters, "port");
	    if ( value != null ) port = getPort(lineData, value);
	}


        isDirty = false;
    }

    /**
     * VENDOR lines carry nothing to verify, so they always report as authentic.
     */
    public void authenticate() throws FlexlmException {}
    public boolean isAuthentic() {return true;}

    /** The first positional parameter of the line. */
    public String getName() { return name; }

    /** The "vendor name" from the VENDOR line. */
    public String getVendorName() { return vendorName; }

    /** The path to the binary */
    public String getPath() { return path; }
    /** Sets the path to the binary; */
    public void setPath(String path){
        isDirty = true;
        this.path = path;
    }

    /** The options file for the daemon or vendor daemon */
    public String getOptionsFile() { return optionsFile; }


    /** The port for the daemon or vendor daemon */
    public int getPort() { return port; }
    /** Sets the port for the daemon or vendor daemon. */
    public void setPort(int port){
        isDirty = true;
        this.port = port;
    }


    /**
     * Parses the given port number; throws on a non-numeric value.
     */
    private static int getPort(TokenizedLicenseLine lineData, String str)
    throws FlexlmLicenseElementException 
    {
        int port = 0;
        boolean portcheck = false;
	try {
	    port = Integer.parseInt(str);
	} catch (NumberFormatException e) {
            // The line's file, number and text are passed so the error points to the source line.
            throw new FlexlmLicenseElementException(-500, 
                    4020, lineData.getFilename(), lineData.getLineNumber(), 
                    lineData.getLineText(), (String)null);
	}

        return port;
    }


    /**
     * Sets the port received from lmgrd.
     * @param lmgrdPort
     */
    public void setLmgrdPort(int lmgrdPort)
    { this.lmgrdPort = lmgrdPort; }


    /**
     * Returns the port received from lmgrd.
     * @return the lmgrdPort
     */
    public int getLmgrdPort()
    { return lmgrdPort; }


    /** Returns the line in text form */
    public String toString()
    {
        String name =           getName();
        String vendorName =     getVendorName();
        String path =           getPath();
        String optionsFile =    getOptionsFile();
        int port =              getPort();

        // A null path or options file is left out, and port 0 is treated as unset and omitted.
        return (name) + " " + vendorName + " " + 
                         (path == null ? "" : (path + " " )) +
                         (optionsFile == null ? "" : ("options=" + optionsFile + " " )) +
                         (port == 0 ? "" : ("port=" + port + " " ));
    }

}
