package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmListException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.Glob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

//
// LicenseGroup is an internal class which does file decoding
// and aggregates the license file data into getLicenseCertificateList().
// It uses LicenseCertificate for the basic parsing.
public class LicenseGroup implements FlexlmConstants, FlexlmInternalConstants
{
    VendorInfo       vInfo;
    String           licenseFileSpec;
    String []        licenseServers;
    FeatureLine []   featuresAvailable;

    LinkedList serverList;
    LinkedList featureList;
    LinkedList upgradeList;
    LinkedList packageList;
    LinkedList elementExceptionList;
    LinkedList generalExceptionList;
    LinkedList allExceptionList;
    LinkedList certificateList;

    // Builds the group from a single reader; always aggregates.
    public LicenseGroup( Reader licenseReader, VendorInfo vInfo, boolean applyOverrides ) throws FlexlmException
    {
        this.vInfo = vInfo;
        initLists();
        LicenseCertificate cert = null;
        cert = getCertificateData( licenseReader, null );
        certificateList.add( cert );
        validateCertificate ( cert, applyOverrides );
        aggregate();
    }

    // Builds the group from all license files matched by the file spec.
    public LicenseGroup( String licenseFileSpec, VendorInfo vInfo, boolean applyOverrides ) throws FlexlmException
    {
        this.licenseFileSpec = licenseFileSpec;
        this.vInfo = vInfo;
        initLists();

        String []        fileNames_asArray;
        fileNames_asArray = expandFileNames( licenseFileSpec );

        // gather up all filenames
        // open each filename and get certificate info from each
        // add certificate info into default Lists.

        String vendorName = vInfo.getVendorName();


        // Each matched file is opened and parsed, but it is kept only if it passes the vendor
        // inclusion test below. Files that fail to open add an exception and are skipped.
        for ( int i = 0; i < fileNames_asArray.length; i ++ )
        {
            // We must determine if this file is relevant to the current vendor, since we were given a globbing pattern that may have been broader than the effective pattern.
            int inclusionTest = 0;
            FileInputStream     fis = null;
            InputStreamReader   licenseReader = null;

            try
            {
                fis =  new FileInputStream( fileNames_asArray[ i ] );
            }
            catch ( FileNotFoundException e )
            {
                // A missing file is recorded rather than thrown, so the remaining files are still
                // read.
                generalExceptionList.add( new FlexlmException( -1, 4042, fileNames_asArray[ i ] ) );
                continue;
            }
            catch (SecurityException se)
            {
                generalExceptionList.add( new FlexlmException( -30, 4043, fileNames_asArray[ i ] ) );
                continue;
            }

			try
			{
				// License files are read as ISO-8859-1.
				licenseReader = new InputStreamReader( fis, "ISO-8859-1" );
			}
			catch ( UnsupportedEncodingException uee )
			{
                // The error is recorded and parsing still goes ahead with the reader as it stands.
                generalExceptionList.add( new FlexlmException( -506, 4044 ) );
			}



            LicenseCertificate cert = null;

            cert = getCertificateData( licenseReader, fileNames_asArray[ i ] );

            // A USE_SERVER line makes the file relevant.
            if ( cert.useServerPresent() )
            {
                inclusionTest = 1;
            }
            // The inclusion test can look at the Vendor Daemon in a VENDOR or DAEMON keyword
            for ( int j = 0; j < cert.getVendors().size(); j ++ )
            {
                String s = cert.getVendors().get( j ).toString();
                inclusionTest = matchToken( vendorName, s );
                if( inclusionTest == 1 ) break;
            }

            // or the inclusion test can also look at the vendor (not daemon) in a FEATURE/INCREMENT keyword
            if( inclusionTest != 1 )
            {
                // This runs only when no USE_SERVER or VENDOR/DAEMON line matched. A FEATURE line
                // is compared on its third word, the vendor field.
                for ( int j = 0; j < cert.getFeatures().size(); j ++ )
                {
                    String s = cert.getFeatures().get( j ).toString();
                    inclusionTest = matchToken( vendorName, s );
                    if( inclusionTest == 1 ) break;
                }
            }


            if( inclusionTest == 1 )
            {
                certificateList.add( cert );
                // Without overrides, servers, features and element exceptions are not collected
                // from the certificate. The certificate is still listed.
                if ( applyOverrides )
                {
                    validateCertificate ( cert, true );
                }
                try
                {
                    fis.close();
                }
                catch ( IOException ioe )
                {
                    throw new RuntimeException  ( ioe.getMessage() );
                }
            }
        }


        // No relevant file at all is fatal. Every collected exception goes into the single list
        // exception thrown here.
        if ( certificateList.size() == 0 )
        {
            allExceptionList.addAll( generalExceptionList );
            allExceptionList.addAll( elementExceptionList );


            FlexlmException []  featureException = (FlexlmException [])allExceptionList.toArray( new FlexlmException [ allExceptionList.size() ] );
            FlexlmListException listException = new FlexlmListException( -513,
                                                                         4052,
                                                                         featureException
                                                                       );
            throw listException;
        }


        // Only perform the rest of this method if we are doing aggregation.
        if ( applyOverrides )
        {
            aggregate();
        }

    }


