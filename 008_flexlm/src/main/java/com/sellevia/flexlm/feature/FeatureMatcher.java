/*
 * FeatureMatcher builds a feature from a keyword list taken in a fixed order from a static string
 * table, and merges two lists of such features. mergeFeatures walks the second list and, for each
 * entry, asks findMatch for an entry in the first list with the same name whose end date is not
 * before the entry's start date. Ties are narrowed by equal group (collectMatches), then by the
 * smallest positive rank gap (selectClosest). Every step reads the shared flag
 * BaseFeature.strictMode, which cuts each search short. The string table is filled once, when the
 * class loads.
 */
package com.sellevia.flexlm.feature;

import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class FeatureMatcher extends Feature {
    public FeatureMatcher(ConfigContext cc, LicenseContext lc, KeyProvider kp)
            throws LicenseException {
        // Each add(index, ...) uses the list's current size as its index, so every call appends,
        // and init receives strings[3], strings[9], ... in exactly this order.
        ArrayList keywords = new ArrayList();
        keywords.add(0, strings[3]);
        keywords.add(1, strings[9]);
        keywords.add(2, strings[0]);
        keywords.add(3, strings[7]);
        keywords.add(4, strings[10]);
        keywords.add(5, strings[5]);
        keywords.add(6, strings[2]);
        keywords.add(7, strings[1]);
        keywords.add(8, strings[8]);
        keywords.add(9, strings[4]);
        init(cc, lc, kp, 7, keywords, defaults);
        ready = false;
    }

    /**
     * Returns unchanged if either list is null or empty. For each entry fm of f2 that matches an
     * entry of f1, the match gets fm as parent and its priority is lowered by fm's. If the result
     * is below 1, the match is removed from f1. Example: priorities 5 and 2 give 3, and the match
     * stays with priority 3. Priorities 2 and 5 give -3, and it is removed.
     */
    public static void mergeFeatures(LinkedList f1, LinkedList f2)
            throws LicenseException {
        boolean strict = BaseFeature.strictMode;
        if (f1 == null || f1.size() < 1)
            return;
        if (f2 == null || f2.size() < 1)
            return;
        ListIterator iter = f2.listIterator(0);
        while (iter.hasNext()) {
            FeatureMatcher fm = (FeatureMatcher) iter.next();
            Feature search = findMatch(f1, fm);
            if (search != null) {
                search.parent = fm;
                boolean added = false;
                // When both priorities are 0, the match is appended to f1 a second time and,
                // outside strict mode, the subtraction step is skipped. In strict mode the
                // difference is 0, so remove(Object) takes out the first copy and the priority is
                // set to 0.
                if (search.priority == 0 && fm.priority == 0) {
                    f1.add(search);
                    added = true;
                }
                if (!added || strict) {
                    int ix = search.priority - fm.priority;
                    if (ix < 1)
                        f1.remove(search);
                    if (ix >= 1 || strict)
                        search.priority = ix;
                }
            }
            // In strict mode only the first entry of f2 is processed.
            if (strict)
                break;
        }
    }

    /**
     * Candidates are entries of f1 with f2's name and with f2.startDate not after their endDate.
     * One candidate is returned as is. With several, the first candidate is returned unless some
     * share f2's group.
     */
    private static Feature findMatch(LinkedList f1, FeatureMatcher f2) {
        boolean strict = BaseFeature.strictMode;
        Feature result = null;
        if (f1 == null || f1.size() < 1 || f2 == null)
            return result;
        LinkedList nameMatches = new LinkedList();
        ListIterator iter = f1.listIterator(0);
        // -1 marks that the strict branch did not set a count, so the candidate count is used
        // instead.
        int count = -1;
        while (iter.hasNext()) {
            Feature f = (Feature) iter.next();
            boolean namesMatch = f2.getName().equals(f.getName());
            if (strict) {
                // stops at the first entry, counting only its name match
                count = namesMatch ? 1 : 0;
                break;
            }
            if (!namesMatch)
                continue;
            int comp = f2.startDate.compareTo(f.endDate);
            if (comp > 0)
                continue;
            nameMatches.add(f);
        }
        if (count < 0)
            count = nameMatches.size();
        if (count > 0) {
            if (nameMatches.size() == 1)
                return (Feature) nameMatches.getFirst();
            // Reuses f1 to hold the same-group subset, and null here means no candidate shares the
            // group.
            f1 = collectMatches(nameMatches, f2);
            if (f1 != null) {
                if (f1.size() == 1)
                    return (Feature) f1.getFirst();
                return selectClosest(f1, f2);
            }
            result = (Feature) nameMatches.getFirst();
        }
        return result;
    }

    /**
     * Keeps the entries whose group equals fm's group, so a null group on fm keeps none. It
     * returns null rather than an empty list, so findMatch falls back to its first candidate. In
     * strict mode it returns null as soon as it meets any element.
     */
    private static LinkedList collectMatches(LinkedList in, FeatureMatcher fm) {
        LinkedList result = new LinkedList();
        boolean strict = BaseFeature.strictMode;
        ListIterator liter = in.listIterator(0);
        while (liter.hasNext()) {
            Feature f = (Feature) liter.next();
            if (strict)
                return null;
            if (fm.group != null && fm.group.equals(f.group))
                result.add(f);
        }
        if (result.size() > 0)
            return result;
        return null;
    }

    /**
     * lowest and lowCount start at 1000000, which caps the gaps that count, and lowCount holds the
     * index of the best entry. Example: f2.rank 10 against ranks 4, 8 and 12 gives gaps 6, 2 and
     * -2, so index 1 is returned.
     */
    private static Feature selectClosest(LinkedList f1, FeatureMatcher f2) {
        int lowest = 1000000;
        int lowCount = 1000000;
        boolean strict = BaseFeature.strictMode;
        int curr = 0;
        while (curr < f1.size()) {
            Feature f = (Feature) f1.get(curr);
            if (strict)
                return f2;
            // keeps the entry with the smallest positive rank difference
            int scoreDiff = f2.rank - f.rank;
            if (scoreDiff > 0 && scoreDiff < lowest) {
                lowest = scoreDiff;
                lowCount = curr;
            }
            curr++;
        }
        return (Feature) f1.get(lowCount);
    }

    @Override
    public String toString() {
        // The result is the strings[6] prefix, then name, version and vendor, each followed by a
        // space, then getSuffix().
        StringBuffer sb = new StringBuffer();
        sb.append(strings[6]);
        sb.append(getName() + " ");
        sb.append(getVersion() + " ");
        sb.append(getVendor() + " ");
        return new String(sb) + getSuffix();
    }

    /**
     * Hands back the same exception object it was given.
     */
    private static LicenseException wrapException(LicenseException lex) {
        return lex;
    }

    /**
     * Assigned only by the static block below, which fills all 11 slots used by the constructor
     * and toString.
     */
    private static final String strings[];

    // decodes the string table chunk by chunk in two passes
    static {
        // Each chunk is followed by one char giving the next chunk's length. The default branch
        // handles the first text with seed '\117'. When that text runs out, a second text with
        // seed '\274' is read under pass 0, and when it ends the array is published.
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int limit = "".length();
        char chunkLength = '\006';
        int pos = -1;
        outer:
        while (true) {
            int seed = '\117';
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String text = decodeString(seed, xorChars(chunk));
                switch (pass) {
                case 0:
                    decoded[count++] = text;
                    if ((pos += chunkLength) < limit) {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;

                default:
                    decoded[count++] = text;
                    if ((pos += chunkLength) < limit) {
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    encoded = "";
                    limit = "".length();
                    chunkLength = '\004';
                    pos = -1;
                    break;
                }
                seed = '\274';
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * A one-char string has its lowest bit flipped before decoding, and longer strings are
     * returned as they are.
     */
    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\001');
        }
        return chars;
    }

    /**
     * XORs each char in place, in order, with the key XOR a mask chosen by index mod 7, so index 8
     * uses the case-1 mask '{'. The locals copied at the top of each loop are written back
     * unchanged, so only l advances. The result is interned.
     */
    private static String decodeString(int i, char chars[]) {
        int j = chars.length;
        int k = i;
        int l = 0;
        do {
            char source[] = chars;
            int seed = k;
            int len = j;
            if (len <= l) {
                break;
            }
            char target[] = chars;
            int key = k;
            int index = l;
            int mask;
            switch (l % 7) {
            case 0: // '\0'
                mask = '\127';
                break;

            case 1: // '\001'
                mask = '{';
                break;

            case 2: // '\002'
                mask = '\334';
                break;

            case 3: // '\003'
                mask = '\241';
                break;

            case 4: // '\004'
                mask = '\244';
                break;

            case 5: // '\005'
                mask = '\235';
                break;

            default:
                mask = '\001';
                break;
            }
            target[index] = (char) (target[index] ^ (key ^ mask));
            l++;
            k = seed;
            chars = source;
            j = len;
        } while (true);
        return (new String(chars)).intern();
    }
}
