package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * LicenseFile2 is a collection of LicenseLine entries read from an options file,
 * kept in the order they are listed in the file.
 * 
 *
 */
public class LicenseFile2 implements Sendable, Constants
{
    private ArrayList lines;
    private ArrayList errors;

    private String label;
    private String filePath;

    /**
     * The platform's line separator is appended to each line that is regenerated on save.
     */
    private static final String LINE_SEPARATOR = System.getProperty( "line.separator" );

    /**
     * Create an empty LicenseFile2 instance.
     * 
     * @param lab The label assigned to this object.
     */
    public LicenseFile2( String lab )
    {
    	// The errors list is left null here, so getErrors returns null for files built this way.
    	label = lab;
    	lines = new ArrayList();
    }

    /**
     * Create a license file from the given reader.  This reader is read from until
     * an EOF is encountered.  A LicenseFile2 object is then built up using the information
     * from the reader.
     * 
     * @param reader
     * @param lab The label to assign to the license file.
     * @throws FlexLmException
     */
    public LicenseFile2( Reader reader, String lab )
        throws FlexLmException
    {
        label = lab;
        filePath = null;

        // Read blocks.
        LineNumberReader lreadr = new LineNumberReader( reader );
        // Line numbering starts at 1 so that parse errors report lines the way an editor counts
        // them.
        lreadr.setLineNumber( 1 );
        ArrayList blocks = null;
        try
        {
            // filePath is still null here, so this source has no file name to report with errors,
            // and save() has no target until saveTo is called.
            blocks = readLines( lreadr, filePath );
            // Closes the caller's reader, so the caller must not reuse it afterwards.
            reader.close();
        }
        catch( IOException e )
        {
            throw new FlexLmException( -42, 4071 ); // Cannot read file.
        }

        // Parse lines.
        parseLines( blocks );
    }

    /**
     * Create a LicenseFile2 instance from the given options file path.  This constructor
     * opens a reader for the file and parses its contents.
     * 
     * @param path The options file path to read data from.
     * @param lab The label to apply.
     * 
     * @throws FlexLmException
     */
    public LicenseFile2( String path, String lab )
        throws FlexLmException
    {
        // Initialize variables.
        label = lab;
        // Recorded before reading so that parse errors can name the file and save() writes back to
        // the same path.
        filePath = path;

        // Open reader here for better exception processing.
        FileReader freadr = null;
        try
        {
            freadr = new FileReader( filePath );
        }
        catch( FileNotFoundException e )
        {
            throw new FlexLmException( -1, 4061, e.getMessage() ); // Cannot open file.
        }

        // Read all lines.
        LineNumberReader lreadr = new LineNumberReader( freadr );
        // Line numbering starts at 1 so that parse errors report lines the way an editor counts
        // them.
        lreadr.setLineNumber( 1 );
        ArrayList blocks = null;
        try
        {
            blocks = readLines( lreadr, filePath );
            freadr.close();
        }
        catch( IOException e )
        {
            throw new FlexLmException( -42, 4071 ); // Cannot read file.
        }

        // Parse lines.
        parseLines( blocks );
    }


    /**
     * Add the specified LicenseLine to the next position in this file.
     * 
     * @param line
     */
    public void addLine( LicenseLine line )
    {
    	lines.add( line );
    }


    /**
     * Parse the given text as a line and add it to the next position in this file.
     * Null or empty text is ignored.
     * 
     * @param text
     * @throws FlexLmException
     */
    public void parseAndAddLine( String text )
        throws FlexLmException
    {
        // Null or empty text adds nothing. Any other text becomes exactly one line.
        if( text != null && text.length() >= 1 )
        {
            OptionsKeywords opts = null;
            try
            {
                // The text is parsed with the same reader as a file, so a continued line is read
                // as one entry.
                opts = new OptionsKeywords( new LineNumberReader( new StringReader( text ) ), filePath );
            }
            catch( IOException e )
            {
                throw new FlexLmException( -42, 4073 );
            }
            // Unlike parseLines, a parse failure here is thrown to the caller and is not kept as a
            // RawLine.
            addLine( createLine( opts ) );
        }
    }


    /**
     * Remove an entire LicenseLine from the file.
     * 
     * @param line
     */
    public void removeLine( LicenseLine line )
    {
    	// Removes only the first match found by equals. If the line is not present, the file is
    	// unchanged.
    	int pos = lines.indexOf( line );
    	if( pos >= 0 )
    	    lines.remove( pos );
    }
    
