/*
 * Keeps an ordered list of entries with a single cursor and exposes the fields of the entry under
 * the cursor. Each getter throws a LicenseException with code -42 and its own second code when
 * there is no current entry or the entry lacks the needed type. Most getters require the current
 * entry to be a RecordList. A second group reaches one level deeper, into that RecordList's own
 * current KeyRecord, whose cursor is driven by enable, disable, reset, commit and select. The
 * static Entry.flowFlag steers the control flow of several methods. dump walks every entry and
 * sub-record, printing labelled values from a table built once in the static initializer.
 */
package com.sellevia.flexlm.features;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.records.BaseRecord;
import com.sellevia.flexlm.support.CodecConstants;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The cursor is shared by every getter, so callers must position it with moveFirst, moveTo or a
 * similar call before reading, and any later move changes what the getters return.
 */
public class EntryList implements LicenseConstants, CodecConstants
{
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    private static final int TYPE_SIX = 6;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * Entries in insertion order, appended by add; the raw Vector means every read is cast back to
     * Entry.
     */
    private Vector items;
    /**
     * Cursor over items; null means no position, which every getter treats as an error. moveNext
     * and movePrevious find it again through indexOf.
     */
    private Entry current;
    /**
     * Labels printed by dump; dump reads each of the 39 slots exactly once.
     */
    private static final String[] strings;
    
    public EntryList() {
        super();
        // A new list is empty with no cursor, so every getter throws until add and a move have
        // been called.
        this.items = new Vector();
        this.current = null;
    }
    
    /**
     * Counts every added entry whatever its type; dump re-reads it on each pass of its loop.
     */
    public int size() throws LicenseException {
        return this.items.size();
    }
    
