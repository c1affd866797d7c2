/*
 * Parses a FEATURE or INCREMENT license line into the LicenseElement fields, orders such lines for
 * selection, and writes them back out as license-file text. The constructor hands the tokenized
 * line, a table of positional field names and the recognized keywords to the base class, which
 * fills the inherited fields. compareTo orders lines by name, line type, count, version and issued
 * date, while equals matches any feature-like element by its signature-relevant fields and
 * version. createFeature copies the parsed fields into a Feature bound to a license source.
 * toString emits the keyword, name and vendor, then delegates the remaining fields to
 * toCommonString.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.ArrayList;

/**
 * Instances of this class represent FEATURE or INCREMENT lines of a license file.
 */
public class FeatureLine extends LicenseElement implements FlexlmConstants, FlexlmInternalConstants, Comparable {

  // keywords recognized on this line
  String[] keywords = { "SIGN",
                        "SIGN2",
                        "HOSTID",
                        "VENDOR_STRING",
                        "NOTICE",
                        "SN",
                        "ISSUER",
                        "START",
                        "ISSUED",
                        "DUP_GROUP",
                        "SUITE_DUP_GROUP",
                        "SUPERSEDE",
                        "HOST_BASED",
                        "USER_BASED",
                        "TS_OK",
                        "BORROW",
                        "CAPACITY",
                        "FLOAT_OK",
                        "MINIMUM",
                        "OVERDRAFT",
                        "PLATFORMS",
                        "asset_info",
                        "dist_info",
                        "user_info",
                        "sort",
                        "vendor_info",
                        "ck",
                        "AUTH",
                        "w_binary",
                        "w_queue",
                        "w_argv",
                        "w_term_signal",
                        "W_LIC_LOSS",
                        "ONE_TS_OK",
                        "TZ",
                        "VM_PLATFORMS"
                      };

  /** 
   * Constructs an instance of a FeatureLine
   */
  public FeatureLine(TokenizedLicenseLine tokenizedLicenseLine, LicenseCertificate licCert, VendorInfo vInfo) throws FlexlmException {
    super();

    // The position of each name matters: entry i labels the i-th positional token, so the keyword
    // is token 0, the feature name token 1, and so on up to the signature code at 6.
    ArrayList<String> elementNames = new ArrayList<String>();  // create a structure to pass to the parser
    elementNames.add(0, "Keyword");
    elementNames.add(1, "Name");
    elementNames.add(2, "Vendor");
    elementNames.add(3, "Version");
    elementNames.add(4, "Expiration");
    elementNames.add(5, "Count");
    elementNames.add(6, "Code");
    elementNames.add(7, "VENDOR_STRING");
    elementNames.add(8, "HOSTID");

    // The base class fills the inherited fields from the tokens and may throw FlexlmException on a
    // malformed line, in which case no FeatureLine is produced.
    super.assignTokensToFields(tokenizedLicenseLine, licCert, vInfo, 6, elementNames, keywords);

    // Cleared after parsing so that a line freshly read from its source counts as unmodified.
    super.isDirty = false;

  }

  /**
   * Copies by parsing the stored tokenized line again with the same certificate and vendor info,
   * so the copy passes the same validation and can fail with the same exception.
   */
  FeatureLine cloner() throws FlexlmException {
    return new FeatureLine(licenseLine, certificate, vInfo); 
  }

  /**
   * Runs no parsing; every field keeps its default until something else sets it.
   */
  public FeatureLine() {
  }

  /**
   * Returns true if the LicenseElement is trusted.
   */
  @Override
  public boolean isAuthentic() {
    return authentic;
  }

  /**
   * Authenticates the LicenseElement.
   */
  @Override
  public void authenticate()throws FlexlmException {
    // Delegates to the base class routine; isAuthentic only reports the inherited flag.
    doAuthenticate();
  }  

