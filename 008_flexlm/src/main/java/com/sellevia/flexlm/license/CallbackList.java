/*
 * Holds an ordered list of Callback entries with one cursor, current, which every getter except
 * getCount reads. Callers position the cursor with first, next, previous, last or select, then
 * call getters. Getters that need FeatureCallback data throw a LicenseException with -42 and a
 * per-getter second code when the cursor is null or points at another kind of entry. Feature
 * getters go one level deeper and read whatever getFeature returns on the current FeatureCallback,
 * after the *Feature navigation methods have been called on it. describe walks both levels to
 * print every entry, using a label table that the static initializer builds by XOR-decoding packed
 * strings.
 */
package com.sellevia.flexlm.license;

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.files.CallbackInfo;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The cursor belongs to the instance and is shared by every caller, so navigation from two callers
 * moves the same position.
 */
public class CallbackList implements Describable, CallbackInfo {

    /**
     * Counts every entry passed to add, including nulls and repeats, because add does no checks.
     */
    public int getCount() throws LicenseException {
        return callbacks.size();
    }

    /**
     * An empty list leaves the cursor null, so later getters throw instead of reading a stale
     * entry.
     */
    public void first() throws LicenseException {
        if (callbacks.size() > 0)
            current = (Callback) callbacks.get(0);
        else
            current = null;
    }

    /**
     * indexOf returns the first element equal to current, and the cursor then steps one place past
     * it. Past the end, for example at index 2 of 3 entries, get(3) throws, and the catch sets the
     * cursor to null. Once the cursor is null, next and previous do nothing until first, last or
     * select repositions it.
     */
    public void next() throws LicenseException {
        if (current != null)
            try
            {
                current = (Callback) callbacks.get(callbacks.indexOf(current) + 1);
            }
            catch (Throwable ignored)
            {
                current = null;
            }
    }

    /**
     * Works like next in the other direction: at index 0, get(-1) throws and the cursor becomes
     * null.
     */
    public void previous() throws LicenseException {
        if (current != null)
            try
            {
                current = (Callback) callbacks.get(callbacks.indexOf(current) - 1);
            }
            catch (Throwable ignored)
            {
                current = null;
            }
    }

    /**
     * lastElement throws NoSuchElementException on an empty Vector, and the catch turns that into
     * a null cursor.
     */
    public void last() throws LicenseException {
        try
        {
            current = (Callback) callbacks.lastElement();
        }
        catch (Throwable ignored)
        {
            current = null;
        }
    }

    /**
     * An index outside 0..size-1, such as 5 on a list of 5, leaves the cursor null instead of
     * propagating the exception. The bad index only surfaces later, as a LicenseException from a
     * getter.
     */
    public void select(int i) throws LicenseException {
        try
        {
            current = (Callback) callbacks.get(i);
        }
        catch (Throwable ignored)
        {
            current = null;
        }
    }

