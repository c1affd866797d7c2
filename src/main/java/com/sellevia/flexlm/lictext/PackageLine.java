package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class represents a single PACKAGE line in a license file.
 *
 * A PACKAGE line is applied to the FEATURE line with the same name, vendor
 * and (if the package has one) version: that FEATURE line is replaced by one
 * FeatureLine per component.  Each of these is cloned from the FEATURE line
 * and gets the component's name, the component's version if it has one, and
 * the count multiplied by the component's count if that is not zero.  Each
 * expanded FeatureLine refers back to this PackageLine through its
 * expandedFrom variable.
 *
 * @see com.sellevia.flexlm.lictext.FeatureLine
 */

public class PackageLine extends LicenseElement implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Make a new PackageLine object.
     *
     * This just picks out the information from the licensefile to make
     * the object.
     *
     * @param tokenizedLicenseLine The line used to make the package line from.
     * @param certificate The LicenseCertificate to check authenticity with.
     * @param vendorInfo The VendorInfo for this Package.
     * @throws FlexlmException if there's a problem with keywords or lengths.
     */
    public PackageLine(TokenizedLicenseLine tokenizedLicenseLine, LicenseCertificate certificate, VendorInfo vendorInfo)
        throws FlexlmException
    {
        // Positions are fixed in this order: index 0 is the PACKAGE keyword itself, then name,
        // vendor, version and code.
        ArrayList positionalFieldNames = new ArrayList();
        int index = 0;
        positionalFieldNames.add(index++, "Keyword");
        positionalFieldNames.add(index++, "Name");
        positionalFieldNames.add(index++, "Vendor");
        positionalFieldNames.add(index++, "Version");
        positionalFieldNames.add(index++, "Code");
        String[] permittedKeywordNames =
        { "COMPONENTS", "OPTIONS", "SUPERSEDE", "ISSUED", "SIGN", "SIGN2" };
        // The 3 is passed along with the field names; its meaning is set by assignTokensToFields,
        // whose code is not shown here.
        assignTokensToFields(tokenizedLicenseLine, certificate, vendorInfo,
            3,
            positionalFieldNames, permittedKeywordNames);
        // default value of the expiration date
        expirationDate = new FlexlmDate("1-jan-0");
        
        // With no version on the line, "ANYVER" is stored, so a PackageLine never ends up with a
        // null version.
        if (version == null)
        {
            version = new FlexlmVersion("ANYVER");
        }
        // Parsing alone leaves the line unmodified; setters elsewhere mark it dirty.
        isDirty = false;
    }

    public void authenticate() throws FlexlmException
    {
        doAuthenticate();
    }

    public boolean isAuthentic()
    {
        return authentic;
    }

    /**
     * Apply any Packages in the list to the FeatureLines.
     *
     * If the Package isn't found in the FeatureLines, nothing happens, but if
     * it is found, the Package is applied (expanded) to the FeatureLine.
     * Uncounted expanded FeatureLines take the version of the UpgradeLines.
     */
    public static void applyPackages(LinkedList fl, LinkedList pl, LinkedList il)
        throws FlexlmException
    {
        // With no FEATURE lines or no packages there is nothing to expand, so the lists are left
        // untouched.
        if (fl == null || fl.size() < 1)
        {
            return;
        }
        if (pl == null || pl.size() < 1)
        {
            return;
        }
        ListIterator plIterator = pl.listIterator(0);
        while (plIterator.hasNext())
        {
            PackageLine pp = null;
            pp = (PackageLine)plIterator.next();
            String pn = pp.name; // package name
            String pv = pp.vendor; // package vendor
            FlexlmVersion ppv = pp.version; // package version
            LinkedList expanded = null;
            // Each package expands at most one FEATURE line: the first one that matches by name,
            // vendor and version.
            ListIterator flit = fl.listIterator(0);
            while (flit.hasNext())
            {
            	FeatureLine fp = (FeatureLine)flit.next();
                // Name and vendor are compared without regard to case.
                if ((pn.equalsIgnoreCase(fp.name)) &&
                    (pv.equalsIgnoreCase(fp.vendor)))
                {
                    if (ppv != null)
                    {
                    	// A non-zero result means the FEATURE line's version differs from the
                    	// package version, so the search goes on to the next FEATURE line.
                    	int vc = ppv.compareTo(fp.version);
                        if (vc != 0)
                        {
                            continue; // versions don't match
                        }
                    } // else MATCHES ANY
                    // Expanding may authenticate the package and the FEATURE line as a side
                    // effect.
                    expanded = expand(pp, fp);
                    ListIterator lit = il.listIterator(0); // upgrade lines
                    // Every upgrade line is applied in turn, so when several are given, the last
                    // one decides the version of the uncounted components.
                    if (il.size() >= 1)
                    {
                        while (lit.hasNext())
                        {
                            UpgradeLine upgradeLine = (UpgradeLine)lit.next();
                            ListIterator eit = expanded.listIterator(0);
                            while (eit.hasNext())
                            {
                            	FeatureLine fl2 = (FeatureLine)eit.next();
                                // All entries in expanded were built from pp, so this test holds
                                // for each of them.
                                if (fl2.expandedFrom.getName().equals(pp.getName()))
                                {
                                    // Only components whose count is the string "uncounted" take
                                    // the upgrade version; counted components keep theirs.
                                    if (fl2.getCount().equals("uncounted"))
                                    {
                                        fl2.version = upgradeLine.version;
                                    }
                                }
                            }
                        }
                    }
                    // The source FEATURE line is removed before its expansion is added, so it is
                    // never expanded twice. The break right after keeps the iterator from being
                    // used once the list has changed.
                    fl.remove(fp);
                    break;
                }
            }
            if (expanded != null)
            {
                // Expanded lines go at the end of the list. The iterator in the outer loop is over
                // pl, so changing fl here does not disturb it.
                fl.addAll(expanded);
                expanded = null;
            }
        } // while iterating packages
        return;
    }

    /**
     * Builds one FeatureLine per component, cloned from fp. For example, a FEATURE count of 5 with
     * component counts 2 and 0 gives counts of 10 and 5.
     */
    private static LinkedList expand(PackageLine pp, FeatureLine fp)
        throws FlexlmException
    {
        LinkedList ll = new LinkedList();
        PackageComponent[] components = pp.components;
        if (!pp.isAuthentic())
        {
            pp.authenticate();
        }
        if (!fp.isAuthentic())
        {
            fp.authenticate();
        }
        // Each clone is authentic only when both the package and the FEATURE line are authentic.
        boolean sourceAuthentic = pp.isAuthentic() && fp.isAuthentic();
        for (int i = 0; i < components.length; i++)
        {
        	FeatureLine fl2 = (FeatureLine)fp.cloner();
            fl2.authentic = sourceAuthentic;
            fl2.name = components[i].getName();
            FlexlmVersion ppv = components[i].getVersion();
            if (ppv != null)
            {
                fl2.version = ppv;
            }
            // without a component version the cloned FEATURE line's version is kept
            int count = components[i].getCount();
            // A component count of 0 means no multiplier, so the FEATURE line's count is kept as
            // it is.
            if (count != 0)
            {
                fl2.count *= count; // use multiplied number
            }
            fl2.expandedFrom = pp;
            ll.add(fl2);
        }
        return ll;
    } 

    public String getComponentString()
    {
        return componentString;
    }
    
    public PackageComponent[] getComponentArray() {
    	return components;
    }

    /**
     * Returns the String of features following the OPTIONS keyword.
     * @return The options string.
     */
    public String getOptionsString()
    {
        return options;
    }

    public String toString()
    {
        // The COMPONENTS value is always quoted. The blank after the supersede part is added even
        // when SUPERSEDE is absent.
        return "PACKAGE "
            + getName()
            + " "
            + getVendorName()
            + " "
            + getVersion()
            + " "
            + ((getCode() == null) ? "" : getCode() + " ")
            + "COMPONENTS"
            + "=\""
            + getComponentString()
            + "\" "
            + ((getOptionsString() == null)
                ? ""
                : "OPTIONS" + "=" + getOptionsString() + " ")
            + ((supersedePresent) ? "SUPERSEDE" : "")
            + ((getSupersedeListString() == null)
                ? ""
                : ("=" + getSupersedeListString()))
            + " "
            + ((getIssuedDate() == null)
                ? ""
                : ("ISSUED" + "=" + getIssuedDate() + " "))
            + ((getSignature() == null) ? "" : ("SIGN=\"" + getSignature() + "\" "))
            + ((getSignature2() == null) ? "" : ("SIGN2=\"" + getSignature2() + "\" "));

    }
}
