package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.ListIterator;

//
// LicenseCertificate holds one license text (one license file) as a whole: its SERVER, VENDOR,
// FEATURE/INCREMENT, UPGRADE and PACKAGE lines, each parsed into its element. LicenseGroup
// aggregates several of them.
//
public class LicenseCertificate implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Set by any USE_SERVER line, which is not kept as an element.
     */
    private boolean useServer;
    private LinkedList servers = new LinkedList();
    private LinkedList vendors = new LinkedList();
    private LinkedList features = new LinkedList();
    private LinkedList upgrades = new LinkedList();
    private LinkedList packages = new LinkedList();
    private LinkedList authenticFeatures = new LinkedList();
    private LinkedList authenticUpgrades = new LinkedList();
    private LinkedList authenticPackages = new LinkedList();
    private LinkedList elementExceptions = new LinkedList();

    /**
     * Reads the whole text. A line that fails to parse is recorded in getElementExceptions and
     * left out; the rest of the text is still read. Comment, blank and unknown lines are skipped.
     */
    public LicenseCertificate( Reader licenseReader, String filename, VendorInfo vInfo ) throws IOException
    {
        // The reader is not closed here; the caller owns it.
        LineNumberReader reader = new LineNumberReader( licenseReader );
        // Counting starts at 1 so reported line numbers match what an editor shows.
        reader.setLineNumber( 1 );
        while ( true )
        {
            TokenizedLicenseLine t = new TokenizedLicenseLine( reader, filename );
            // A line with no content ends the text, and nothing after it is read.
            if ( !t.hasContent() )
            {
                break;
            }
            try
            {
                switch ( t.getType() )
                {
                    case SERVER_T :
                        servers.add( new ServerLine( t, this, vInfo ) );
                        break;
                    case VENDOR_T :
                        vendors.add( new VendorLine( t, this, vInfo ) );
                        break;
                    case PACKAGE_T :
                        packages.add( new PackageLine( t, this, vInfo ) );
                        break;
                    case FEATURE_T :
                        features.add( new FeatureLine( t, this, vInfo ) );
                        break;
                    case UPGRADE_T :
                        upgrades.add( new UpgradeLine( t, this, vInfo ) );
                        break;
                    case USE_SERVER_T :
                        useServer = true;
                        break;
                }
            }
            catch ( FlexlmException e )
            {
                // Only parse failures are caught. An IOException from the reader leaves the
                // constructor.
                elementExceptions.add( e );
            }
        }
    }

    /**
     * Verifies the signature of every FEATURE/INCREMENT, UPGRADE and PACKAGE line; the lines that
     * pass make up the authentic lists and each failure goes to getElementExceptions. Every line
     * is verified whatever applyOverrides (the caller's aggregation flag) says. Returns true when
     * at least one line is authentic.
     */
    public boolean authenticate( boolean applyOverrides )
    {
        // Each of the three lists is verified on its own, and a failure in one does not stop the
        // others.
        authenticate( features, authenticFeatures );
        authenticate( upgrades, authenticUpgrades );
        authenticate( packages, authenticPackages );
        return authenticFeatures.size() + authenticUpgrades.size() + authenticPackages.size() > 0;
    }

    /**
     * Appends to authentic without clearing it first.
     */
    private void authenticate( LinkedList elements, LinkedList authentic )
    {
        for ( ListIterator li = elements.listIterator( 0 ); li.hasNext(); )
        {
            LicenseElement le = ( LicenseElement ) li.next();
            try
            {
                le.authenticate();
                // Added only once authenticate returns without throwing.
                authentic.add( le );
            }
            catch ( FlexlmException e )
            {
                elementExceptions.add( e );
            }
        }
    }

    // true if a USE_SERVER line is present.
    public boolean useServerPresent() { return useServer; }

    /**
     * These getters return the lists themselves, so changes a caller makes show here.
     */
    public LinkedList getServers() { return servers; }

    public LinkedList getVendors() { return vendors; }

    // FEATURE and INCREMENT lines, authentic or not.
    public LinkedList getFeatures() { return features; }

    public LinkedList getUpgrades() { return upgrades; }

    public LinkedList getAuthenticFeatures() { return authenticFeatures; }

    public LinkedList getAuthenticUpgrades() { return authenticUpgrades; }

    public LinkedList getAuthenticPackages() { return authenticPackages; }

    public LinkedList getElementExceptions() { return elementExceptions; }
}
