/*
 * Reads an options file from a Reader or a named file, keeps every line as an element in source
 * order, and writes the elements back out. The reading constructors first tokenize all lines
 * through parseStream. Then processOptionsLines turns each tokenized line into an element through
 * createElement, which picks a subclass from the numeric line type. A line that fails to parse is
 * kept as an OtherOptionsLine and its exception stored in elementExceptions, so its text is still
 * written back. The typed getters filter elements by the same codes createElement switches on.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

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
* Allows an options file to be read from a Reader or a file and written
* to a file.  Provides access to information from the options
* file.
*/

public class OptionsFile implements FlexlmConstants, FlexlmInternalConstants
{
  /**
   * Elements in file order. write emits them in this order and addElement appends at the end.
   */
  private ArrayList elements;
  /**
   * Parse failures collected while reading. This list stays null for the vendor-only constructor.
   */
  private ArrayList elementExceptions;
  private String vendor;
  /**
   * Target of write(). It is null when reading from a Reader or building an empty file, and each
   * successful write(String) replaces it.
   */
  private String filename;

  /**
   * Platform line separator, appended only to regenerated lines. Raw lines are written exactly as
   * they were read.
   */
  private static final String LINE_SEP = System.getProperty("line.separator");
  
  /**
   * Starts an empty file with no filename. Content is built with addElement and saved with
   * write(String).
   */
  public OptionsFile(String vendor)
  {
	this.vendor = vendor;
	elements = new ArrayList();
  }

  public OptionsFile(Reader in, String vendor) throws FlexlmException
  {
	this.vendor = vendor;
	filename = null;

	LineNumberReader lnin = new LineNumberReader(in);
	lnin.setLineNumber(1);
	ArrayList linesav = null;
	try
	{
		linesav = parseStream(lnin, filename);
		// The caller's Reader is closed here once all lines are tokenized. An IOException while
		// reading or closing becomes error 4071.
		in.close();
	}
	catch (IOException ioe)
	{
		throw new FlexlmException(-42, 4071);
	}
	processOptionsLines(linesav);
  }


  public OptionsFile(String filename, String vendor)
			throws FlexlmException
  {
	this.vendor = vendor;
	this.filename = filename;

	FileReader fr = null;
	try
	{
		fr = new FileReader(filename);
	}
	catch ( FileNotFoundException fnfe )
	{
		// A missing file is reported as 4061 with the underlying message before any reading
		// starts.
		throw new FlexlmException(-1, 4061, fnfe.getMessage());
	}

	LineNumberReader lnin = new LineNumberReader(fr);
	lnin.setLineNumber(1);
	ArrayList linesav = null;
	try
	{
		linesav = parseStream(lnin, filename);
		fr.close();
	}
	catch (IOException ioe)
	{
		throw new FlexlmException(-42, 4071);
	}
	// Elements are built only after the whole file has been read and the FileReader closed.
	processOptionsLines(linesav);
  }

  
  /**
  * Add an element to the optionsFile.  This element will be appended as the last
  * element of the options file.
  */
  public void addElement(OptionsElement o)
  {
	elements.add(o);
  }


  /**
  * Add an element to the optionsFile.  The line is formed from the text and appended
  * as the last line of the options file.  The text is parsed to ensure that it is a
  * valid entry for the options file.
  * @exception FlexlmException - thrown if the line is not valid.
  */
  public void addElement(String s) throws FlexlmException
  {
	// Null or empty text is ignored silently rather than rejected.
	if (s == null || s.length() < 1) return;
	TokenizedOptionsLine t = null;
	try
	{
		// The text is tokenized from an in-memory reader under this file's current filename, so
		// any error names that file.
		t = new TokenizedOptionsLine( new LineNumberReader(new StringReader(s)), filename);
	}
	catch (IOException ioe)
	{
		throw new FlexlmException(-42, 4073);
	}
	// Unlike reading a file, a failure here reaches the caller and nothing is appended. A line
	// type with no case in createElement is not a failure and becomes an OtherOptionsLine.
	addElement(createElement(t));
  }
  
  
  /**
  * Remove an element from the options file.
  */
  public void removeElement(OptionsElement o)
  {
	// indexOf compares with equals, so only the first match is removed. An element that is not
	// present is ignored.
	int i = elements.indexOf(o);
	if (i >= 0)
	{
		elements.remove(i);
	}
  }

  /**
  * Write the options file to disk (to the file it was read from.)  Unchanged
  * elements are written out as they were read in.
  * @exception FlexlmException - thrown if there is an I/O error.
  */
  public void write() throws FlexlmException
  {
	// Writes to the filename from reading or from the last successful write(String).
	write(filename);
  }


