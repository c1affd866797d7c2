package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;
import com.sellevia.flexlm.util.Constants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/*** Package describes a PACKAGE line in a license file.
*/

public class Package extends Feature implements Sendable, Constants
{

  // constructor

     public Package(OptionsFileLine parsedLine, LicenseFile container,
                    HostSecurity context) throws FlexLmException
     {
      // PACKAGE positions: keyword, name, vendor, version, code.
      ArrayList keywords = new ArrayList();
      keywords.add(0, "Keyword");
      keywords.add(1, "Name");
      keywords.add(2, "Vendor");
      // Index 3 (Version) marks where positional fields end; the key may be missing when the
      // version is left out.
      int nextIndex = 3;
      keywords.add(3, "Version");
      keywords.add(4, "Code");

         // PACKAGE accepts only these keywords, not the longer Feature2 list.
         populate(parsedLine, container, context, nextIndex, keywords,
                  new String[]
                      {"COMPONENTS", "OPTIONS", "SUPERSEDE", "ISSUED", "SIGN", "SIGN2"}
                  );

      // always set the expiration date to 1-jan-0

         expiration = new ExpirationDate("1-jan-0", new Boolean[0]);

      // set the version to 'ANYVER' if one wasn't found

         if(version == null)
           version = new Version("ANYVER");

      // set the modified flag as false
         modified = false;
     }


   //######################################################################
   //                       implementation of the Sendable interface
   //######################################################################

        public void parse() throws FlexLmException
               {verifySignature();}

        public boolean isUsable()
               {return(verified);}


   //######################################################################
   //                           public properties
   //######################################################################

  /*************************************************************************

                  A P P L Y   P A C K A G E S

    For each package, the first feature with the same name, vendor and
   (if set) version is replaced by the features describing the package's
   components.

  *************************************************************************/

     public static void applyPackages(LinkedList features, LinkedList packages)
                                  throws FlexLmException
     {

     // Packages are applied in list order, each to the first matching feature that remains.
     Package p;
     Feature2 f = null;
     ListIterator i1, i2;
     String packName, packVendor;
     Version packVersion;
     LinkedList subFeatures = null;


      if((features != null) && (features.size() >= 1))
      {
        if((packages != null) && (packages.size() >= 1))
        {

       // loop through all packages present

          i1 = packages.listIterator(0);

          while(i1.hasNext())
          {
            p = (Package) i1.next();

          // cut the name, vendor, and version out of it
          // to make matching easier

            packName = p.name;
            packVendor = p.vendor;
            packVersion = p.version;

          // use simple loop to look for match

            subFeatures = null;

            i2 = features.listIterator(0);

            while(i2.hasNext())
            {
              f = (Feature2) i2.next();

              // Name and vendor match case-insensitively; a package with no version matches any
              // feature version.
              if((packName.equalsIgnoreCase(f.name)) &&
                 (packVendor.equalsIgnoreCase(f.vendor)) &&
                 (packVersion == null || packVersion.compareTo(f.version) == 0))
              {
          
         // replace/expand the parent feature

            subFeatures = expandComponents(p, f);
            // Removing inside the loop is allowed only because of the immediate break; continuing
            // with i2 would throw ConcurrentModificationException.
            features.remove(f);
            break;

              }
            }

          // add the newly generated features to the features list

            if(subFeatures != null)
            {
              // Components go at the end of the list, so packages processed later also see them as
              // candidates.
              features.addAll(subFeatures);
              subFeatures = null;
            }
          }
        }
      }
     }


    /*******************************************************************************

                              E X P A N D   C O M P O N E N T S

       Here we loop through the parsed list of components and create, for each one,
     a copy of the package's parent feature describing that component.

    *******************************************************************************/

       private static LinkedList expandComponents(Package p, Feature2 f) throws FlexLmException
       {
       Feature2 f2;
       LinkedList l = new LinkedList();
       // Components reuse ServerAddress: host is the component name, hostId its version, port its
       // multiplier.
       ServerAddress sa[] = p.components;
       Version v;


         for(int i=0; i < sa.length; i++)
         {
           // create a new feature instance by copying the old one
              f2 = f.createFeature();
              // Copies count as verified without their own signature check, because they come from
              // the verified parent.
              f2.verified = true;
              f2.name = sa[i].getHost();

           // use the component's version if it has one

              v = sa[i].getHostId();

              if(v != null)
                f2.version = v;

           // if count is non-zero, it is a multiplied feature

              int j = sa[i].getPort();

              // A multiplier of 0 leaves the count as it is; for example a count of 5 with
              // multiplier 3 gives 15.
              if(j != 0)
                f2.count = f2.count * j;

        // point back to the package this came from

              f2.listing = p;

           // save the feature
              l.add(f2);
         }

      return(l);
       }


   //######################################################################
   //                       public methods
   //######################################################################

     public String getComponents()
            {return(componentsText);}
     public ServerAddress[] getComponentArray()
            {return(components);}

     public String getOptions()
            {return(options);}


   //######################################################################
   //                       overrides of Object methods
   //######################################################################

   /**
   * Produces the PACKAGE line for this package
   */

     public String toString()
     {
        return("PACKAGE " +
                      getName() + " " +
                      getVendor() + " " +
                      getVersionString() + " " +
                      (getKey() == null ? "" : getKey() + " ") +
                      "COMPONENTS=\"" + getComponents() + "\" " +
                      (getOptions() == null ? "" :
                            "OPTIONS=" + getOptions() + " ") +
                      (supersedes ? "SUPERSEDE" : "") +
                      (getSupersedeString() == null ? "" :
                            "=" + getSupersedeString()) + " " +
                      (getIssuedString() == null ? "" :
                            "ISSUED=" + getIssuedString() + " ") +
                      (getSign() == null ? "" :
                            "SIGN=\"" + getSign() + "\" ") +
                      (getSign2() == null ? "" :
                            "SIGN2=\"" + getSign2() + "\" ")
        );
     }
}
