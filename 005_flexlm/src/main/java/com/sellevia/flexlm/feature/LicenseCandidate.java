/*
 * Handles a license line that is matched against already-parsed features, and attaches each such
 * line to one feature. assignCandidates walks the candidate list and asks selectFeature for a
 * target. It then links the candidate and adjusts the feature's rank and list membership.
 * selectFeature narrows its choice by name and date, then by host, then by closest priority. Parse
 * field names and the text prefix come from a string table decoded once in the static initializer.
 * BaseLine.debugMode is read by each matching method and changes which branches run.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseOptions;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class LicenseCandidate extends Feature
{

    /**
     * Builds a ten-entry keyword list by reordering entries of the decoded table. The list goes to
     * parseFields together with the fixed code 7, so changing the order of these adds changes what
     * parseFields receives at each position.
     */
    public LicenseCandidate(LineClassifier lineclassifier, LicenseContext licensecontext, LicenseOptions licenseoptions)
        throws LicenseException
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(0, strings[1]);
        arraylist.add(1, strings[3]);
        arraylist.add(2, strings[9]);
        arraylist.add(3, strings[5]);
        arraylist.add(4, strings[2]);
        arraylist.add(5, strings[8]);
        arraylist.add(6, strings[10]);
        arraylist.add(7, strings[0]);
        arraylist.add(8, strings[6]);
        arraylist.add(9, strings[4]);
        parseFields(lineclassifier, licensecontext, licenseoptions, 7, arraylist, description);
        // Cleared after parseFields, so any value that parsing set here is overridden.
        codeKeywords = false;
    }

    /**
     * Returns without change when either list is null or empty. For each candidate that
     * selectFeature matches, the feature's candidate field is set. When both ranks are zero, the
     * feature is appended to the feature list. Otherwise the difference feature.rank -
     * candidate.rank decides the outcome: below 1 removes the feature, and 1 or more becomes the
     * new rank. For example, ranks 2 and 2 give 0 and removal, while ranks 5 and 2 give 3, which
     * is stored.
     */
    public static void assignCandidates(LinkedList linkedlist, LinkedList linkedlist1)
        throws LicenseException
    {
        boolean flag = BaseLine.debugMode;
        if(linkedlist == null || linkedlist.size() < 1)
            return;
        if(linkedlist1 == null || linkedlist1.size() < 1)
            return;
        for(ListIterator listiterator = linkedlist1.listIterator(0); listiterator.hasNext();)
        {
            LicenseCandidate licensecandidate = (LicenseCandidate)listiterator.next();
            Feature feature = selectFeature(linkedlist, licensecandidate);
            if(feature != null)
            {
                feature.candidate = licensecandidate;
                boolean ranked = feature.rank != 0 || licensecandidate.rank != 0;
                if(!ranked)
                    linkedlist.add(feature);
                if(ranked || flag)
                {
                    int i = feature.rank - licensecandidate.rank;
                    if(i < 1)
                        linkedlist.remove(feature);
                    if(i >= 1 || flag)
                        feature.rank = i;
                }
            }
            // With debugMode set, only the first candidate is processed, and its rank difference
            // is stored even when below 1.
            if(flag)
                break;
        }
    }

    /**
     * Collects features whose name equals the candidate's and whose endDate is not before the
     * candidate's startDate (compareTo <= 0). A single match is returned directly. Several matches
     * are narrowed by host, and when no host matches, the first match wins. Returns null when
     * nothing qualifies or when an argument is null or empty.
     */
    private static Feature selectFeature(LinkedList linkedlist, LicenseCandidate licensecandidate)
    {
        boolean flag = BaseLine.debugMode;
        Feature feature = null;
        if(linkedlist != null && linkedlist.size() > 0 && licensecandidate != null)
        {
            LinkedList linkedlist1 = new LinkedList();
            ListIterator listiterator = linkedlist.listIterator(0);
            int i;
            while(true)
            {
                if(listiterator.hasNext())
                {
                    Feature feature1 = (Feature)listiterator.next();
                    i = licensecandidate.getName().equals(feature1.getName()) ? 1 : 0;
                    if(flag)
                        break;
                    if(i == 0 || licensecandidate.startDate.compareTo(feature1.endDate) > 0)
                        continue;
                    linkedlist1.add(feature1);
                    if(!flag)
                        continue;
                }
                // Reached once the iterator is exhausted. At that point i stops being the
                // name-match flag and holds the match count.
                i = linkedlist1.size();
                break;
            }
            if(i > 0)
                if(linkedlist1.size() == 1)
                {
                    feature = (Feature)linkedlist1.getFirst();
                } else
                {
                    LinkedList linkedlist2 = filterByServer(linkedlist1, licensecandidate);
                    if(linkedlist2 != null)
                        if(linkedlist2.size() == 1)
                            feature = (Feature)linkedlist2.getFirst();
                        else
                            feature = pickClosest(linkedlist2, licensecandidate);
                    else
                        feature = (Feature)linkedlist1.getFirst();
                }
        }
        return feature;
    }

    /**
     * Keeps, in list order, the features whose host equals the candidate's non-null host. It
     * returns null rather than an empty list when none match, and selectFeature relies on that
     * null to fall back to its first match. With debugMode set, it returns null at the first
     * feature.
     */
    private static LinkedList filterByServer(LinkedList linkedlist, LicenseCandidate licensecandidate)
    {
        boolean flag = BaseLine.debugMode;
        LinkedList linkedlist1 = new LinkedList();
        for(ListIterator listiterator = linkedlist.listIterator(0); listiterator.hasNext();)
        {
            Feature feature = (Feature)listiterator.next();
            if(flag)
                return null;
            if(licensecandidate.host != null && licensecandidate.host.equals(feature.host))
                linkedlist1.add(feature);
            if(flag)
                break;
        }

        return linkedlist1.size() <= 0 ? null : linkedlist1;
    }

    // Picks the feature whose priority lies closest below the candidate's
    private static Feature pickClosest(LinkedList linkedlist, LicenseCandidate licensecandidate)
    {
        int i = 1000000;
        int closest = i;
        boolean flag = BaseLine.debugMode;
        for(int j = 0; j < linkedlist.size(); j++)
        {
            Feature feature = (Feature)linkedlist.get(j);
            if(flag)
                return licensecandidate;
            int k = licensecandidate.priority - feature.priority;
            if(k > 0 && k < i)
            {
                i = k;
                closest = j;
            }
            if(flag)
                break;
        }

        return (Feature)linkedlist.get(closest);
    }

    @Override
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(strings[7]);
        stringbuffer.append((new StringBuilder()).append(getName()).append(" ").toString());
        stringbuffer.append((new StringBuilder()).append(getVendor()).append(" ").toString());
        stringbuffer.append((new StringBuilder()).append(getDate()).append(" ").toString());
        stringbuffer.append(getSuffix());
        return new String(stringbuffer);
    }

    /**
     * Flips the first character by a fixed XOR only for inputs shorter than two characters.
     */
    private static char[] toXorChars5(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x75;
        return chars;
    }

    /**
     * Uses the same positional scheme as the other line types' decoders, but with its own seven
     * masks. With key 228, index 0 is flipped by 228^60 = 216.
     */
    private static String decrypt(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 60;
                break;
            case 1:
                mask = 52;
                break;
            case 2:
                mask = 113;
                break;
            case 3:
                mask = 81;
                break;
            case 4:
                mask = 173;
                break;
            case 5:
                mask = 166;
                break;
            default:
                mask = 117;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String strings[];

    // Decodes the string table
    static
    {
        String as[] = new String[11];
        int i = 0;
        String s = "";
        int j = s.length();
        char step = 4;
        int k = -1;
outer:
        while(true)
        {
            int key = 228;
            k++;
            String part = s.substring(k, k + step);
            int pass = -1;
            while(true)
            {
                String value = decrypt(key, toXorChars5(part));
                switch(pass)
                {
                case 0:
                    as[i++] = value;
                    if((k += step) < j)
                    {
                        step = s.charAt(k);
                        // This break leaves only the switch, so the inner loop reads the next
                        // piece of the second source.
                        break;
                    }
                    strings = as;
                    break outer;
                default:
                    as[i++] = value;
                    if((k += step) < j)
                    {
                        step = s.charAt(k);
                        continue outer;
                    }
                    // The first source is finished, so reading switches to the second source,
                    // whose first piece is six characters long.
                    s = "";
                    j = s.length();
                    step = 6;
                    k = -1;
                    break;
                }
                key = 72;
                k++;
                part = s.substring(k, k + step);
                pass = 0;
            }
        }
    }
}