    /**
     * Write the lines to the current file path.
     * 
     * @throws FlexLmException
     */
    public void save()
    	throws FlexLmException
    {
    	saveTo( filePath );
    }
    
    /**
     * Write the lines to the given file path, which becomes the current file path.
     * 
     * @param path
     * @throws FlexLmException
     */
    public void saveTo( String path )
    	throws FlexLmException
    {
    	// Open output file.
    	FileWriter fw = null;
    	try
    	{
    		// Opening the writer truncates the target file before any line is written.
    		fw = new FileWriter( path );
    	}
    	catch( IOException e )
    	{
    		throw new FlexLmException( -528, 4062, e.getMessage() );
    	}
    	
    	// Save info to this file path.
    	filePath = path;

        // Write the lines.
        for( int i = 0; i < lines.size(); i++ )
        {
        	try
        	{
        		// Get next line.
        		LicenseLine line = (LicenseLine) lines.get( i );

        		// If it has no original text or is modified, print its snapshot
        		// string instead of the unparsed raw string.
        		String lineString = line.getOriginalText();
        		// Lines that are unmodified keep their exact original text, including comments and
        		// spacing. Only new or edited lines are regenerated.
        		if( lineString == null || line.isModified() )
        			lineString = TextUtil.formatLine( line.toString() ) + LINE_SEPARATOR;

        		// Write the line.
        		fw.write( lineString );
        	}
        	catch( IOException e )
        	{
        		// Short-circuit close but throw exception if second one occurs.
        		try
        		{
        			// The original write error is the one reported, unless closing the file also
        			// fails.
        			fw.close();
        		}
        		catch( IOException e2 )
        		{
        			throw new FlexLmException( -528, 4064, e2.getMessage() );
        		}

        		// Throw exception.
        		throw new FlexLmException( -528, 4063, e.getMessage() );
        	}
        }

        // All important data output.  Try to close file.
        try
        {
        	fw.close();
        }
        catch( IOException e )
        {
        	throw new FlexLmException( -528, 4065, e.getMessage() );
        }
    }
    
    /**
     * Get the lines of this options file in the order they appear.
     * 
     * @return The lines of this options file in the order they appear.
     */
    public LicenseLine[] getLines()
    {
        LicenseLine[] linesA = null;
        // Returns null rather than an empty array when there are no lines.
        if( lines != null && lines.size() > 0 )
            linesA = (LicenseLine[]) lines.toArray( new LicenseLine[ lines.size() ] );

        return linesA;
    }

    /**
     * Get the errors which occurred during construction of this file.
     * Lines which caused these errors are reported as RawLine instances in the output of
     * getLines().
     * 
     * @return An array of exceptions which occurred during construction, if any.
     */
    public FlexLmException[] getErrors()
    {
        FlexLmException[] errorsA = null;
        // Returns null when parsing produced no errors or when the file was not built by parsing.
        if( errors != null && errors.size() > 0 )
            errorsA = (FlexLmException[]) errors.toArray( new FlexLmException[ errors.size() ] );

        return errorsA;
    }


    /**
     * Get all sections in this file of the given type.
     * 
     * @param type The command code of the lines to return.
     * 
     * @return The set of such lines as an array, or null if no such lines are present.
     */
    public Object[] getLinesOfType( int type )
    {
        // Lines are matched by their numeric command code. RawLine has code 0, so it never matches
        // a typed lookup.
        LicenseLine[] linesA = getLines();
        Object[] result = null;

        if( linesA != null )
        {
            Vector output = new Vector();

            for( int i = 0; i < linesA.length; i++ )
            {
                if( linesA[i].getCommandCode() == type )
                    output.add( linesA[i] );
            }

            // Returns null rather than an empty array when no line has this code.
            if( output.size() > 0 )
                result = output.toArray();
        }

        return result;
    }

    
    //****************************************
    //**  Typed line accessors.
    //****************************************
    public BorrowLowWaterLine[] getBorrowLowWaterLines()
    {
        // Each typed accessor narrows the matches to its class, or returns null when there are
        // none. Each code must agree with the class that createLine builds for it, or the cast
        // fails.
        Object[] sects = getLinesOfType( 1000 );
        BorrowLowWaterLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new BorrowLowWaterLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (BorrowLowWaterLine) sects[i];
        }

