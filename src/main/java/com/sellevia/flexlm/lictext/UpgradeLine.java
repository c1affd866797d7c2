package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class represents UPGRADE lines in a given license.
 */
public class UpgradeLine extends FeatureLine {
    
    public UpgradeLine( TokenizedLicenseLine licenseLine, LicenseCertificate cert,
            VendorInfo vendorClass )
    throws FlexlmException 
    {
        super();
        ArrayList features = new ArrayList();
        // Field names follow the token order of an UPGRADE line. codeIndex 7 is the license key
        // position, right after the 7 leading positionals that nextKeywordPosition expects for
        // UPGRADE.
        features.add(0, "Keyword"); // keyword      
        features.add(1, "Name");
        features.add(2, "Vendor");
        features.add(3, "FromVersion");
        features.add(4, "Version");
        features.add(5, "Expiration");
        features.add(6, "Count");
        int codeIndex = 7;
        features.add(7, "Code");
        features.add(8, "VENDOR_STRING");
        features.add(9, "HOSTID");
        
        super.assignTokensToFields(licenseLine, cert, vendorClass, 
                codeIndex, features, keywords);
        
        isDirty = false;
    }
    
    /**
     * Applies the given upgrades to a given list of features.
     * 
     * The features list given is expected to be a list of all features, combining
     * ones with the same names into one long list of same-named features.  
     * 
     * @param allFeaturesLs     the list of features which may be applied to the upgrades
     * @param upgradesLs        the list of upgrades to be applied to the existing features.
     */
    public static void applyUpgrades(LinkedList allFeaturesLs, LinkedList upgradesLs)
    throws FlexlmException
    {
        // With no features or no upgrades, there is nothing to do.
        if( allFeaturesLs == null || allFeaturesLs.size() < 1 ||
            upgradesLs == null || upgradesLs.size() < 1 ) {
            return;
        }
        
        for (ListIterator iterator = upgradesLs.listIterator(0); iterator.hasNext();) {
            UpgradeLine upgradeLine = (UpgradeLine)iterator.next();
            FeatureLine featureLine = getFeatureToUpgrade(allFeaturesLs, upgradeLine);
            // An upgrade with no matching earlier feature is skipped.
            if (featureLine == null) continue;
            featureLine.upgradedBy = upgradeLine;

            // we have an existing incremental feature
            if( featureLine.count == 0 && upgradeLine.count == 0 ) {
                // When both counts are 0, the uncounted upgrade supersedes the feature, so the
                // feature is dropped from the list.
                allFeaturesLs.remove(featureLine);

            // otherwise, if the combination of the existing feature and the
            // upgrade will leave zero licenses of the existing feature, then 
            // dump it.
            } else {
                // Example: a count of 10 upgraded by 4 leaves 6. An upgrade count of 10 or more
                // removes the feature.
                int newCount = featureLine.count - upgradeLine.count;
                if (newCount < 1) {
                    allFeaturesLs.remove(featureLine);
                } else {
                    featureLine.count = newCount;
                }
            }
        }
    }


