/*
 * Parses a FEATURE or INCREMENT license line into the inherited Feature fields, then orders,
 * compares, copies and re-serialises such features. The constructor lists the positional token
 * names and passes them, together with the allowed attribute keywords, to populate. parse runs
 * verifySignature, and isUsable returns the inherited verified flag. Within one name, compareTo
 * orders by line type, then zero count, then version, then expiration. equals matches on key and
 * version. toString writes the keyword, name and vendor, followed by attributesText, which Upgrade
 * reuses behind its own prefix.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.SourcedFeature;
import com.sellevia.flexlm.util.Constants;

import java.util.ArrayList;

/*** Feature2 describes a FEATURE or INCREMENT line in a license file.
*/

public class Feature2 extends Feature implements Sendable, Constants, Comparable
{

   /**
    * Attribute keywords accepted after the positional tokens; Upgrade passes this same array to
    * populate. The constructor's local list of the same name shadows it, so this.keywords is
    * spelled out at the populate call.
    */
   String keywords[] =
   {
     "SIGN", "SIGN2", "HOSTID", "VENDOR_STRING", "NOTICE", "SN", "ISSUER", "START", "ISSUED",
     "DUP_GROUP", "SUITE_DUP_GROUP", "SUPERSEDE", "HOST_BASED", "USER_BASED", "TS_OK",
     "BORROW", "CAPACITY", "FLOAT_OK", "MINIMUM", "OVERDRAFT", "PLATFORMS", "asset_info",
     "dist_info", "user_info", "sort", "vendor_info", "ck",
     "AUTH", "w_binary", "w_queue", "w_argv", "w_term_signal", "W_LIC_LOSS",
     "ONE_TS_OK", "TZ", "VM_PLATFORMS"
   };

   // constructor

   public Feature2(OptionsFileLine parsedLine, LicenseFile container,
                   HostSecurity context) throws FlexLmException
   {
     // call the parent's constructor
      super();

      // Each name's index equals the token position it labels, so "Name" is token 1 and "Count"
      // token 5.
      ArrayList keywords = new ArrayList();
      keywords.add(0, "Keyword");
      keywords.add(1, "Name");
      keywords.add(2, "Vendor");
      keywords.add(3, "Version");
      keywords.add(4, "Expiration");
      keywords.add(5, "Count");

      // Marks the position of Code, the first entry after the fixed keyword, name, vendor,
      // version, expiration and count; populate receives it alongside the list.
      int nextIndex = 6;
      keywords.add(6, "Code");
      keywords.add(7, "VENDOR_STRING");
      keywords.add(8, "HOSTID");

      // Passes this.keywords explicitly, because the bare name here refers to the local positional
      // list.
      populate(parsedLine, container, context, nextIndex, keywords,
               this.keywords);

     // set the modified flag as false
        modified = false;
   }

   /**
    * Builds a fresh Feature2 by re-running the whole parse on the stored parsedLine, container and
    * context. Package.expandComponents uses it to clone a parent feature once per component.
    * Upgrade does not override it, so an Upgrade yields a plain Feature2.
    */
   Feature2 createFeature() throws FlexLmException
   {
      return (new Feature2(parsedLine, container, context));
   }

   //######################################################################
   //                       constructors
   //######################################################################

   public Feature2()
   {
   }


   //######################################################################
   //                       implementation of the Sendable interface
   //######################################################################

        public boolean isUsable()
               {return(verified);}
        /**
         * Signature checking is the whole parse step; the fields were already filled by the
         * constructor.
         */
        public void parse() throws FlexLmException
               {verifySignature();}


   //######################################################################
   //               implementation of the Comparable interface
   //######################################################################