        return result;
    }



    public DebugLog[] getFeatureLines()
    {
        Object[] sects = getLinesOfType( 1001 );
        DebugLog[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new DebugLog[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (DebugLog) sects[i];
        }

        return result;
    }

    public ExcludeEntry[] getUpgradeLines()
    {
        Object[] sects = getLinesOfType( 1002 );
        ExcludeEntry[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new ExcludeEntry[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (ExcludeEntry) sects[i];
        }

        return result;
    }

    public ExcludeAllLine[] getExcludeAllLines()
    {
        Object[] sects = getLinesOfType( 1004 );
        ExcludeAllLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new ExcludeAllLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (ExcludeAllLine) sects[i];
        }

        return result;
    }

    public ExcludeBorrowEntry[] getPackageLines()
    {
        Object[] sects = getLinesOfType( 1003 );
        ExcludeBorrowEntry[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new ExcludeBorrowEntry[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (ExcludeBorrowEntry) sects[i];
        }

        return result;
    }

    public ExcludeEntitlementEntry[] getSupersedeLines()
    {
        Object[] sects = getLinesOfType( 1020 );
        ExcludeEntitlementEntry[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new ExcludeEntitlementEntry[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (ExcludeEntitlementEntry) sects[i];
        }

        return result;
    }

    public GroupLine[] getGroupLines()
    {
        Object[] sects = getLinesOfType( 1005 );
        GroupLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new GroupLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (GroupLine) sects[i];
        }

        return result;
    }

    public GroupCaseInsensitive[] getBorrowLines()
    {
        Object[] sects = getLinesOfType( 1006 );
        GroupCaseInsensitive[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new GroupCaseInsensitive[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (GroupCaseInsensitive) sects[i];
        }

        return result;
    }

    public HostGroupLine[] getHostGroupLines()
    {
        Object[] sects = getLinesOfType( 1007 );
        HostGroupLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new HostGroupLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (HostGroupLine) sects[i];
        }

        return result;
    }

    public LingerLine[] getLingerLines()
    {
        Object[] sects = getLinesOfType( 1011 );
        LingerLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new LingerLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (LingerLine) sects[i];
        }

        return result;
    }

    public PlatformLine[] getPlatformLines()
    {
        Object[] sects = getLinesOfType( 1012 );
        PlatformLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new PlatformLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (PlatformLine) sects[i];
        }

        return result;
    }

    public MaxBorrowHoursLine[] getMaxBorrowHoursLines()
    {
        Object[] sects = getLinesOfType( 1013 );
        MaxBorrowHoursLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new MaxBorrowHoursLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (MaxBorrowHoursLine) sects[i];
        }

        return result;
    }

    public MaxOverdraftLine[] getMaxOverdraftLines()
    {
        Object[] sects = getLinesOfType( 1014 );
        MaxOverdraftLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new MaxOverdraftLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (MaxOverdraftLine) sects[i];
        }

        return result;
    }

    public SignatureLine[] getSignatureLines()
    {
        Object[] sects = getLinesOfType( 1015 );
        SignatureLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new SignatureLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (SignatureLine) sects[i];
        }

        return result;
    }

    public Include[] getReservedLines()
    {
        Object[] sects = getLinesOfType( 1008 );
        Include[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new Include[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (Include) sects[i];
        }

        return result;
    }

    public IncludeAllLine[] getIncludeAllLines()
    {
        Object[] sects = getLinesOfType( 1010 );
        IncludeAllLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new IncludeAllLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (IncludeAllLine) sects[i];
        }

        return result;
    }

    public IncludeBorrowEntry[] getDemoLines()
    {
        Object[] sects = getLinesOfType( 1009 );
        IncludeBorrowEntry[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new IncludeBorrowEntry[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (IncludeBorrowEntry) sects[i];
        }

        return result;
    }

    public IncludeEntitlement[] getExpiryLines()
    {
        Object[] sects = getLinesOfType( 1021 );
        IncludeEntitlement[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new IncludeEntitlement[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (IncludeEntitlement) sects[i];
        }

        return result;
    }

    public DaemonLine[] getDaemonLines()
    {
        Object[] sects = getLinesOfType( 1016 );
        DaemonLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new DaemonLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (DaemonLine) sects[i];
        }

        return result;
    }

    public TimeLimitLine[] getTimeLimitLines()
    {
        Object[] sects = getLinesOfType( 1017 );
        TimeLimitLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new TimeLimitLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (TimeLimitLine) sects[i];
        }

        return result;
    }

    public TimeoutLine[] getValidityLines()
    {
        Object[] sects = getLinesOfType( 1018 );
        TimeoutLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new TimeoutLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (TimeoutLine) sects[i];
        }

        return result;
    }

    public VendorStringLine[] getVendorStringLines()
    {
        Object[] sects = getLinesOfType( 1019 );
        VendorStringLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new VendorStringLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (VendorStringLine) sects[i];
        }

        return result;
    }

    public LicenseKeyLine[] getLicenseKeyLines()
    {
        Object[] sects = getLinesOfType( 1022 );
        LicenseKeyLine[] result = null;
        if( sects != null && sects.length > 0 )
        {
            result = new LicenseKeyLine[ sects.length ];
            for( int i = 0; i < sects.length; i++ )
                result[i] = (LicenseKeyLine) sects[i];
        }

        return result;
    }


    //****************************************
    //**  Constructor utility methods.
    //****************************************
    private static ArrayList readLines( LineNumberReader lreadr, String filename )
        throws IOException
    {
        // Read all records until EOF.
        ArrayList blocks = new ArrayList();
        // Each OptionsKeywords consumes one logical entry. The first entry without content ends
        // the file, so the list holds only entries that have content.
        while( true )
        {
            OptionsKeywords lines = new OptionsKeywords( lreadr, filename );
            if( lines.hasContent() )
                blocks.add( lines );
            else
                break;
        }
        return blocks;
    }


    private void parseLines( ArrayList lineBuffers )
    {
        // Initialize collections.
    	lines = new ArrayList();
    	// Resets both lists, so each parse starts from a clean state.
    	errors = new ArrayList();

        // Create a line from each buffer and add it to the collection.
        for( int i = 0; i < lineBuffers.size(); i++ )
        {
            // Get buffer.
            OptionsKeywords lineBuffer = (OptionsKeywords) lineBuffers.get( i );

            // Create appropriate instance for line.
            LicenseLine lline = null;
            try
            {
                // A line that fails to parse is kept as a RawLine and its error is recorded, so
                // one bad line does not stop the rest of the file from loading.
                lline = createLine( lineBuffer );
            }
            catch( FlexLmException e )
            {
                // Report error, then save as a raw line.
            	errors.add( e );
                try
                {
                    // A RawLine built from the same buffer is expected not to throw. If it does,
                    // the failure is rethrown unchecked.
                    lline = new RawLine( lineBuffer );
                }
                catch( FlexLmException e2 )
                {
                    // Shouldn't happen.
                    throw new RuntimeException( e2.getMessage() );
                }
            }

            // Every buffer yields exactly one line, in file order, so saving keeps the original
            // layout.
            lines.add( lline );
        }
    }

    private LicenseLine createLine( OptionsKeywords opts )
        throws FlexLmException
    {
        // Maps the line's keyword to a command code. The codes in this switch must match those
        // used by the typed accessors.
        int code = opts.codeOf( opts.getKeyword() );

        LicenseLine result = null;
        switch( code )
        {
            case 1000:
                result = new BorrowLowWaterLine( opts );
                break;

            case 1001:
                result = new DebugLog( opts );
                break;

            case 1002:
                result = new ExcludeEntry( opts );
                break;

            case 1003:
                result = new ExcludeBorrowEntry( opts );
                break;

            case 1004:
                result = new ExcludeAllLine( opts );
                break;

            case 1005:
                result = new GroupLine( opts );
                break;

            case 1006:
                result = new GroupCaseInsensitive( opts );
                break;

            case 1007:
                result = new HostGroupLine( opts );
                break;

            case 1008:
                result = new Include( opts );
                break;

            case 1009:
                result = new IncludeBorrowEntry( opts );
                break;

            case 1010:
                result = new IncludeAllLine( opts );
                break;

            case 1011:
                result = new LingerLine( opts );
                break;

            case 1012:
                result = new PlatformLine( opts );
                break;

            case 1013:
                result = new MaxBorrowHoursLine( opts );
                break;

            case 1014:
                result = new MaxOverdraftLine( opts );
                break;

            case 1015:
                result = new SignatureLine( opts );
                break;

            case 1016:
                result = new DaemonLine( opts );
                break;

            case 1017:
                result = new TimeLimitLine( opts );
                break;

            case 1018:
                result = new TimeoutLine( opts );
                break;

            case 1019:
                result= new VendorStringLine( opts );
                break;
                
            case 1020:
                result = new ExcludeEntitlementEntry( opts );
                break;

            case 1021:
                result = new IncludeEntitlement( opts );
                break;

            case 1022:
            	result = new LicenseKeyLine( opts );
            	break;
            	
            // An unrecognised keyword is not an error. The line is kept verbatim as a RawLine.
            default:
                // Create a raw section for it containing the lines as text.
                result = new RawLine( opts );
                break;
        }

        return result;
    }
}