  /**
   * Orders by name, then INCREMENT before FEATURE, then uncounted before counted, then ascending
   * version, then newest issued date first. The argument is cast to FeatureLine, so any other type
   * throws ClassCastException.
   */
  @Override
  public int compareTo(Object element) {

    FeatureLine secondElement = (FeatureLine)element;
    int returnVal = getName().compareTo(secondElement.getName());

    if (returnVal == 0) {

      // INCREMENT lines sort before FEATURE lines
      if (isAnIncrement() && secondElement.isAFeature()) {
        returnVal = -1;
      } else if (isAFeature() && secondElement.isAnIncrement()) {
        returnVal = 1;
      } else {
        returnVal = 0;
      }
            
      // An uncounted (0) line is treated as unlimited and sorted to the top of the list.
      if (returnVal == 0) {
        // An int count of 0 marks an uncounted line. For two same-named INCREMENT lines with
        // counts 0 and 5, the uncounted one returns -1 and sorts first.
        if (getIntCount() == 0 && secondElement.getIntCount() != 0) {
          returnVal = -1;
        } else if (getIntCount() != 0 && secondElement.getIntCount() == 0) {
          returnVal = 1;
        } else {
          returnVal = 0;
        }
      }

      // For objects with the same quantity, sort on version
      if (returnVal == 0) {

        // Versions compare by whole part first, then by fraction. For example, 2.1 against 2.3 has
        // equal whole parts, and fraction 1 < 3 gives -1, so lower versions sort first.
        int aWhole = getVersionObject().getWhole();
        int bWhole = secondElement.getVersionObject().getWhole();
        if (aWhole < bWhole) returnVal = -1;
        else if (aWhole > bWhole) returnVal = 1;
        else {
          int aFraction = getVersionObject().getFraction();
          int bFraction = secondElement.getVersionObject().getFraction();
          if (aFraction < bFraction) returnVal = -1;
          else if (aFraction > bFraction) returnVal = 1;
          else returnVal = 0;
        }

        // Finally, sort them by issued date.
        if (returnVal == 0) {

          FlexlmDate aIssuedDateObject = getIssuedDateObject();
          FlexlmDate bIssuedDateObject = secondElement.getIssuedDateObject();

          // A line without an ISSUED date sorts after one that has it. When both have dates, the
          // later date sorts first, which inverts the usual ascending order.
          if (aIssuedDateObject == null && bIssuedDateObject == null) returnVal = 0;
          else if (aIssuedDateObject == null && bIssuedDateObject != null) returnVal = 1;
          else if (aIssuedDateObject != null && bIssuedDateObject == null) returnVal = -1;
          else if (bIssuedDateObject.after(aIssuedDateObject)) returnVal =  1;
          else if (aIssuedDateObject.after(bIssuedDateObject)) returnVal = -1;
          else returnVal = 0;
        }
      }
    }
    return returnVal;
  }


  /**
   * Compare the values in two LicenseElement objects and return true if they are equal. 
   * Called e.g. by Vector.contains to establish a match.
   */
  @Override
  public boolean equals (Object obj) {
    // A null argument fails every instanceof test and yields false. A non-null object that is not
    // a LicenseElement throws ClassCastException at this cast.
    LicenseElement le = (LicenseElement) obj;
    boolean returnValue = false; // assume not equal

    // see if same basic type?
    if (le instanceof FeatureLine || le instanceof PackageLine || le instanceof UpgradeLine) {

      // check values important to crypt
      if (cryptEquals(le)) {

        // now check version numbers
        if (this.version != null && le.version != null) {
          // Versions must compare as equal, or be null on both sides; a null version on only one
          // side leaves the result false.
          if (this.version.compareTo(le.version) == 0) returnValue = true;
        } else if (this.version == null && le.version == null) {
          returnValue = true; 
        }
      }
    }
    return returnValue;
  }