    // Returns 1 if the token's vendor field equals vendorName (ignoring case), otherwise 0.
    // The whole field is compared, so a substring never matches.
    private int matchToken(String vendorName, String token)
    {
      int rc = 0;
	  String ac[] = token.split(" ");
	  // The token is split on single spaces. VENDOR/DAEMON lines use word 1 and FEATURE/INCREMENT
	  // lines use word 2. For example, "FEATURE f1 acme 1.0" matches the vendor "ACME".
	  if (((ac[0].equals("VENDOR") || ac[0].equals("DAEMON")) && vendorName.equalsIgnoreCase(ac[1]))
		   || ((ac[0].equals("FEATURE") || ac[0].equals("INCREMENT")) && vendorName.equalsIgnoreCase(ac[2])))
	  {
	    rc = 1;
	  }
	  return rc;
    }


	// Expands the license file spec into file names; a directory
	// contributes its *.lic files.
    private static String [] expandFileNames(String licenseFileSpec)
    {
	    String []        filelist;
	    String []        fileNames_asArray = null;

        Vector           fileNames_asVector;

        // A spec can name several entries. Each one is globbed on its own, and matches are
        // appended in order, so duplicates are kept.
        filelist = Glob.parseSourceString( licenseFileSpec );

        String[] newfilelist = null;
	    fileNames_asVector = new Vector();
	    for ( int i = 0; i < filelist.length; i ++ )
	    {
		    File f = new File( filelist[ i ] );
		    // For a directory, only files ending in .lic are matched, not the directory's other
		    // files.
		    if( f.isDirectory() ) newfilelist = Glob.matchFiles( filelist[ i ] + File.separator + "*.lic" );
		    else newfilelist = Glob.matchFiles( filelist[ i ] );
		    // An entry that matches nothing contributes no names and raises no error.
		    if ( newfilelist != null )
		    {
			    for ( int j = 0; j < newfilelist.length; j++ )
				    fileNames_asVector.add( newfilelist[ j ] );
	        }
	    }
	    fileNames_asArray = (String [])fileNames_asVector.toArray( new String [ fileNames_asVector.size() ] );
	    return fileNames_asArray;
    }

    // Set up license text lists.
    private void initLists()
    {
        generalExceptionList = new LinkedList();
        elementExceptionList = new LinkedList();
        allExceptionList     = new LinkedList();
        serverList           = new LinkedList();
        featureList          = new LinkedList();
        upgradeList          = new LinkedList();
        packageList          = new LinkedList();
        certificateList      = new LinkedList();
    }

    private LicenseCertificate getCertificateData( Reader cert_text, String fileName ) throws FlexlmException
    {
        LicenseCertificate cert = null;
        try
        {
            cert = new LicenseCertificate( cert_text, fileName, vInfo );
        }
        catch ( IOException ioe )
        {
            // An I/O failure while parsing becomes a FlexlmException carrying the message of the
            // IOException.
            throw new FlexlmException( -30, 4049, ioe.getMessage() );
        }
        return cert;
    }

    private void validateCertificate ( LicenseCertificate cert, boolean applyOverrides )
    {
        LinkedList s1 = cert.getServers();
        if ( s1 != null && s1.size() > 0 )
        {
           StringBuffer sbServerList = new StringBuffer();
           for ( ListIterator li = s1.listIterator( 0 ); li.hasNext(); )
           {
                ServerLine s = ( ServerLine ) li.next();
                int port = s.getPortNumber();
                String host = s.getServerName();
                String p = ( ( port == 0 )?"":Integer.toString( port ) );
                sbServerList.append ( "," +  p + "@" + host  );
           }
           // This drops the leading comma added by the first append. It is safe because the list
           // has at least one entry.
           sbServerList.deleteCharAt(0);
           // One comma-joined string is stored per certificate, not one per server.
           serverList.add( new String (sbServerList) );
        }

        // Features come only from certificates without USE_SERVER that authenticate. Element
        // exceptions are collected either way.
        if ( !cert.useServerPresent() && cert.authenticate( applyOverrides ) )
        {
            featureList.addAll(  cert.getAuthenticFeatures()  );
            upgradeList.addAll(  cert.getAuthenticUpgrades()  );
            packageList.addAll(  cert.getAuthenticPackages()  );
        }
        elementExceptionList.addAll(  cert.getElementExceptions()  );
    }