     public int compareTo(Object w)
     {
        // An argument that is not a Feature2 makes this cast throw ClassCastException.
        Feature2 x = (Feature2) w;

        // compare names since this is a primary sorting requirement
           int bp = this.getName().compareTo(x.getName());

        // if same name, compare type, count, version and expiration
           if(bp == 0)
           {
             // this one is greater
                if(this.isPackage() && x.isFeature())
                {
                  // With equal names, a package sorts ahead of a FEATURE line.
                  bp = -1;
                }

             // x is greater
                else if(this.isFeature() && x.isPackage())
                {
                  // The mirror case: a FEATURE line sorts after a package of the same name. Any
                  // other pairing falls through as equal.
                  bp = 1;
                }

             // order is irrelevant
                else
                {
                  bp = 0;
                }


             // if one has a count of zero and the other doesn't, then the
             // zero-count one is sorted before the other.
                if(bp == 0)
                {
                  // A zero count sorts first; for example, counts 0 and 5 give -1, and counts 3
                  // and 7 fall through as equal to the version test.
                  if((this.getCount() == 0) && (x.getCount() != 0))
                  {
                    bp = -1;
                  }
                  else if((this.getCount() != 0) && (x.getCount() == 0))
                  {
                    bp = 1;
                  }
                  else
                  {
                    bp = 0;
                  }
                }


             // if no significance so far, then compare versions

                if(bp == 0)
                {
                  // Versions ascend by major and then minor number only; for example, 2.1 against
                  // 2.3 gives -1, and 2.1 against 2.1 falls through to the expiration test.
                  int n1 = this.getVersion().getMajor();
                  int n2 = x.getVersion().getMajor();

                  if(n1 < n2)
                  {
                    bp = -1;
                  }
                  else if(n1 > n2)
                  {
                    bp = 1;
                  }
                  else
                  {
                    n1 = this.getVersion().getMinor();
                    n2 = x.getVersion().getMinor();

                    if(n1 < n2)
                    {
                      bp = -1;
                    }
                    else if(n1 > n2)
                    {
                      bp = 1;
                    }
                    else
                    {
                      bp = 0;
                    }
                  }

                // if no significance so far, sort by date

                if(bp == 0)
                {
                // A feature with no expiration sorts after one that has a date. Between two dates,
                // the later one sorts first, so the order is descending.
                ExpirationDate d1 = this.getExpiration();
                ExpirationDate d2 = x.getExpiration();

                   if((d1 == null) && (d2 == null))
                   {
                     bp = 0;
                   }
                   else if((d1 == null) && (d2 != null))
                   {
                     bp = 1;
                   }
                   else if((d1 != null) && (d2 == null))
                   {
                     bp = -1;
                   }
                   else if(d2.isAfter(d1))
                   {
                     bp = 1;
                   }
                   else if(d1.isAfter(d2))
                   {
                     bp = -1;
                   }
                   else
                   {
                     bp = 0;
                   }
                }
                }
              }

        // Negative puts this before x, positive after, and zero means none of the criteria told
        // them apart.
        return(bp);
     }

  /*************************************************************************

                      E Q U A L   T O   M E M B E R

     Two feature blocks are equal when they have the same key and the same
    version (or both have no version).

  *************************************************************************/

     public boolean equals(Object counterpart)
     {
     // Stays false unless the type, key and version tests all pass; a null argument fails the
     // instanceof test and returns false.
     boolean success = false;
     Feature cmp = (Feature) counterpart;

        if((cmp instanceof Feature2) || (cmp instanceof Package) ||
           (cmp instanceof Upgrade))
        {
          // Versions are only compared once hasSameKey accepts the pair.
          if(this.hasSameKey(cmp))
          {
            // compare versions
               if((this.version != null) && (cmp.version != null))
               {
                 // Equal versions are decided by Version.compareTo returning zero. A version
                 // present on only one side leaves the result false.
                 if(this.version.compareTo(cmp.version) == 0)
                 {
                   success = true;
                 }
               }
               else if((this.version == null) && (cmp.version == null))
               {
                 success = true;
               }
          }
        }

     return(success);
     }


   //######################################################################
   //                       public methods
   //######################################################################