  /**
  * Write the options file to disk.  Unchanged
  * elements are written out as they were read in.
  * @exception FlexlmException - thrown if there is an I/O error.
  */
  public void write(String fn) throws FlexlmException
  {
	FileWriter fw = null;
	try
	{
		// FileWriter replaces any existing content of the file.
		fw = new FileWriter(fn);
	}
	catch (IOException ioe)
	{
		throw new FlexlmException(-528, 4062, ioe.getMessage());
	}
	// Recorded only once the file has opened, so a later write() targets this file even if writing
	// entries fails partway.
	filename = fn;

	for (int i = 0; i < elements.size(); i++)
	{
		try
		{
			OptionsElement o = (OptionsElement)elements.get(i);
			String line = o.getRawLineText();
			// A line is regenerated through LicenseElement.printableString from toString when the
			// element has no raw text or has been changed since reading. Any other element is
			// written back unchanged.
			if (line == null || o.isDirty())
			{
				line = LicenseElement.printableString(o.toString()) + LINE_SEP;
			}
			fw.write(line);
		}
		catch (IOException ioe)
		{
			// The writer is closed before 4063 is reported. If that close fails, 4064 is thrown
			// instead and the original write error is lost.
			try
			{
				fw.close();
			}
			catch (IOException i2)
			{
				throw new FlexlmException(-528, 4064, i2.getMessage());
			}
			throw new FlexlmException(-528, 4063, ioe.getMessage());
		}
	}
	
	try
	{
		fw.close();
	}
	catch (IOException ioe)
	{
		// A failure of the final close is reported separately as 4065.
		throw new FlexlmException(-528, 4065, ioe.getMessage());
	}
  }


  public OptionsElement[] getAllElements()
  {
	// Returns null rather than an empty array when there are no elements, so callers must check
	// for null.
	OptionsElement[] elts = null;
	if (elements != null && elements.size() > 0)
	{
		elts = new OptionsElement[elements.size()];
		elts = (OptionsElement[])elements.toArray(elts);
	}
	return elts;
  }


  public FlexlmException[] getExceptionList()
  {
	// Follows the same null-for-empty rule. It also returns null for a file built with the
	// vendor-only constructor, because that constructor never creates the list.
	FlexlmException[] flx = null;
	if (elementExceptions != null && elementExceptions.size() > 0)
	{
		flx = new FlexlmException[elementExceptions.size()];
		flx = (FlexlmException[])elementExceptions.toArray(flx);
	}
	return flx;
  }


  /**
   * Scans in file order and returns the matches as a plain Object[], or null when none match.
   * OtherOptionsLine sets its type to 0, so getType(0) gathers the lines that failed to parse or
   * had no known type.
   */
  public Object[] getType(int type)
  {
	OptionsElement[] opts = getAllElements();
	Object[] list = null;
	if (opts != null)
	{
		Vector v = new Vector();
		for (int i = 0; i < opts.length; i++)
		{
			if (opts[i].getElementType() == type)
			{
				v.add(opts[i]);
			}
		}
		if (v.size() > 0)
		{
			list = v.toArray();
		}
	}
  	return list;
  }