    private void aggregate() throws FlexlmException
    {

        //convert server Lists to String []
        if ( serverList.size() > 0 )
        {
            licenseServers = ( String [] )serverList.toArray( new String [ serverList.size() ]  );
        }

        // Upgrades are superseded among themselves first, then applied to features, and then
        // joined with the features. Later steps depend on this order.
        LicenseElement.applySupersede ( upgradeList, true );
        UpgradeLine.applyUpgrades ( featureList, upgradeList );
        //
        // upgrade list becomes part of the featureList
        //
        featureList.addAll( upgradeList );

        //
        // sort featureList
        //
        if ( featureList.size() > 0 )
        {
            FeatureLine [] fl_array = ( FeatureLine [] )featureList.toArray( new FeatureLine [ featureList.size() ] );
            // The sort uses FeatureLine's natural ordering. Supersede and duplicate removal below
            // work on this sorted order.
            Arrays.sort( fl_array );
            featureList.clear();
            addArrayToList( featureList, fl_array );


            //
            // Now apply rules that concern duplicate features
            //
            LicenseElement.applySupersede( featureList, true );
            LicenseElement.applySupersede( packageList, true );
            try
            {
                PackageLine.applyPackages( featureList, packageList, upgradeList );
            }
            catch ( FlexlmException fe )
            {
                // A package failure is recorded and does not stop aggregation.
                elementExceptionList.add( fe );
            }

            //
            // Now we need to remove duplicates
            //
            LinkedList featuresAvailable_ll = removeDuplicates( featureList );
            // featureList is replaced with the deduplicated list, so later readers see the same
            // content as featuresAvailable.
            featureList = featuresAvailable_ll;

            featuresAvailable = ( FeatureLine [] )featuresAvailable_ll.toArray( new FeatureLine
                                                                                                    [ featuresAvailable_ll.size()
                                                                                                    ]
                                                              );
        }

        //
        // Consider the logical possibilities
        //
        if ( featuresAvailable == null )
        {
            //
            // licenseServers alone is OK.
            // Neither features nor servers is an error.
            //
            if ( licenseServers == null )
            {
                allExceptionList.addAll( generalExceptionList );
                allExceptionList.addAll( elementExceptionList );


                FlexlmException []  featureException = (FlexlmException [])allExceptionList.toArray( new FlexlmException [ allExceptionList.size() ] );
                FlexlmListException listException = new FlexlmListException( -513,
                                                                             4050,
                                                                             featureException
                                                                           );
                throw listException;
            }
        }
    }


    // Removes every feature that is cryptEquals to an earlier one in the list,
    // keeping the first occurrence.
    private LinkedList removeDuplicates( LinkedList featureList )
    {
        if ( featureList == null )
        {
            return null;
        }
        LinkedList result = new LinkedList ();


        FeatureLine [] fl = ( FeatureLine [] )featureList.toArray( new FeatureLine [ 0 ] );
        for ( int i = 0; i< fl.length; i ++  )
        {
            //
            // examine whether fl[ i ] has already been seen.
            //
            int j;
            for ( j = 0; j < i; j ++ )
            {
                boolean sameName = fl[ j ].cryptEquals(  fl[ i ]  );
                if ( sameName )
                {
                    break;
                }
            }

            if ( j < i )
            {
                // This logic just throws duplicates away.
                continue;
            }
            else
            {
                result.add( fl[ i ] );
            }
        }
        return result;
    }


    // Valid after aggregate has been called by a constructor.
    public FeatureLine [] getFeaturesAvailable()
    {
        return featuresAvailable;
    }

    public String [] getServers()
    {
        return licenseServers;
    }


    /**
     * The all-exceptions list is filled only when a constructor throws. Otherwise it stays empty.
     */
    public LinkedList getAllExceptions()
    {
        return allExceptionList;
    }

    public LinkedList getGeneralExceptions()
    {
        return generalExceptionList;
    }

    public LinkedList getElementExceptions()
    {
        return elementExceptionList;
    }

    public LicenseCertificate [] getLicenseCertificates()
    {
        return (LicenseCertificate [] )certificateList.toArray( new LicenseCertificate [ certificateList.size() ] );
    }

    public LinkedList getLicenseCertificateList()
    {
        return certificateList;
    }

    private static void addArrayToList( LinkedList list, Object [] array )
    {
        if ( ( array == null ) || ( list == null ) )
        {
            return;
        }
        for ( int i = 0; i < array.length; i ++  )
        {
            list.add( array[ i ] );
        }
    }
}
