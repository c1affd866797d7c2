package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/*** Upgrade describes an UPGRADE line in a license file.
*/

public class Upgrade extends Feature2
{

   // constructor

   public Upgrade(OptionsFileLine parsedLine, LicenseFile container,
                  HostSecurity context) throws FlexLmException
   {
      // UPGRADE has FromVersion before Version, so each later positional field sits one index past
      // its Feature2 slot.
      ArrayList keywords = new ArrayList();
      keywords.add(0, "Keyword");
      keywords.add(1, "Name");
      keywords.add(2, "Vendor");
      keywords.add(3, "FromVersion");
      keywords.add(4, "Version");
      keywords.add(5, "Expiration");
      keywords.add(6, "Count");
      keywords.add(7, "Code");

     // for now, populate as feature line
        int nextIndex = 7;
        // nextIndex stays 7, the "Code" slot; VENDOR_STRING and HOSTID follow it.
        keywords.add(8, "VENDOR_STRING");
        keywords.add(9, "HOSTID");

        populate(parsedLine, container, context, nextIndex, keywords,
                 this.keywords);

     // set the modified flag as false
        modified = false;
   }

   /*******************************************************************************
  
                           A P P L Y   U P G R A D E S
  
     For each upgrade, we look for the feature it applies to and reduce that
   feature's count by the upgrade's count.  If both are uncounted, or the
   resulting count is less than 1, the feature is removed.
  
   ******************************************************************************/
  
      public static void applyUpgrades(LinkedList features, LinkedList upgrades)
                                   throws FlexLmException
      {  
      Upgrade u;
      Feature2 f;
      ListIterator i1;
      int n;
  
         if((features != null) && (features.size() >= 1))
         {
           if((upgrades != null) && (upgrades.size() >= 1))
           {
             // loop through all upgrades present
  
                i1 = upgrades.listIterator(0);
  
                while(i1.hasNext())
                {
                  // Each upgrade changes the features list before the next one is matched, so the
                  // order of the upgrades list matters.
                  u = (Upgrade) i1.next();
  
                  f = findUpgradeTarget(features,u);
  
                  if(f != null)
                  {
                    // remember which upgrade was applied to the feature

                       f.group = u;

                       // Both uncounted: the upgrade consumes the whole feature.
                       if((f.count == 0) && (u.count == 0))
                       {
                         features.remove(f);
                       }
                       else
                       {
                         // For example, a feature count of 10 and an upgrade count of 4 leave 6;
                         // an upgrade count of 10 or more removes the feature.
                         n = f.count - u.count;
  
                         if(n < 1)
                         {
                           features.remove(f);
                         }
                         else
                         {
                           f.count = n;
                         }
                       }
                    }
                  }
           }
         }
      }
  
      /*******************************************************************************
  
                            F I N D   U P G R A D E   T A R G E T
       
      Finds the feature an upgrade applies to: a feature with the same name whose
    version is not below the upgrade's from-version.  If there are several, we
    prefer those from the same file as the upgrade and then the one closest before
    the upgrade line; otherwise we take the first match.
      
    ******************************************************************************/

       private static Feature2 findUpgradeTarget(LinkedList features, Upgrade u)
       {
      
      
       Feature2 f = null;
       Feature2 candidate;
       ListIterator i1;
       LinkedList matches = new LinkedList();
       LinkedList fls;
       
      
          if((features != null) && (features.size() > 0))
          {
                if(u != null)
                {
       
              // collect all features which fall into the basic range specified
       
                   i1 = features.listIterator(0);
       
                   while(i1.hasNext())
                   {
                     candidate = (Feature2)i1.next();
            
                     // Name matching is case-sensitive; a candidate matches when its version is at
                     // least the upgrade's from-version.
                     if((u.getName().equals(candidate.getName())) &&
                        (u.fromVersion.compareTo(candidate.version) <= 0))
                     {
                       matches.add(candidate);
                     }
                   }
       
              // if there are no matches, then disqualify
       
                 if(matches.size() > 0)
                 {
                   if(matches.size() == 1)
                   {
                     f = (Feature2)matches.getFirst();
                   }
                   else
                   {
                     // check for features originating in the same file
            
                        fls = filterMatching(matches,u);
            
                        // null means no match shares the upgrade's file.
                        if(fls != null)
                        {
                          if(fls.size() == 1)
                          {
                            f = (Feature2)fls.getFirst();
                          }
                          else
                          {
                            f = pickClosest(fls,u);
                          }
                        }
                        else
                        {
                          // no matches from the same file:
                          // take first matching feature in license file
                       
                             f = (Feature2)matches.getFirst();
                        }
                     }
                   }
                 }
             }
      
          return(f);
       }

      /*******************************************************************************
  
                              F I L T E R   M A T C H I N G
  
      Filter the provided list for only matches for the file name of the upgrade.
  
     ******************************************************************************/
  
      private static LinkedList filterMatching(LinkedList features, Upgrade u)
      {
      Feature2 f;
      ListIterator i1;
      LinkedList l = new LinkedList();
  
         i1 = features.listIterator(0);
  
         while(i1.hasNext())
         {
           f = (Feature2) i1.next();
  
           // Features never match an upgrade that has no file name.
           if((u.fileName != null) && (u.fileName.equals(f.fileName)))
             l.add(f);
         }
  
         // An empty result becomes null, so callers test for null rather than size.
         if(l.size() <= 0)
           l = null;
  
      return(l);
      }
  
    /*******************************************************************************
  
                                   P I C K   C L O S E S T
  
      Here we try to pick the feature closest before the UPGRADE line.  If none
    comes before it, the first feature is used.
  
    ******************************************************************************/
  
      private static Feature2 pickClosest(LinkedList l, Upgrade u)
      {
      int k;
      // Starts the search for the smallest positive gap between the upgrade line and a feature
      // line.
      int bp = 1000000;
      int best = 0;
      Feature2 f;
  
         for(int i=0; i<l.size(); i++)
         {
           f = (Feature2)l.get(i);
  
           // Only features on lines before the upgrade count; if none is before it, best stays 0,
           // the first entry.
           k = u.lineNumber - f.lineNumber;
  
           if((k > 0) && (k < bp))
           {
             bp = k;
             best = i;
           }
         }
  
      return((Feature2)l.get(best));
      }


   //######################################################################
   //                       overrides of Object methods
   //######################################################################

   /**
   * Performs simple print of unparsed feature block
   */

     public String toString()
     {
     StringBuffer buf = new StringBuffer();

        buf.append("UPGRADE ");

        buf.append(getName() + " ");
        buf.append(getVendor() + " ");
        buf.append(getFromVersionString() + " ");

        String output = new String(buf);

        return(output + attributesText());
     }


}