  /*************************************************************************

                              C O P Y   F O R

    Makes a copy of this feature tied to the given license source.

  *************************************************************************/

     public SourcedFeature copyFor(LicenseSource src)
     {
     // Copies each field by plain assignment, so arrays such as platforms, timezones and
     // supersedeIds end up shared between the two objects rather than duplicated.
     SourcedFeature sf = new SourcedFeature(src);

      // copy members
         sf.name = name;
         sf.vendor = vendor;

         sf.fromVersion = fromVersion;
         sf.version = version;
         sf.key = key;
         sf.sign = sign;
         sf.sign2 = sign2;
         sf.expiration = expiration;
         sf.count = count;
         sf.hostId = hostId;
         sf.isFeatureLine = isFeatureLine;
         sf.vendorString = vendorString;
         sf.notice = notice;
         sf.serialNumber = serialNumber;
         sf.issuer = issuer;
         sf.startDate = startDate;
         sf.issuedDate = issuedDate;
         sf.dupGroup = dupGroup;
         sf.suiteDupGroup = suiteDupGroup;
         sf.supersedes = supersedes;
         sf.supersedeIds = supersedeIds;
         sf.hostBased = hostBased;
         sf.userBased = userBased;
         sf.hostBasedLimit = hostBasedLimit;
         sf.userBasedLimit = userBasedLimit;
         sf.tsOk = tsOk;
         sf.oneTsOk = oneTsOk;
         sf.borrowable = borrowable;
         sf.borrowHours = borrowHours;
         sf.capacity = capacity;
         sf.floatOk = floatOk;
         sf.floatHostId = floatHostId;
         sf.minimum = minimum;
         sf.overdraft = overdraft;
         sf.platforms = platforms;
         sf.assetInfo = assetInfo;
         sf.distInfo = distInfo;
         sf.userInfo = userInfo;
         sf.vendorInfo = vendorInfo;
         sf.checksum = checksum;
         sf.sortOrder = sortOrder;
         sf.timezones = timezones;
         sf.vmPlatforms = vmPlatforms;

      return(sf);
     }


   //######################################################################
   //                       overrides of Object methods
   //######################################################################

   /**
   * Performs simple print of unparsed feature block
   */

     public String toString()
     {
     // Any line that isFeature does not report is written with the INCREMENT keyword.
     StringBuffer buf = new StringBuffer();


        if(isFeature())
        {
          buf.append("FEATURE ");
        }
        else
        {
          buf.append("INCREMENT ");
        }

        buf.append(getName() + " ");
        buf.append(getVendor() + " ");
        String output = new String(buf);

        output += attributesText();
        return(output);
     }