  /**
   * Each field is assigned by reference, so arrays such as platforms and namesSuperseded are
   * shared between this line and the returned Feature.
   */
  public Feature createFeature(LicenseSource licenseSource) {
    Feature returnFeature = new Feature(licenseSource);
    returnFeature.name = name;
    returnFeature.vendor = vendor;
    returnFeature.fromVersion = fromVersion;
    returnFeature.version = version;
    returnFeature.code = code;
    returnFeature.signature1 = signature1;
    returnFeature.signature2 = signature2;
    returnFeature.expirationDate = expirationDate;
    returnFeature.count = count;
    returnFeature.hostid = hostid;
    returnFeature.isFeature = isFeature;
    returnFeature.vendorString = vendorString;
    returnFeature.notice = notice;
    returnFeature.serial = serial;
    returnFeature.issuer = issuer;
    returnFeature.startDate = startDate;
    returnFeature.issuedDate = issuedDate;
    returnFeature.dupGroup = dupGroup;
    returnFeature.suiteDupGroup = suiteDupGroup;
    returnFeature.supersedePresent = supersedePresent;
    returnFeature.namesSuperseded = namesSuperseded;
    returnFeature.hostBasedPresent = hostBasedPresent;
    returnFeature.userBasedPresent = userBasedPresent;
    returnFeature.hostBased = hostBased;
    returnFeature.userBased = userBased;
    returnFeature.terminalServerOK = terminalServerOK;
    returnFeature.oneTerminalServerOK = oneTerminalServerOK;
    returnFeature.borrowPresent = borrowPresent;
    returnFeature.borrow = borrow;
    returnFeature.capacity = capacity;
    returnFeature.floatOKPresent = floatOKPresent;
    returnFeature.floatOKHostid = floatOKHostid;
    returnFeature.minimum = minimum;
    returnFeature.overdraft = overdraft;
    returnFeature.platforms = platforms;
    returnFeature.assetInfo = assetInfo;
    returnFeature.distInfo = distInfo;
    returnFeature.userInfo = userInfo;
    returnFeature.vendorInfo = vendorInfo;
    returnFeature.checksum = checksum;
    returnFeature.sort = sort;
    returnFeature.timeZones = timeZones;
    returnFeature.vm_platforms = vm_platforms;
    
    return returnFeature;
  }

