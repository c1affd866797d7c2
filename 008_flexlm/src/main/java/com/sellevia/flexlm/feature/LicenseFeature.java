/*
 * Represents a package line whose component entries expand into individual feature lines. The
 * constructor parses the line through initialize with its accepted attribute and vector keywords,
 * and toString rebuilds the line text. mergeFeatures walks a list of packages. For each one it
 * finds the first feature line with the same name and daemon (and version, when the package sets
 * one), replaces it with copies made by buildSubFeatures, and lets feature matchers reset the
 * copies' versions. Keyword and text tokens come from the strings table, filled once by the static
 * initializer.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.files.Callback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class LicenseFeature
    extends LicenseLine
    implements Describable, Callback
{

    /**
     * Parses the line through initialize with five attribute keywords and six vector keywords from
     * the strings table. If parsing leaves version unset, a default is built from a table entry.
     * dirty is cleared last so that parsing never marks the feature as modified.
     */
    public LicenseFeature(ConfigContext ctx, LicenseContext license, KeyProvider signing_key_provider)
        throws LicenseException
    {
        try
        {
            ArrayList possible_attrs = new ArrayList();
            possible_attrs.add(strings[4]);
            possible_attrs.add(strings[15]);
            possible_attrs.add(strings[19]);
            possible_attrs.add(strings[9]);
            possible_attrs.add(strings[1]);
            String possible_vectors[] = {
                strings[8], strings[18], strings[3], strings[11], strings[0], strings[17]
            };
            initialize(ctx, license, signing_key_provider, 3, possible_attrs, possible_vectors);
            callback = new CallbackTarget(strings[12], new Boolean[0]);
            if(version == null)
                version = new Version(strings[6]);
            dirty = false;
        }
        catch(LicenseException lex)
        {
            // A LicenseException from parsing is rethrown through wrapException, which returns it
            // unchanged.
            throw wrapException(lex);
        }
    }

    /**
     * Callback entry point; it runs doExecute with no extra handling.
     */
    @Override
    public void execute()
        throws LicenseException
    {
        doExecute();
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    /**
     * For each package in features2, replaces the first matching feature in features1
     * with the package's component features.
     */
    public static void mergeFeatures(LinkedList features1, LinkedList features2, LinkedList ftrmatchers)
        throws LicenseException
    {
        // strictMode is read once. When it is set, the scan below breaks out right after the first
        // name comparison, before any replacement happens.
        boolean flag = BaseFeature.strictMode;
        // There is nothing to merge when either list is null or empty, and features1 is left as it
        // is.
        if(features1 == null || features1.size() < 1)
            return;
        if(features2 == null || features2.size() < 1)
            return;
        ListIterator fitr = features2.listIterator(0);
nextPackage:
        while(true)
        {
            // fitr is never reset, so each pass through nextPackage resumes with the next package;
            // the method returns once none remain.
            ListIterator current = fitr;
restart:
            while(true)
            {
                boolean more = current.hasNext();
                while(more)
                {
                    LicenseFeature changedFeature = (LicenseFeature)fitr.next();
                    String fname = changedFeature.featureName;
                    String vname = changedFeature.daemonName;
                    Version version = changedFeature.version;
                    LinkedList subFeatures = null;
                    // Each package scans features1 from the start, so it can match a sub-feature
                    // that an earlier package appended.
                    ListIterator litr = features1.listIterator(0);
                    while(true)
                    {
                        if(litr.hasNext())
                        {
                            FeatureLine feature = (FeatureLine)litr.next();
                            // Names compare ignoring case; a line must also match the daemon name,
                            // and the version when the package gives one, otherwise the scan moves
                            // on.
                            more = fname.equalsIgnoreCase(feature.featureName);
                            if(flag)
                                break;
                            if(!more || !vname.equalsIgnoreCase(feature.daemonName))
                                continue;
                            if(version != null && version.compareTo(feature.version) != 0)
                                continue;
                            subFeatures = buildSubFeatures(changedFeature, feature);
                            ListIterator matchers = ftrmatchers.listIterator(0);
                            // Each matcher in turn sets the version on every copy whose line type
                            // is the selected keyword, so the last matcher's version is the one
                            // kept. buildSubFeatures set each copy's parent to this package, so
                            // the parent test compares the package's line name with itself.
                            if(ftrmatchers.size() >= 1)
                            {
                                boolean moreMatchers = matchers.hasNext();
matcherLoop:
                                while(moreMatchers)
                                {
                                    FeatureMatcher matcher = (FeatureMatcher)matchers.next();
                                    current = subFeatures.listIterator(0);
                                    if(flag)
                                        continue restart;
                                    ListIterator subitr = current;
                                    while(subitr.hasNext())
                                    {
                                        FeatureLine subex = (FeatureLine)subitr.next();
                                        moreMatchers = subex.parent.getLineName().equals(changedFeature.getLineName());
                                        if(flag)
                                            continue matcherLoop;
                                        if(moreMatchers && subex.getLineType().equals(strings[13]))
                                            subex.version = matcher.version;
                                        if(flag)
                                            break;
                                    }
                                    if(flag)
                                        break;
                                    moreMatchers = matchers.hasNext();
                                }
                            }
                            // Only the first matching line is replaced. Its copies are appended at
                            // the end of features1 rather than in its place, and then the next
                            // package is taken.
                            features1.remove(feature);
                        }
                        // When no line matched, subFeatures is still null and features1 is
                        // unchanged for this package.
                        if(subFeatures != null)
                            features1.addAll(subFeatures);
                        if(flag)
                            return;
                        continue nextPackage;
                    }
                }
                return;
            }
        }
    }

    /**
     * Makes one copy of the matched line per component entry. Each copy is active, is renamed to
     * the component and takes the component's version when it has one. Its count is multiplied by
     * the component count unless that count is 0. Example: a line with count 5 and an entry with
     * count 3 gives 15, while an entry count of 0 leaves 5.
     */
    private static LinkedList buildSubFeatures(LicenseFeature changedFeature, FeatureLine lex)
        throws LicenseException
    {
        LinkedList subFeatures = new LinkedList();
        boolean flag = BaseFeature.strictMode;
        ComponentEntry entries[] = changedFeature.entries;
        for(int i = 0; i < entries.length; i++)
        {
            FeatureLine le_new = lex.copy();
            le_new.active = true;
            le_new.featureName = entries[i].getComponentName();
            Version version = entries[i].getComponentVersion();
            if(version != null)
                le_new.version = version;
            int multiptr = entries[i].getComponentCount();
            if(multiptr != 0)
                le_new.count *= multiptr;
            le_new.parent = changedFeature;
            subFeatures.add(le_new);
            // In strict mode only the first entry is copied.
            if(flag)
                break;
        }

        return subFeatures;
    }

    public String getName()
    {
        return name;
    }

    public ComponentEntry[] getEntries()
    {
        return entries;
    }

    public String getVendor()
    {
        return vendor;
    }

    /**
     * Rebuilds the line text in a fixed order. It starts with the line name, daemon and version.
     * The key is added only when present, then the name and vendor, and a table token when
     * optionEnabled is set. The date, notice, options and components fields follow, each only when
     * non-null, with table tokens between them.
     */
    @Override
    public String toString()
    {
        return (new StringBuilder()).append(strings[14]).append(getLineName()).append(" ").append(getDaemonField()).append(" ").append(getVersionField()).append(" ").append(getKeyField() == null ? "" : (new StringBuilder()).append(getKeyField()).append(" ").toString()).append(strings[2]).append(getName()).append(strings[16]).append(getVendor() != null ? (new StringBuilder()).append(strings[10]).append(getVendor()).append(" ").toString() : "").append(optionEnabled ? strings[3] : "").append(getDateField() == null ? "" : (new StringBuilder()).append("").append(getDateField()).toString()).append(" ").append(getNoticeField() != null ? (new StringBuilder()).append(strings[5]).append(getNoticeField()).append(" ").toString() : "").append(getOptionsField() != null ? (new StringBuilder()).append(strings[20]).append(getOptionsField()).append(strings[16]).toString() : "").append(getComponentsField() != null ? (new StringBuilder()).append(strings[7]).append(getComponentsField()).append(strings[16]).toString() : "").toString();
    }

    private static LicenseException wrapException(LicenseException licEx)
    {
        return licEx;
    }

    /**
     * A single-character string gets an extra XOR with 0xa1 before decodeString; longer strings
     * pass through unchanged.
     */
    private static char[] prepareChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0xa1;
        return ac;
    }

    /**
     * XORs each character with key ^ mask, where the mask is chosen by position modulo 7; position
     * 9, for example, uses the case 2 mask. The result is interned, so equal tokens share one
     * instance.
     */
    private static String decodeString(int key, char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 10;
                break;

            case 1:
                mask = 37;
                break;

            case 2:
                mask = 178;
                break;

            case 3:
                mask = 171;
                break;

            case 4:
                mask = 163;
                break;

            case 5:
                mask = 28;
                break;

            default:
                mask = 161;
                break;
            }
            ac[i] = (char)(ac[i] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }

    private static final String[] strings;
    static
    {
        // Each packed table holds length-prefixed pieces; the first piece's length is given separately.
        String decoded[] = new String[21];
        // count runs across both tables, so the second table's pieces take the strings indices
        // that follow the first table's.
        int count = 0;
        String packed[] = { "", "" };
        int firstLengths[] = { 4, 6 };
        int keys[] = { 109, 156 };
        for(int phase = 0; phase < packed.length; phase++)
        {
            int pos = 0;
            int len = firstLengths[phase];
            while(true)
            {
                decoded[count++] = decodeString(keys[phase], prepareChars(packed[phase].substring(pos, pos + len)));
                pos += len;
                if(pos >= packed[phase].length())
                    break;
                // After each piece, the next char gives the following piece's length. The scan
                // stops once the position reaches the end of the table.
                len = packed[phase].charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }
}