  public BorrowLowLine[] getBorrowLow()
  {
	// getType returns Object[], so each typed getter copies the matches into an array of its own
	// class. For example, two elements of type 1000 give a two-entry BorrowLowLine array. The
	// casts hold because createElement builds a BorrowLowLine for code 1000. An element added
	// through addElement(OptionsElement) that reports code 1000 but is another class would throw
	// ClassCastException here.
	Object[] o = getType(1000);
	BorrowLowLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new BorrowLowLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (BorrowLowLine)o[i];
		}
	}
	return bs;
  }

  public DebugLogLine[] getDebugLog()
  {
	Object[] o = getType(1001);
	DebugLogLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new DebugLogLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (DebugLogLine)o[i];
		}
	}
	return bs;
  }

  public ExcludeLine[] getExclude()
  {
	Object[] o = getType(1002);
	ExcludeLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ExcludeLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ExcludeLine)o[i];
		}
	}
	return bs;
  }

  public ExcludeAllLine[] getExcludeAll()
  {
	Object[] o = getType(1004);
	ExcludeAllLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ExcludeAllLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ExcludeAllLine)o[i];
		}
	}
	return bs;
  }

  public ExcludeBorrowLine[] getExcludeBorrow()
  {
	// Codes follow the createElement cases, not the getter order. Exclude-borrow is 1003 while
	// exclude-all, above, is 1004.
	Object[] o = getType(1003);
	ExcludeBorrowLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ExcludeBorrowLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ExcludeBorrowLine)o[i];
		}
	}
	return bs;
  }

  public ExcludeEntitlementLine[] getExcludeEntitlement()
  {
	Object[] o = getType(1020);
	ExcludeEntitlementLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ExcludeEntitlementLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ExcludeEntitlementLine)o[i];
		}
	}
	return bs;
  }

  public GroupLine[] getGroup()
  {
	Object[] o = getType(1005);
	GroupLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new GroupLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (GroupLine)o[i];
		}
	}
	return bs;
  }

  public GroupCaseInsensitiveLine[] getGroupCaseInsensitive()
  {
	Object[] o = getType(1006);
	GroupCaseInsensitiveLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new GroupCaseInsensitiveLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (GroupCaseInsensitiveLine)o[i];
		}
	}
	return bs;
  }

  public HostGroupLine[] getHostGroup()
  {
	Object[] o = getType(1007);
	HostGroupLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new HostGroupLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (HostGroupLine)o[i];
		}
	}
	return bs;
  }

  public LingerLine[] getLinger()
  {
	Object[] o = getType(1011);
	LingerLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new LingerLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (LingerLine)o[i];
		}
	}
	return bs;
  }

  public MaxLine[] getMax()
  {
	Object[] o = getType(1012);
	MaxLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new MaxLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (MaxLine)o[i];
		}
	}
	return bs;
  }

  public MaxBorrowHoursLine[] getMaxBorrowHours()
  {
	Object[] o = getType(1013);
	MaxBorrowHoursLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new MaxBorrowHoursLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (MaxBorrowHoursLine)o[i];
		}
	}
	return bs;
  }

  public MaxOverdraftLine[] getMaxOverdraft()
  {
	Object[] o = getType(1014);
	MaxOverdraftLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new MaxOverdraftLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (MaxOverdraftLine)o[i];
		}
	}
	return bs;
  }

  public NoLogLine[] getNoLog()
  {
	Object[] o = getType(1015);
	NoLogLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new NoLogLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (NoLogLine)o[i];
		}
	}
	return bs;
  }

  public IncludeLine[] getInclude()
  {
	Object[] o = getType(1008);
	IncludeLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new IncludeLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (IncludeLine)o[i];
		}
	}
	return bs;
  }

  public IncludeAllLine[] getIncludeAll()
  {
	// Include-all is 1010 and include-borrow 1009, again matching createElement rather than method
	// order.
	Object[] o = getType(1010);
	IncludeAllLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new IncludeAllLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (IncludeAllLine)o[i];
		}
	}
	return bs;
  }

  public IncludeBorrowLine[] getIncludeBorrow()
  {
	Object[] o = getType(1009);
	IncludeBorrowLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new IncludeBorrowLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (IncludeBorrowLine)o[i];
		}
	}
	return bs;
  }

  public IncludeEntitlementLine[] getIncludeEntitlement()
  {
	Object[] o = getType(1021);
	IncludeEntitlementLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new IncludeEntitlementLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (IncludeEntitlementLine)o[i];
		}
	}
	return bs;
  }

  public ReportLogLine[] getReportLog()
  {
	Object[] o = getType(1016);
	ReportLogLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ReportLogLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ReportLogLine)o[i];
		}
	}
	return bs;
  }

  public ReserveLine[] getReserve()
  {
	Object[] o = getType(1017);
	ReserveLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new ReserveLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (ReserveLine)o[i];
		}
	}
	return bs;
  }

  public TimeoutLine[] getTimeout()
  {
	Object[] o = getType(1018);
	TimeoutLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new TimeoutLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (TimeoutLine)o[i];
		}
	}
	return bs;
  }

  public TimeoutAllLine[] getTimeoutAll()
  {
	Object[] o = getType(1019);
	TimeoutAllLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new TimeoutAllLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (TimeoutAllLine)o[i];
		}
	}
	return bs;
  }

  public AutomaticRereadLine[] getAutomatic_reread()
  {
	// Elements with codes 1023 and 1024, which createElement also builds, are reached only through
	// getType or getAllElements.
	Object[] o = getType(1022);
	AutomaticRereadLine[] bs = null;
	if (o != null && o.length > 0)
	{
		bs = new AutomaticRereadLine[o.length];
		for (int i = 0; i < o.length; i++)
		{
			bs[i] = (AutomaticRereadLine)o[i];
		}
	}
	return bs;
  }



  /**
   * Reads tokenized lines until one reports no content, which the loop treats as the end of input.
   * IOExceptions pass up to the constructors, which report them as 4071.
   */
  private static ArrayList parseStream(LineNumberReader lnin, String filename)
						throws IOException
  {
	ArrayList linesav;

	linesav = new ArrayList();
	while (true)
	{
		TokenizedOptionsLine t = new TokenizedOptionsLine(lnin, filename);
		if (!t.hasContent()) 
		{
// normal return
			break;
		}
		linesav.add(t);
	}
	return linesav;
  }
			

  private void processOptionsLines(ArrayList linesav)
  {
	// Both lists are recreated here, and this method is the only place that fills
	// elementExceptions.
	elements = new ArrayList();
	elementExceptions = new ArrayList();
	for (int i = 0; i < linesav.size(); i++)
	{
		TokenizedOptionsLine t = (TokenizedOptionsLine)linesav.get(i);
		OptionsElement o = null;
		try
		{
			o = createElement(t);
		}
		catch (FlexlmException fe)
		{
			// The failure is kept for getExceptionList. The line is then retried as an
			// OtherOptionsLine so it still appears in elements and gets written back.
			elementExceptions.add(fe);
			try
			{
				o = new OtherOptionsLine(t);
			}
			catch (FlexlmException ee)
			{
				// If even the generic line cannot be built, the checked exception is rewrapped as
				// an unchecked RuntimeException carrying only its message. It therefore escapes
				// the constructors' declared FlexlmException.
				throw new RuntimeException(ee.getMessage());
			}
		}
		// Each tokenized line adds one element, so elements mirror the input line for line.
		elements.add(o);
	}
  }
	
  


  private OptionsElement createElement(TokenizedOptionsLine t)
						throws FlexlmException
  {
	// Each case builds the subclass for the computed type, and that subclass's constructor checks
	// the parameters and may throw.
	int lineType = t.getLineType(t.getLineText());
	OptionsElement o = null;
	switch (lineType)
	{
		case 1000 :
			BorrowLowLine b = new BorrowLowLine(t);
			o = b;
			break;
		case 1001 :
			DebugLogLine d = new DebugLogLine(t);
			o = d;
			break;
		case 1002 :
			ExcludeLine e = new ExcludeLine(t);
			o = e;
			break;
		case 1003 :
			ExcludeBorrowLine eb = new ExcludeBorrowLine(t);
			o = eb;
			break;
		case 1004 :
			ExcludeAllLine ea = new ExcludeAllLine(t);
			o = ea;
			break;
		case 1005 :
			GroupLine g = new GroupLine(t);
			o = g;
			break;
		case 1006 :
			GroupCaseInsensitiveLine gci = new GroupCaseInsensitiveLine(t);
			o = gci;
			break;
		case 1007 :
			HostGroupLine h = new HostGroupLine(t);
			o = h;
			break;
		case 1008 :
			IncludeLine i = new IncludeLine(t);
			o = i;
			break;
		case 1009 :
			IncludeBorrowLine ib = new IncludeBorrowLine(t);
			o = ib;
			break;			
		case 1010 :
			IncludeAllLine ia = new IncludeAllLine(t);
			o = ia;
			break;
		case 1011 :
			LingerLine l = new LingerLine(t);
			o = l;
			break;
		case 1012 :
			MaxLine m = new MaxLine(t);
			o = m;
			break;
		case 1013 :
			MaxBorrowHoursLine mbh = new MaxBorrowHoursLine(t);
			o = mbh;
			break;
		case 1014 :
			MaxOverdraftLine mo = new MaxOverdraftLine(t);
			o = mo;
			break;
		case 1015 :
			NoLogLine n = new NoLogLine(t);
			o = n;
			break;
		case 1016 :
			ReportLogLine r = new ReportLogLine(t);
			o = r;
			break;
		case 1017 :
			ReserveLine re = new ReserveLine(t);
			o = re;
			break;
		case 1018 :
			TimeoutLine to = new TimeoutLine(t);
			o = to;
			break;
		case 1019 :
			TimeoutAllLine toa = new TimeoutAllLine(t);
			o = toa;
			break;
		case 1020 :
			ExcludeEntitlementLine ee = new ExcludeEntitlementLine(t);
			o = ee;
			break;
		case 1021 :
			IncludeEntitlementLine iee = new IncludeEntitlementLine(t);
			o = iee;
			break;
		case 1022 :
			AutomaticRereadLine ar = new AutomaticRereadLine(t);
			o = ar;
			break;
		case 1023 :
			ActivationExpiryDaysLine ae = new ActivationExpiryDaysLine(t);
			o = ae;
			break;
		case 1024 :
			ActivationLowwaterLine aw = new ActivationLowwaterLine(t);
			o = aw;
			break;
		// Any code without a case yields an OtherOptionsLine, so an unrecognized line type does
		// not cause an error here.
		default:
			OtherOptionsLine oo = new OtherOptionsLine(t);
			o = oo;
			break;
	}
	return o;
  }
}