  /**
   * Returns this instance as a string.
   * The string includes keywords and will be in the appropriate format
   * for inclusion in a license file.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (isAFeature()) {
      buf.append("FEATURE ");
    } else { 
      buf.append("INCREMENT ");
    }
    // The name and vendor are only written here; toCommonString starts at the version field.
    buf.append(getName()+" ");
    buf.append(getVendorName()+" ");
    buf.append(toCommonString());
    return new String(buf);
  }
  
  /**
   * toString for portions common to all subclasses.
   */ 
  String toCommonString() { 
    // Fields are appended in a fixed order, and each optional one only when it is set (non-null,
    // non-zero or true). Every piece ends with a space, so the returned string carries a trailing
    // space.
    StringBuffer buf = new StringBuffer();
    buf.append(getVersion()+" ");
    buf.append(getExpirationDate()+" ");
    buf.append(getCount()+" ");
    if (code != null) {
      buf.append(getCode()+" ");
    }
    if (vendorString != null) {
      buf.append("VENDOR_STRING=\""+vendorString+"\" ");
    }
    if (hostid != null) {
      buf.append("HOSTID="+hostid.toString()+" ");
    }
    if (overdraft != 0) {
      buf.append("OVERDRAFT="+overdraft+" ");
    }
    if (capacity) {
      buf.append("CAPACITY ");
    }
    if (hostBasedPresent) { 
      // The bare keyword is written when the value equals the line count. For example, with count
      // 10 and hostBased 10 the output is "HOST_BASED "; with hostBased 5 it is "HOST_BASED=5 ".
      buf.append("HOST_BASED"+(hostBased!=count?"="+hostBased:"")+" ");
    }
    if (userBasedPresent) { 
      buf.append("USER_BASED"+(userBased!=count?"="+userBased:"")+" ");
    }
    if (minimum != 0) { 
      buf.append("MINIMUM="+minimum+" ");
    }
    // PLATFORMS value is enclosed in quotes and is space-delimited, if it exists
    if (platforms != null) {
      buf.append("PLATFORMS=\"");
      // Each platform is followed by a space, and the last of those spaces is then overwritten
      // with the closing quote. For {"a","b"} this gives PLATFORMS="a b" followed by a space.
      for (int i = 0; i < platforms.length; i++) {
        buf.append(platforms[i] + " ");
      }
      buf.setCharAt(buf.length() - 1, '\"');  // replace last space with quote
      buf.append(" ");
    } 
    // TZ value is enclosed in quotes and is space-delimited, if it exists
    if (timeZones != null) {
      buf.append("TZ=\"");
      for (int i = 0; i < timeZones.length; i++) {
        buf.append(timeZones[i] + " ");
      }
      buf.setCharAt(buf.length() - 1, '\"');  // replace last space with quote
      buf.append(" ");
    } 
    // VM_PLATFORMS value is written as stored, if it exists
    if (vm_platforms != null) {
      buf.append("VM_PLATFORMS="+vm_platforms+" ");
    } 
    if (borrowPresent) {      
      // A value of 168 is written as the bare keyword. For example, borrow 72 yields "BORROW=72 ".
      buf.append("BORROW"+(borrow!=168?"="+borrow:"")+" ");
    }
    if (supersedePresent) {
      buf.append("SUPERSEDE");
      // Without a list of names, SUPERSEDE appears alone; with one, the names are quoted and
      // space-separated in the same way as PLATFORMS.
      if (namesSuperseded != null) {
        buf.append("=\"");
        for (int i = 0; i < namesSuperseded.length; i++) {
          buf.append(namesSuperseded[i] + " ");
        }
        buf.setCharAt(buf.length()-1,'\"');  // replace last space with quote
      }
      buf.append(" ");
    }
    if (dupGroup != null) {
      // DupGroup.toString returns null for its n/a mask, which would print as DUP_GROUP=null if
      // such an object were stored here.
      buf.append("DUP_GROUP="+dupGroup.toString()+" ");
    }
    if (suiteDupGroup != null) {
      buf.append("SUITE_DUP_GROUP="+suiteDupGroup.toString()+" ");
    }
    if (vendorInfo != null) {
      buf.append("vendor_info="+vendorInfo+" ");
    }
    if (distInfo != null) {
      buf.append("dist_info="+distInfo+" ");
    }
    if (userInfo != null) { 
      buf.append("user_info="+userInfo+" ");
    }
    if (assetInfo != null) {
      buf.append("asset_info="+assetInfo+" ");
    }
    if (issuer != null) {
      buf.append("ISSUER=\""+issuer+"\" ");
    }
    if (issuedDate != null) {
      buf.append("ISSUED="+issuedDate.toString()+" ");
    }
    if (notice != null) {
      buf.append("NOTICE=\""+notice+"\" ");
    }
    if (checksum != 0) {
      buf.append("ck="+checksum+" ");
    }
    if (serial != null) {
      buf.append("SN="+serial+" ");
    }
    if (startDate != null) {
      buf.append("START="+startDate.toString()+" ");
    }
    if (terminalServerOK) {
      buf.append("TS_OK ");
    }
    if (oneTerminalServerOK) {
      buf.append("ONE_TS_OK ");
    }
    if (signature1 != null) {
      // The first signature is written through getSignature and is always quoted.
      buf.append("SIGN=\""+getSignature()+"\" ");
    }
    if (signature2 != null) {
      // SIGN2 is quoted only when its value contains a space; otherwise it is written bare.
      if (signature2.indexOf(" ") != -1) {
        buf.append("SIGN2=\""+getSignature2()+"\" ");
      } else {
        buf.append("SIGN2="+getSignature2()+" ");
      }
    }
    if (floatOKPresent) { 
      // FLOAT_OK is written bare when no hostid is attached, and as FLOAT_OK=hostid otherwise.
      buf.append("FLOAT_OK"+(floatOKHostid!=null?"="+floatOKHostid.toString():"")+" ");
    }
    return new String(buf);
  }

}