    /**
     * A null cursor and a plain Callback both throw code 8022, because only FeatureCallback
     * carries an id.
     */
    public int getId() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8022);
        else
            return ((FeatureCallback) current).getId();
    }

    /**
     * Name, label, title and comment are read through the base Callback type, so these four
     * getters accept any entry kind.
     */
    public String getName() throws LicenseException {
        if (current != null)
            return current.getName();
        else
            throw new LicenseException(-42, 8023);
    }

    public String getLabel() throws LicenseException {
        if (current != null)
            return current.getLabel();
        else
            throw new LicenseException(-42, 8024);
    }

    public String getTitle() throws LicenseException {
        if (current != null)
            return current.getTitle();
        else
            throw new LicenseException(-42, 8025);
    }

    /**
     * Server, path, host, options, port, status, notice and category exist only on
     * FeatureCallback, and each getter throws its own second code when they are missing.
     */
    public String getServer() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8048);
        else
            return ((FeatureCallback) current).getServer();
    }

    public String getComment() throws LicenseException {
        if (current != null)
            return current.getComment();
        else
            throw new LicenseException(-42, 8026);
    }

    public String getPath() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8027);
        else
            return ((FeatureCallback) current).getPath();
    }

    public String getHost() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8028);
        else
            return ((FeatureCallback) current).getHost();
    }

    public String getOptions() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8049);
        else
            return ((FeatureCallback) current).getOptions();
    }

    public int getPort() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8029);
        else
            return ((FeatureCallback) current).getPort();
    }

    /**
     * Returns six slots in the order given by the START_/END_ constants, which interleave start
     * and end values. For a range from day 3 of month 4 to day 9 of month 10, the array begins {3,
     * 9, 4, 10}, followed by the start year and then the end year.
     */
    public int[] getDates() throws LicenseException {
        if (current != null) {
            int values[] = new int[6];
            values[0] = current.getStartDay();
            values[1] = current.getEndDay();
            values[2] = current.getStartMonth();
            values[3] = current.getEndMonth();
            values[4] = current.getStartYear();
            values[5] = current.getEndYear();
            return values;
        } else {
            throw new LicenseException(-42, 8030);
        }
    }

    /**
     * Uses the same six-slot layout as getDates but is filled from the from/to fields, so the same
     * constants index it.
     */
    public int[] getFromToDates() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8031);
        int values[] = new int[6];
        FeatureCallback callback = (FeatureCallback) current;
        values[0] = callback.getFromDay();
        values[1] = callback.getToDay();
        values[2] = callback.getFromMonth();
        values[3] = callback.getToMonth();
        values[4] = callback.getFromYear();
        values[5] = callback.getToYear();
        return values;
    }

    public int getStatus() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8050);
        else
            return ((FeatureCallback) current).getStatus();
    }

    public String getNotice() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8032);
        else
            return ((FeatureCallback) current).getNotice();
    }

    public String getCategory() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8033);
        else
            return ((FeatureCallback) current).getCategory();
    }

    /**
     * Count and the five navigation calls below go straight to the current FeatureCallback. Its
     * getFeature result is what the feature getters read afterwards.
     */
    public int getFeatureCount() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8034);
        else
            return ((FeatureCallback) current).getFeatureCount();
    }

    public void firstFeature() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8035);
        else
            ((FeatureCallback) current).firstFeature();
    }

    public void nextFeature() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8036);
        else
            ((FeatureCallback) current).nextFeature();
    }

    public void previousFeature() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8037);
        else
            ((FeatureCallback) current).previousFeature();
    }

    public void lastFeature() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8038);
        else
            ((FeatureCallback) current).lastFeature();
    }

    public void selectFeature(int i) throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8039);
        else
            ((FeatureCallback) current).selectFeature(i);
    }

    /**
     * Checks two conditions: code 8052 when the cursor is not a FeatureCallback, and 8051 when
     * getFeature returns null.
     */
    public int getFeatureId() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8052);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            return feature.getId();
        } else {
            throw new LicenseException(-42, 8051);
        }
    }

    public String getFeatureName() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8041);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            return feature.getName();
        } else {
            throw new LicenseException(-42, 8040);
        }
    }

    public String getFeatureVersion() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8043);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            return feature.getVersion();
        } else {
            throw new LicenseException(-42, 8042);
        }
    }

    /**
     * Uses the same interleaved start/end layout as getDates, taken from the selected feature.
     */
    public int[] getFeatureDates() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8045);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            int values[] = new int[6];
            values[0] = feature.getStartDay();
            values[1] = feature.getEndDay();
            values[2] = feature.getStartMonth();
            values[3] = feature.getEndMonth();
            values[4] = feature.getStartYear();
            values[5] = feature.getEndYear();
            return values;
        } else {
            throw new LicenseException(-42, 8044);
        }
    }

    public String getFeatureTitle() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8047);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            return feature.getTitle();
        } else {
            throw new LicenseException(-42, 8046);
        }
    }

    /**
     * Checks the same two conditions as getFeatureId and throws the same two codes.
     */
    public int getFeatureQuantity() throws LicenseException {
        if (current == null || !(current instanceof FeatureCallback))
            throw new LicenseException(-42, 8052);
        Feature feature = ((FeatureCallback) current).getFeature();
        if (feature != null) {
            return feature.getQuantity();
        } else {
            throw new LicenseException(-42, 8051);
        }
    }

    /**
     * Appends without null or duplicate checks and leaves the cursor unchanged. If the cursor sits
     * on the old last entry, the next call to next reaches the new entry; a null cursor stays
     * null.
     */
    public void add(Callback callback) throws LicenseException {
        callbacks.add(callback);
    }

    /**
     * Moves the list cursor with select and each entry's feature position with selectFeature, and
     * restores neither, so both stay at the last place visited. Because getId throws for a plain
     * Callback, any non-FeatureCallback entry stops the walk at that entry with a
     * LicenseException.
     */
    public void describe(PrintStream printstream) throws LicenseException {
        System.out.println((new StringBuilder()).append(strings[31]).append(getCount()).toString());
        for (int i = 0; i < getCount(); i++)
        {
            select(i);
            printstream.println((new StringBuilder()).append(strings[28]).append(i).toString());
            printstream.println((new StringBuilder()).append(strings[9]).append(getId()).toString());
            printstream.println((new StringBuilder()).append(strings[29]).append(getName()).toString());
            printstream.println((new StringBuilder()).append(strings[22]).append(getLabel()).toString());
            printstream.println((new StringBuilder()).append(strings[16]).append(getTitle()).toString());
            printstream.println((new StringBuilder()).append(strings[4]).append(getServer()).toString());
            printstream.println((new StringBuilder()).append(strings[0]).append(getComment()).toString());
            printstream.println((new StringBuilder()).append(strings[13]).append(getPath()).toString());
            printstream.println((new StringBuilder()).append(strings[35]).append(getHost()).toString());
            printstream.println((new StringBuilder()).append(strings[14]).append(getOptions()).toString());
            printstream.println((new StringBuilder()).append(strings[6]).append(getPort()).toString());
            // Prints start day, month and year first, then the end values, which is why the
            // indices run 0, 2, 4, 1, 3, 5.
            int values[] = getDates();
            printstream.println((new StringBuilder()).append(strings[23]).append(values[0]).toString());
            printstream.println((new StringBuilder()).append(strings[17]).append(values[2]).toString());
            printstream.println((new StringBuilder()).append(strings[8]).append(values[4]).toString());
            printstream.println((new StringBuilder()).append(strings[37]).append(values[1]).toString());
            printstream.println((new StringBuilder()).append(strings[11]).append(values[3]).toString());
            printstream.println((new StringBuilder()).append(strings[2]).append(values[5]).toString());
            values = getFromToDates();
            printstream.println((new StringBuilder()).append(strings[25]).append(values[0]).toString());
            printstream.println((new StringBuilder()).append(strings[27]).append(values[2]).toString());
            printstream.println((new StringBuilder()).append(strings[10]).append(values[4]).toString());
            printstream.println((new StringBuilder()).append(strings[33]).append(values[1]).toString());
            printstream.println((new StringBuilder()).append(strings[38]).append(values[3]).toString());
            printstream.println((new StringBuilder()).append(strings[7]).append(values[5]).toString());
            printstream.println((new StringBuilder()).append(strings[12]).append(getStatus()).toString());
            printstream.println((new StringBuilder()).append(strings[24]).append(getNotice()).toString());
            printstream.println((new StringBuilder()).append(strings[18]).append(getCategory()).toString());
            printstream.println((new StringBuilder()).append(strings[36]).append(getFeatureCount()).toString());
            // selectFeature(j) runs before the feature getters, so each getter reads feature j of
            // the entry chosen by select(i).
            for (int j = 0; j < getFeatureCount(); j++)
            {
                printstream.println((new StringBuilder()).append(strings[32]).append(j).toString());
                selectFeature(j);
                printstream.println((new StringBuilder()).append(strings[19]).append(getFeatureId()).toString());
                printstream.println((new StringBuilder()).append(strings[5]).append(getFeatureName()).toString());
                printstream.println((new StringBuilder()).append(strings[1]).append(getFeatureVersion()).toString());
                values = getFeatureDates();
                printstream.println((new StringBuilder()).append(strings[20]).append(values[0]).toString());
                printstream.println((new StringBuilder()).append(strings[15]).append(values[2]).toString());
                printstream.println((new StringBuilder()).append(strings[26]).append(values[4]).toString());
                printstream.println((new StringBuilder()).append(strings[30]).append(values[1]).toString());
                printstream.println((new StringBuilder()).append(strings[3]).append(values[3]).toString());
                printstream.println((new StringBuilder()).append(strings[34]).append(values[5]).toString());
                printstream.println((new StringBuilder()).append(strings[21]).append(getFeatureQuantity()).toString());
            }

        }

    }

    /**
     * Holds entries in insertion order in a raw Vector, so reads cast back to Callback. Vector
     * locks each call separately, so the indexOf and get pair in next and previous is not atomic.
     */
    private Vector callbacks = new Vector();
    /**
     * A null value means no entry is selected, and every cursor-based getter then throws.
     */
    private Callback current = null;
    /**
     * These constants are slot indices into the arrays from getDates, getFromToDates and
     * getFeatureDates, and DATE_FIELD_COUNT equals their length of 6.
     */
    public static final int START_DAY = 0;
    public static final int END_DAY = 1;
    public static final int START_MONTH = 2;
    public static final int END_MONTH = 3;
    public static final int START_YEAR = 4;
    public static final int END_YEAR = 5;
    private static final int DATE_FIELD_COUNT = 6;
    public static final int KIND_FIRST = 1;

    public static final int KIND_SECOND = 2;

    public static final int KIND_THIRD = 3;
    /**
     * A 39-entry label table, filled once when the class loads and indexed directly by describe;
     * each label's index comes from its position in the packed sources.
     */
    private static final String strings[];

    private static LicenseException passThrough(LicenseException re) {
        return re;
    }

    /**
     * Produces a mutable array for in-place XOR. A one-character chunk is also XORed with 0xf3, so
     * it gets two masks.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf3;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by index mod 7;
     * for key 61 at index 1 that is 61 ^ 241 = 204. Interning lets equal labels share one String
     * instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 145;
                    break;
                case 1:
                    mask = 241;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 145;
                    break;
                default:
                    mask = 243;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the label strings; each chunk after the first is prefixed by its length.
    static {
        // Reads two packed sources in turn: the first with an initial chunk length of 17 and key
        // 61, the second with 21 and key 52. Together they must yield at most 39 chunks, or
        // as[i++] throws and class initialization fails.
        String as[] = new String[39];
        int i = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 17;
        int key = 61;
        // Starts at -1 because the loop pre-increments k, and the same increment later steps over
        // each length character.
        int k = -1;
        boolean secondPart = false;
        while (true) {
            k++;
            as[i++] = decodeString(key, decodeChars(s.substring(k, k + chunkLength)));
            // After a chunk, k points at the next chunk's length character; reaching length means
            // the current source is used up.
            k += chunkLength;
            if (k < length) {
                chunkLength = s.charAt(k);
                continue;
            }
            // secondPart records which source is active, so the loop ends only after the second
            // source is exhausted.
            if (secondPart) {
                break;
            }
            // Switches to the second source, resetting the offset, the first chunk length and the
            // key.
            s = "";
            length = s.length();
            chunkLength = 21;
            key = 52;
            k = -1;
            secondPart = true;
        }

        // The final field is assigned only after every chunk has been decoded.
        strings = as;
    }
}