    /**
     * On an empty list the cursor becomes null. With items present the cursor is set to the first
     * one, and the method returns there only while Entry.flowFlag, read on entry, is false; if the
     * flag is true, execution falls through and the cursor ends null.
     */
    public void moveFirst() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        if (this.items.size() > 0) {
            this.current = (Entry)this.items.get(0);
            if (!flag) {
                return;
            }
        }
        this.current = null;
    }
    
    /**
     * Finds the cursor's index with indexOf and steps one on. Past the last item, get throws, the
     * catch leaves the cursor null, and further calls do nothing. Example: with 3 items and the
     * cursor at index 2, get(3) throws and the cursor becomes null.
     */
    public void moveNext() throws LicenseException {
        if (this.current != null) {
            try {
                this.current = (Entry)this.items.get(this.items.indexOf(this.current) + 1);
            }
            catch (Throwable t) {
                this.current = null;
            }
        }
    }
    
    /**
     * Mirrors moveNext: from index 0, get(-1) throws and the cursor becomes null instead of
     * wrapping to the end.
     */
    public void movePrevious() throws LicenseException {
        if (this.current != null) {
            try {
                this.current = (Entry)this.items.get(this.items.indexOf(this.current) - 1);
            }
            catch (Throwable t) {
                this.current = null;
            }
        }
    }
    
    /**
     * lastElement throws on an empty Vector; the catch turns that into a null cursor.
     */
    public void moveLast() throws LicenseException {
        try {
            this.current = (Entry)this.items.lastElement();
        }
        catch (Throwable t) {
            this.current = null;
        }
    }
    
    /**
     * Any index outside 0..size()-1 clears the cursor instead of throwing, so the failure only
     * shows up at the next getter call.
     */
    public void moveTo(final int index) throws LicenseException {
        try {
            this.current = (Entry)this.items.get(index);
        }
        catch (Throwable t) {
            this.current = null;
        }
    }
    
    /**
     * Returns the RecordList's getSerial value. A null cursor or any other Entry subtype gives
     * code 8022.
     */
    public int getFlags() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getSerial();
            }
            // The throw lands in the catch just below, which rethrows the same object, so the
            // caller sees -42 with 8022.
            throw new LicenseException(-42, 8022);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Works for any Entry type; only a null cursor fails, with code 8023.
     */
    public String getName() throws LicenseException {
        try {
            if (this.current != null) {
                return this.current.getName();
            }
            throw new LicenseException(-42, 8023);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Like getName, this works on every Entry type; it fails with 8024 only on a null cursor.
     */
    public String getVersion() throws LicenseException {
        try {
            if (this.current != null) {
                return this.current.getVersion();
            }
            throw new LicenseException(-42, 8024);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public String getVendor() throws LicenseException {
        try {
            if (this.current != null) {
                return this.current.getVendor();
            }
            throw new LicenseException(-42, 8025);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the RecordList's getProduct value and fails with 8048 otherwise.
     */
    public String getHostId() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getProduct();
            }
            throw new LicenseException(-42, 8048);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Available on any Entry type; a null cursor gives 8026.
     */
    public String getKey() throws LicenseException {
        try {
            if (this.current != null) {
                return this.current.getKey();
            }
            throw new LicenseException(-42, 8026);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public String getSerialNumber() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getSerialNumber();
            }
            throw new LicenseException(-42, 8027);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Reads the RecordList's getContact value.
     */
    public String getIssuer() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getContact();
            }
            throw new LicenseException(-42, 8028);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public String getStartDate() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getStartDate();
            }
            throw new LicenseException(-42, 8049);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public int getCopies() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getCopies();
            }
            throw new LicenseException(-42, 8029);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Packs six Entry values into fixed slots: 0 count, 1 timeout, 2 limit, 3 priority, 4 flags, 5
     * port. It works for any Entry type and throws 8030 directly, without the catch-and-rethrow
     * wrapper; the effect is the same.
     */
    public int[] getCounts() throws LicenseException {
        if (this.current != null) {
            final int[] array = new int[6];
            array[0] = this.current.getCount();
            array[1] = this.current.getTimeout();
            array[2] = this.current.getLimit();
            array[3] = this.current.getPriority();
            array[4] = this.current.getFlags();
            array[5] = this.current.getPort();
            return array;
        }
        throw new LicenseException(-42, 8030);
    }
    
    /**
     * Slot order is 0 retries2, 1 users, 2 lifetime, 3 expiry, 4 maxUsers, 5 daysLeft.
     */
    public int[] getLimits() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final int[] array = new int[6];
                final RecordList list = (RecordList)this.current;
                array[0] = list.getRetries2();
                array[1] = list.getUsers();
                array[2] = list.getLifetime();
                array[3] = list.getExpiry();
                array[4] = list.getMaxUsers();
                array[5] = list.getDaysLeft();
                return array;
            }
            throw new LicenseException(-42, 8031);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public int getLinger() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getLinger();
            }
            throw new LicenseException(-42, 8050);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    public String getNotice() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getNotice();
            }
            throw new LicenseException(-42, 8032);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the RecordList's getRemark value.
     */
    public String getUrl() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).getRemark();
            }
            throw new LicenseException(-42, 8033);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Number of KeyRecords held by the current RecordList; dump uses it as the bound of its inner
     * loop.
     */
    public int getFeatureCount() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                return ((RecordList)this.current).itemCount();
            }
            throw new LicenseException(-42, 8034);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Moves the current RecordList's inner cursor to its first KeyRecord; the outer cursor is
     * unchanged. It returns normally only when Entry.flowFlag is false. With the flag true, or
     * with no RecordList under the cursor, it throws code 8035.
     */
    public void enable() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                try {
                    ((RecordList)this.current).moveToFirst();
                    if (!flag) {
                        return;
                    }
                }
                catch (LicenseException inner) {
                    // Failures from the inner move are rethrown as they are, and the outer catch
                    // rethrows them again, so the RecordList's own code reaches the caller intact.
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8035);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Same pattern as enable, but steps the inner cursor with moveNext; error code 8036.
     */
    public void disable() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                try {
                    ((RecordList)this.current).moveNext();
                    if (!flag) {
                        return;
                    }
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8036);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Steps the inner cursor back with movePrevious; error code 8037.
     */
    public void reset() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                try {
                    ((RecordList)this.current).movePrevious();
                    if (!flag) {
                        return;
                    }
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8037);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Moves the inner cursor to the last KeyRecord; error code 8038.
     */
    public void commit() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                try {
                    ((RecordList)this.current).moveToLast();
                    if (!flag) {
                        return;
                    }
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8038);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Positions the inner cursor at index; dump calls this for each feature index before reading
     * that feature's values. Error code 8039.
     */
    public void select(final int index) throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                try {
                    ((RecordList)this.current).moveTo(index);
                    if (!flag) {
                        return;
                    }
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8039);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Reads the type of the RecordList's current KeyRecord. Code 8051 means the RecordList has no
     * current KeyRecord; 8052 means the cursor is not on a RecordList. getSlots uses the same two
     * codes, so the code alone does not show which getter failed.
     */
    public int getTotal() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        return current.getType();
                    }
                    throw new LicenseException(-42, 8051);
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8052);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the current KeyRecord's getName value; 8040 if there is no KeyRecord, 8041 if there
     * is no RecordList.
     */
    public String getLabel() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        return current.getName();
                    }
                    throw new LicenseException(-42, 8040);
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8041);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the current KeyRecord's getValue value; codes 8042 and 8043.
     */
    public String getComment() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        return current.getValue();
                    }
                    throw new LicenseException(-42, 8042);
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8043);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Same slot layout as getCounts for slots 0 to 4, but slot 5 holds the KeyRecord's getVersion
     * value instead of a port.
     */
    public int[] getSubCounts() throws LicenseException {
        final boolean flag = Entry.flowFlag;
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        final int[] array = new int[6];
                        array[0] = current.getCount();
                        array[1] = current.getTimeout();
                        array[2] = current.getLimit();
                        array[3] = current.getPriority();
                        array[4] = current.getFlags();
                        array[5] = current.getVersion();
                        // When BaseRecord.flowState is non-zero, Entry.flowFlag is set to the
                        // opposite of the value read on entry. Because the flag is static, this
                        // changes the path taken by moveFirst, enable, dump and the other readers
                        // on later calls, across all instances.
                        if (BaseRecord.flowState == 0) {
                            return array;
                        }
                        Entry.flowFlag = !flag;
                        return array;
                    }
                    else {
                        throw new LicenseException(-42, 8044);
                    }
                }
                catch (LicenseException inner) {
                    // The nested rethrow still delivers the original exception object.
                    try {
                        throw toLicenseException(inner);
                    }
                    catch (LicenseException nested) {
                        throw toLicenseException(nested);
                    }
                }
            }
            throw new LicenseException(-42, 8045);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the current KeyRecord's getOwner value; codes 8046 and 8047.
     */
    public String getSource() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        return current.getOwner();
                    }
                    throw new LicenseException(-42, 8046);
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8047);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Returns the current KeyRecord's slot count; it shares codes 8051 and 8052 with getTotal.
     */
    public int getSlots() throws LicenseException {
        try {
            if (this.current != null && this.current instanceof RecordList) {
                final KeyRecord current = ((RecordList)this.current).getCurrent();
                try {
                    if (current != null) {
                        return current.getSlots();
                    }
                    throw new LicenseException(-42, 8051);
                }
                catch (LicenseException inner) {
                    throw toLicenseException(inner);
                }
            }
            throw new LicenseException(-42, 8052);
        }
        catch (LicenseException ex) {
            throw toLicenseException(ex);
        }
    }
    
    /**
     * Appends at the end without moving the cursor. There is no type check, so a non-RecordList
     * entry makes the RecordList-only getters, and so dump, throw once the cursor reaches it.
     */
    public void add(final Entry e) throws LicenseException {
        this.items.add(e);
    }
    
    /**
     * Prints the entry count, then for each index moves the cursor there and prints every field
     * through the public getters, each line a label from strings followed by the value. The outer
     * cursor and each RecordList's inner cursor are left where the walk stopped. An entry that is
     * not a RecordList throws at getFlags, which ends the dump.
     */
    public void dump(final PrintStream printStream) throws LicenseException {
        printStream.println(EntryList.strings[18] + this.size());
        int i = 0;
        // The flag is copied once, so a flip made by getSubCounts during the dump does not change
        // this loop's path.
        final boolean flag = Entry.flowFlag;
        while (i < this.size()) {
            this.moveTo(i);
            final StringBuilder sb = new StringBuilder();
            final String[] strings = EntryList.strings;
            printStream.println(sb.append(strings[14]).append(i).toString());
            printStream.println(EntryList.strings[12] + this.getFlags());
            printStream.println(EntryList.strings[0] + this.getName());
            printStream.println(EntryList.strings[1] + this.getVersion());
            printStream.println(EntryList.strings[22] + this.getVendor());
            printStream.println(EntryList.strings[20] + this.getHostId());
            printStream.println(EntryList.strings[23] + this.getKey());
            printStream.println(EntryList.strings[21] + this.getSerialNumber());
            printStream.println(EntryList.strings[3] + this.getIssuer());
            printStream.println(EntryList.strings[30] + this.getStartDate());
            printStream.println(EntryList.strings[19] + this.getCopies());
            // The count slots are printed in the order 0, 2, 4, 1, 3, 5: count, limit, flags,
            // timeout, priority, port.
            final int[] counts = this.getCounts();
            printStream.println(EntryList.strings[28] + counts[0]);
            printStream.println(EntryList.strings[11] + counts[2]);
            printStream.println(EntryList.strings[8] + counts[4]);
            printStream.println(EntryList.strings[7] + counts[1]);
            printStream.println(EntryList.strings[35] + counts[3]);
            printStream.println(EntryList.strings[16] + counts[5]);
            // Printed in the same 0, 2, 4, 1, 3, 5 order: retries2, lifetime, maxUsers, users,
            // expiry, daysLeft.
            final int[] limits = this.getLimits();
            printStream.println(EntryList.strings[15] + limits[0]);
            printStream.println(EntryList.strings[10] + limits[2]);
            printStream.println(EntryList.strings[32] + limits[4]);
            printStream.println(EntryList.strings[17] + limits[1]);
            printStream.println(EntryList.strings[4] + limits[3]);
            printStream.println(EntryList.strings[26] + limits[5]);
            printStream.println(EntryList.strings[5] + this.getLinger());
            printStream.println(EntryList.strings[33] + this.getNotice());
            printStream.println(EntryList.strings[25] + this.getUrl());
            printStream.println(EntryList.strings[34] + this.getFeatureCount());
            int featureIndex = 0;
            // Each pass selects one KeyRecord and prints it, then continues while the flag is
            // false. Once featureIndex reaches getFeatureCount(), i is advanced and the break
            // moves on to the next entry. Example: with 2 features and the flag false, the passes
            // print features 0 and 1, and the third pass takes the ++i branch.
            while (true) {
                if (featureIndex < this.getFeatureCount()) {
                    final StringBuilder sb2 = new StringBuilder();
                    printStream.println(sb2.append(EntryList.strings[36]).append(featureIndex).toString());
                    this.select(featureIndex);
                    printStream.println(EntryList.strings[13] + this.getTotal());
                    printStream.println(EntryList.strings[38] + this.getLabel());
                    printStream.println(EntryList.strings[2] + this.getComment());
                    // The sub-count slots are also printed in 0, 2, 4, 1, 3, 5 order, with slot 5
                    // being the KeyRecord version.
                    final int[] subCounts = this.getSubCounts();
                    try {
                        printStream.println(EntryList.strings[31] + subCounts[0]);
                        printStream.println(EntryList.strings[37] + subCounts[2]);
                        printStream.println(EntryList.strings[29] + subCounts[4]);
                        printStream.println(EntryList.strings[27] + subCounts[1]);
                        printStream.println(EntryList.strings[6] + subCounts[3]);
                        printStream.println(EntryList.strings[24] + subCounts[5]);
                        printStream.println(EntryList.strings[9] + this.getSlots());
                        ++featureIndex;
                        // With the flag true, this break skips both the remaining features and the
                        // ++i below.
                        if (flag) {
                            break;
                        }
                        if (!flag) {
                            continue;
                        }
                    }
                    catch (LicenseException ex) {
                        throw toLicenseException(ex);
                    }
                }
                ++i;
                break;
            }
            // With the flow flag set, only the first entry is dumped
            if (flag) {
                return;
            }
        }
    }
    
    // Decodes the string table used by dump()
    static {
        // Sized to the 39 labels that dump reads.
        final String[] decoded = new String[39];
        int count = 0;
        // Reader state for a run of chunks: the text, its length, the length of the next chunk and
        // the read position.
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int pos = -1;
        outer:
        while (true) {
            // Chunks of the first run use key 68; the inner loop switches to 33 for the second
            // run.
            int key = 68;
            // pos starts at -1, so the first chunk begins at 0 and takes its length from the
            // initial chunkLength. Each later chunk is preceded by a char giving its length, and
            // the increment steps past that char.
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            // pass -1 sends the first run through the default branch; pass 0 marks the second run,
            // whose end leaves the whole decode through break outer.
            int pass = -1;
            while (true) {
                final String value = decryptChars(key, toChars(chunk));
                switch (pass) {
                    case 0: {
                        decoded[count++] = value;
                        // Skips past the decoded chunk; if text remains, the char there is the
                        // next chunk's length.
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // The first run is exhausted, so the reader is reset for the second run
                        // with its own starting chunk length before falling through to key 33
                        // below.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001c';
                        pos = -1;
                        break;
                    }
                }
                // Every chunk of the second run is decoded with key 33.
                key = 33;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        // The table is published only after both runs have filled it.
        strings = decoded;
    }
    
    /**
     * Returns its argument unchanged, so each rethrow keeps the original code and stack trace.
     */
    private static LicenseException toLicenseException(final LicenseException ex) {
        return ex;
    }

    /**
     * A chunk shorter than two chars gets its only char XORed with the same value used as the mask
     * for position 6, before decryptChars runs.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        if (2 > length) {
            charArray[0] ^= '\u0081';
        }
        return charArray;
    }

    // XORs each char with the key and a 7-step rotating mask
    private static String decryptChars(final int key, final char[] array) {
        // The effective mask for each char is key XOR the table entry for i % 7. Example: at i =
        // 9, 9 % 7 = 2 selects the third entry.
        int length = array.length;
        int i = 0;
        while (i < length) {
            char mask;
            switch (i % 7) {
                case 0: {
                    mask = 'w';
                    break;
                }
                case 1: {
                    mask = '\u00d2';
                    break;
                }
                case 2: {
                    mask = '!';
                    break;
                }
                case 3: {
                    mask = 'v';
                    break;
                }
                case 4: {
                    mask = '1';
                    break;
                }
                case 5: {
                    mask = '\u0092';
                    break;
                }
                default: {
                    mask = '\u0081';
                    break;
                }
            }
            // Works in place on the array produced by toChars.
            array[i] = (char)(array[i] ^ (char)(key ^ mask));
            ++i;
        }
        // intern makes equal decoded labels share one String instance.
        return new String(array).intern();
    }
}