     /**
      * Writes version, expiration and count in fixed order, then the key if set, then each present
      * optional attribute. Every entry ends with a space, except an unquoted SIGN2.
      */
     String attributesText()
     {
       StringBuffer buf = new StringBuffer();
       buf.append(getVersionString() + " ");

      // put out the expiration date

         buf.append(getExpirationString() + " ");

      // put out the count

        buf.append(getCountString() + " ");

      // put out checkout code if present

        if(key != null)
          buf.append(getKey() + " ");

      // add other optional attributes

         if(vendorString != null)
           buf.append("VENDOR_STRING=\"" + vendorString + "\" ");


         // Each optional attribute below is written only when set: non-null for objects, non-zero
         // for numbers, true for flags.
         if(hostId != null)
           buf.append("HOSTID=" + hostId.toString() + " ");

         if(overdraft != 0)
           buf.append("OVERDRAFT=" + overdraft + " ");

         if(capacity == true)
           buf.append("CAPACITY ");

         // The limit is written only when it differs from count; for example, count 10 with limit
         // 4 gives HOST_BASED=4, while limit 10 gives bare HOST_BASED.
         if(hostBased == true)
           buf.append("HOST_BASED" +
           (hostBasedLimit != count ? "=" + hostBasedLimit : "") + " ");

         if(userBased == true)
           buf.append("USER_BASED" +
           (userBasedLimit != count ? "=" + userBasedLimit : "") + " ");

         if(minimum != 0)
           buf.append("MINIMUM=" + minimum + " ");

         // Each platform is followed by a space, and the final space is then overwritten with the
         // closing quote, so {"a","b"} gives PLATFORMS="a b".
         if(platforms != null)
         {
           buf.append("PLATFORMS=\"");

           for(int i = 0; i < platforms.length; i++)
           {
             buf.append(platforms[i] + " ");
           }

           // Turns the trailing space after the last entry into the closing quote.
           buf.setCharAt(buf.length() - 1, '"');
           buf.append(" ");
         }

         // Uses the same space-then-overwrite technique for the timezone list.
         if(timezones != null)
         {
           buf.append("TZ=\"");

           for(int i = 0; i < timezones.length; i++)
           {
             buf.append(timezones[i] + " ");
           }

           buf.setCharAt(buf.length() - 1, '"');
           buf.append(" ");
         }

         if(vmPlatforms != null)
         {
           buf.append("VM_PLATFORMS=" + vmPlatforms + " ");
         }

         // 168 hours is the value left implicit; for example, 72 hours gives BORROW=72, while 168
         // gives bare BORROW.
         if(borrowable == true)
           buf.append("BORROW" + (borrowHours != 168 ? "=" + borrowHours : "") + " ");

         // Writes bare SUPERSEDE, or, when IDs exist, the IDs quoted and space-separated, using
         // the same closing-quote overwrite.
         if(supersedes == true)
         {
           buf.append("SUPERSEDE");

           if(supersedeIds != null)
           {
             buf.append("=\"");

             for(int i = 0; i < supersedeIds.length; i++)
             {
               buf.append(supersedeIds[i] + " ");
             }

             buf.setCharAt(buf.length() - 1, '"');
           }

           buf.append(" ");
         }

         if(dupGroup != null)
           buf.append("DUP_GROUP=" + dupGroup.toString() + " ");

         if(suiteDupGroup != null)
           buf.append("SUITE_DUP_GROUP=" + suiteDupGroup.toString() + " ");

         if(vendorInfo != null)
           buf.append("vendor_info=" + vendorInfo + " ");

         if(distInfo != null)
           buf.append("dist_info=" + distInfo + " ");

         if(userInfo != null)
           buf.append("user_info=" + userInfo + " ");

         if(assetInfo != null)
           buf.append("asset_info=" + assetInfo + " ");

         if(issuer != null)
           buf.append("ISSUER=\"" + issuer + "\" ");

         if(issuedDate != null)
           buf.append("ISSUED=" + issuedDate.toString() + " ");

         if(notice != null)
           buf.append("NOTICE=\"" + notice + "\" ");

         if(checksum != 0)
           buf.append("ck=" + checksum + " ");

         if(serialNumber != null)
           buf.append("SN=" + serialNumber + " ");

         if(startDate != null)
           buf.append("START=" + startDate.toString() + " ");

         if(tsOk == true)
           buf.append("TS_OK ");

         if(oneTsOk == true)
           buf.append("ONE_TS_OK ");

      // add signature(s); SIGN2 is quoted only if it contains spaces

         if(sign != null)
           buf.append("SIGN=\"" + getSign() + "\" ");

         // SIGN2 is quoted only when it contains a space.
         if(sign2 != null)
         {
           if(sign2.indexOf(" ") != -1)
             buf.append("SIGN2=\"" + getSign2() + "\" ");
           else
             buf.append("SIGN2=" + getSign2());
         }

         // FLOAT_OK carries "=hostid" only when a float host ID is set.
         if(floatOk == true)
           buf.append("FLOAT_OK" + (floatHostId != null ?
                         "=" + floatHostId.toString() : "") + " ");

         return(new String(buf));

     }
}