    /**
     * Returns the feature line in the given list of features which should be upgraded by the 
     * given UPGRADE line.  The algorithm for finding the line is:<p>
     * 
     * Find the features with same name and "prior" versions, 
     * which ((or which) is/are) in the same file as the UPGRADE, 
     * and of (those which are) the features, take the one whose 
     * line number is closest to the UPGRADE.
     *
     * @param features  the list of features which this upgrade will be applied to (if possible)
     * @return  the feature line in the list which is to be upgraded by the given upgrade, 
     *          or null if none is found.
     */
    private static FeatureLine getFeatureToUpgrade( LinkedList features, UpgradeLine upgrade )
    {
        // variable assignation
        FeatureLine foundFeature = null;
        
        // trivial test
        if( features == null || features.size() <= 0 || upgrade == null ) { return foundFeature; }
        
        // test if there are any features to be upgraded by
        LinkedList candidateListLs = new LinkedList();
        for (ListIterator iterator = features.listIterator(0); iterator.hasNext();) {
            FeatureLine feature = (FeatureLine)iterator.next();
            if (upgrade.getName().equals(feature.getName())) {
                // Candidates are same-name features whose version is at least the upgrade's
                // from-version.
                int comp = upgrade.fromVersion.compareTo(feature.version);
                if( comp <= 0 ) { candidateListLs.add(feature); }
            }
        }

        if( candidateListLs.size() > 0 ) {
            // if there is only one candidate, return it
            if( candidateListLs.size() == 1 ) { foundFeature = (FeatureLine)candidateListLs.getFirst(); }
            else {
                // several candidates: check if any in the same file than the UPGRADE 
                // feature (weak check because same path written differently)
                LinkedList sameFileLs = getSameFile(candidateListLs, upgrade);
                // Null means no candidate is in the UPGRADE's file, so the first candidate in list
                // order is used.
                if (sameFileLs != null ) {
                    if( sameFileLs.size() == 1) { foundFeature = (FeatureLine)sameFileLs.getFirst(); }
                    else {
                        // several candidates in the same file: take the one with the 
                        // closest previous feature line number
                        foundFeature = closestPrevious(sameFileLs, upgrade);
                    }
                }
                // no candidate is in the same file as the UPGRADE
                else {
                    // just take the first one
                    foundFeature = (FeatureLine)candidateListLs.getFirst();
                }
            }
        }

        return foundFeature;
    }


    /**
     * Returns the list of the features given which have the same filename than the given UPGRADE.<p>
     *
     * @param featuresLs    list of features possibly in same file than the UPGRADE
     * @param upgrade       upgrade for which same file features are looked for
     * @return  a list of all the features which are in the same file than the UPGRADE;
     *          if none is found or the filename of the upgrade is null, returns null.
     */
    private static LinkedList getSameFile( LinkedList featuresLs, UpgradeLine upgrade )
    {
        LinkedList resultLs = new LinkedList();

        // For all features to be upgraded
        for (ListIterator iterator = featuresLs.listIterator(0); iterator.hasNext();) {
            FeatureLine feature = (FeatureLine)iterator.next();
            // Uses plain string equality, so the same file written with a different path does not
            // match.
            if (upgrade.filename != null && upgrade.filename.equals(feature.filename)) {
                resultLs.add(feature);
            }
        }

        return resultLs.size() > 0 ? resultLs : null;
    }


    /**
     * Returns the feature in the given list whose line number is the closest previous 
     * of the upgrade's line number, or null if none precedes it.<p>
     */
    private static FeatureLine closestPrevious( LinkedList featuresLs, UpgradeLine upgrade )
    {

        int record = 1000000;    // smallest line distance found so far (starts impossibly high)
        int recordIndex = -1;
        for( int i=0; i<featuresLs.size(); i++ ) {
            FeatureLine feature = (FeatureLine)featuresLs.get(i);
            int resultTmp = upgrade.lineNumber - feature.lineNumber;
            // Only features on earlier lines count. A line at the same or a later position is
            // ignored.
            if( resultTmp > 0 && resultTmp < record ) { record = resultTmp; recordIndex = i; }
        }

        return recordIndex < 0 ? null : (FeatureLine)featuresLs.get(recordIndex);
    }


    /**
     * Display the Line read from the file in a human readable format:<p>
     *<pre>
     *       UPGRADE 42ac9000 slm fb02051a 9 permanent 7 "XXX" ck=113
     *</pre>
     * Each part of the line is follow by a blank character.<p>
     * 
     * @return the line read from the file.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("UPGRADE ");
        buff.append(getName() + " ");
        buff.append(getVendorName() + " ");
        buff.append(getFromVersion() + " ");
        return new String(buff) + toCommonString();
    }

}
