package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This is a special case of a feature line
 */
public class UpgradeLine extends FeatureLine {
    /**
     * Upgrade line constructor
     */
    public UpgradeLine(TokenizedLicenseLine t, LicenseCertificate ct, VendorInfo vi) 
        throws FlexlmException {
        //the names of the fields of an upgrade line, in order
        //
        ArrayList myFields = new ArrayList();
        // The names are in the token order of an UPGRADE line, after the keyword: name, vendor,
        // from-version, version, expiration, count, code.
        myFields.add(0, "Keyword");
        myFields.add(1, "Name");
        myFields.add(2, "Vendor");
        myFields.add(3, "FromVersion");
        myFields.add(4, "Version");
        myFields.add(5, "Expiration");
        myFields.add(6, "Count");
        myFields.add(7, "Code");
        myFields.add(8, "VENDOR_STRING");
        myFields.add(9, "HOSTID");
        //
        assignTokensToFields(t, ct, vi, 7, myFields, keywords);
        //everything is NOT DIRTY
        isDirty = false;
    }
    /**
     * static method to apply all upgrades in the upgrades
     * list to features in the feature list. Each upgraded feature
     * references its upgrade, and has its count reduced by the
     * upgrade count or is removed from the feature list.
     */
    public static void applyUpgrades(LinkedList features, LinkedList upgrades)
        throws FlexlmException {
        if( (features == null) || (features.size() < 1 ) ) return;
        //no features
        //
        if( (upgrades == null) || (upgrades.size() < 1 ) ) return;
        //no upgrades
        //
        ListIterator upgradesIterator = upgrades.listIterator(0);
        // Upgrades are applied in list order. An earlier upgrade can reduce or remove a feature,
        // which changes what later upgrades find.
        while( upgradesIterator.hasNext() ) {
            UpgradeLine aUpgrade = (UpgradeLine)upgradesIterator.next();
            FeatureLine seedFeature = getFeatureToUpgrade(features, aUpgrade);
            if(seedFeature != null) {
                //if we have an applicable feature
                //
                seedFeature.upgradedBy = aUpgrade;
                //-----begin reduce the found feature by the upgrade count
                if(seedFeature.count == 0 && aUpgrade.count == 0) {
                    //if both are uncounted, just remove the
                    //feature
                    //
                    features.remove(seedFeature);
                    continue;
                }
                //we have one or the other or both counted
                int newCount = seedFeature.count - aUpgrade.count;
                if(newCount < 1) {
                    //nothing left of the feature
                    //
                    features.remove(seedFeature);
                }
                else {
                    //now we have something left
                    //
                    seedFeature.count = newCount;
                }
                //-----end reduce the found feature by the upgrade count
                //
            }
            //no feature for upgrading was found
        }
    }
    /**
     * A member given in the list that can be upgraded by the upgrade
     * passed in, or null if there is none.
     */
    private static FeatureLine getFeatureToUpgrade(LinkedList features, UpgradeLine up) {
        FeatureLine retFeature = null;
        //
        if( (features != null) && (features.size() > 0) && 
         (up != null) ) {
          //collect the eligibles by name and version
          //
          LinkedList eligibleList = new LinkedList();
          ListIterator li = features.listIterator(0);
          while( li.hasNext() ) {
              FeatureLine aFeature = (FeatureLine)li.next();
              // Names must match exactly. The feature version must not be below the upgrade's
              // from-version by compareTo, so a higher version is also eligible.
              if( (up.getName().equals(aFeature.getName())) && 
                 (up.fromVersion.compareTo(aFeature.version) <= 0) ) {
                  //is a feature with the same name
                  //
                  eligibleList.add(aFeature);
              }
          }
          if(eligibleList.size() > 0) {
              //if we have eligibles
              //
              //if there is but one eligible, use it
              //
              if(eligibleList.size() == 1) {
                  retFeature = (FeatureLine)eligibleList.getFirst();
              }
              else {
                  //more than one eligible. Seek the most likely one
                  //by file name
                  //
                  LinkedList sameFileList = getSameFile(eligibleList, up);
                  // null means no eligible feature shares the upgrade's file, or the upgrade's
                  // file is unknown.
                  if( sameFileList != null) {
                      if( sameFileList.size() == 1 ) {
                          //we have one eligible that's from the same file
                          //so just apply it
                          //
                          retFeature = (FeatureLine)(sameFileList.getFirst());
                      }
                      else {
                          //we have eligibles in the same file
                          //so choose the last one found previous to the upgrade
                          //
                          retFeature = closestPrevious(sameFileList, up);
                      }
                  }
                  else {
                      //otherwise choose the first one
                      //
                      retFeature = (FeatureLine)eligibleList.getFirst();
                  }
              }
          } 
        }
        return retFeature;
    }
    /**
     * A list of this upgrade's file from those given in the list passed in, or null if the
     * file is unknown or there were none
     */
    private static LinkedList getSameFile(LinkedList candidates, UpgradeLine cand) {
        LinkedList returnList = new LinkedList();
        //
        ListIterator li = candidates.listIterator(0);
        while( li.hasNext() ) {
            FeatureLine aFeature = (FeatureLine)li.next();
            // An upgrade without a filename matches nothing, even features that also have no
            // filename.
            if(cand.filename != null && cand.filename.equals(aFeature.filename)) {
                returnList.add(aFeature);
            }
        }
        // null is returned instead of an empty list, and callers test for null.
        return returnList.size() > 0 ? returnList : null;
    }
    /**
     * return the closest line above the upgrade, or the first
     * member if there is none above it
     */
    private static FeatureLine closestPrevious(LinkedList members, UpgradeLine up) {
        int bestIndex = 0;
        // Only features above the upgrade count, because the distance must be positive. With the
        // upgrade at line 50 and features at 10, 40 and 60, the feature at 40 wins. If none is
        // above, the first member is used.
        int bestDistance = 1000000;
        for(int i = 0; i < members.size(); i++) {
            int nextGuyCorresponds = ( (FeatureLine)members.get(i)).lineNumber;
            int distance = up.lineNumber - nextGuyCorresponds;
            if( (distance > 0) && (distance < bestDistance) ) {
                bestDistance = distance;
                bestIndex = i;}
        }
        return (FeatureLine)members.get(bestIndex);
    }
    //------
    @Override
    public String toString() {
        StringBuffer retValue = new StringBuffer();
        retValue.append("UPGRADE ");
        retValue.append(getName() + " ");
        retValue.append(getVendorName() + " ");
        retValue.append(getFromVersion() + " ");
        retValue.append(toCommonString());
        return new String(retValue);
    }
}
