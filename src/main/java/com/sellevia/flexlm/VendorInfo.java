package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FlexlmDate;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.security.PublicKey;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides information about a vendor.
 * <p>
 * Programs provide their own subclasses for <code>VendorInfo</code>, supplying
 * the vendor name, vendor keys and CRO keys. The keys are validated when the
 * object is constructed.
 */
public abstract class VendorInfo implements FlexlmConstants, FlexlmInternalConstants {

    private Vector hostIdList;
    private boolean croEnabled;
    private boolean useNativeHostIds;

    int[] compositeHostIdTypes;

    /**
     * This is the platform bit that validate() requires in the third decoded key.
     */
    private static final int PLAT_java = 0x800;

    private static final int JUNK = 0xa3ef0000;

    private static final int NO_EXPIRE = 20;


    public VendorInfo() throws FlexlmException {
        // Key validation runs in the constructor, so a subclass with bad keys never yields an
        // instance. The get*Keys methods are called here, before any subclass field initializers
        // have run.
        validate();				//check vendor keys

        initializeHostIds();			//setup host id list
    }


    /**
     * @return Vendor Name.
     */
    public abstract String getVendorName();

    /**
     * @return Encryption seeds.
     */
    public abstract int[] getEncryptionSeeds();

    /**
     * @return Vendor keys.
     */
    public abstract int[] getVendorKeys();

    /**
     * @return Vendor CRO keys.
     */
    public abstract int[] getCroKeys();

    /**
     * @return Default encryption strength.
     */
    public abstract int getDefaultStrength();

    /**
     * @param strength Encryption strength.
     * @return A PublicKey object.
     */
    public abstract PublicKey getPublicKey(int strength);

    /* -------------------------------------------------------------------------
   host Id initialization
    -------------------------------------------------------------------------
    */

    private void initializeHostIds() throws FlexlmException {
        // Each VendorInfo gets its own host ID list, and registerVendorHostId adds to that list.
        this.hostIdList = HostId.initializeHostIdList();
    }

    /**
     * Each vendor may register its own HostId class in the list
     * of valid host IDs for that vendor.
     *
     * @param myHostId A HostId object.
     * @throws FlexlmException If you tried to add an invalid HostId object.
     */
    public void registerVendorHostId(com.sellevia.flexlm.HostId myHostId) throws FlexlmException {
        HostId.registerVendorHostId(myHostId, hostIdList);
    }

    /**
     * Enables or disables native host IDs.
     * <p>
     * When enabling, this routine calls <code>System.loadLibrary()</code> on the names listed
     * in the resource NativeFlexLibs of the bundle com.sellevia.flexlm.FlexlmResources,
     * in order, until one of them loads.
     *
     * @param use            true if using native HostIDs.
     * @param lmGetattrTypes Composite host ID types.
     * @throws FlexlmException    If none of the native libraries could be loaded.
     * @throws RuntimeException   Thrown if the resource bundle could not be opened.
     */
    public void useNativeHostIds(boolean use, int[] lmGetattrTypes) throws FlexlmException {
        // The body runs unless this is a repeat enable. Disabling always resets the state.
        if (use == false || this.useNativeHostIds == false) {
            if (use == true) {
                ResourceBundle rb = null;
                try {
                    // A missing bundle becomes an unchecked RuntimeException, not a
                    // FlexlmException.
                    rb = ResourceBundle.getBundle("com.sellevia.flexlm.FlexlmResources");
                } catch (MissingResourceException ex) {
                    throw new RuntimeException("cannot open properties file com.sellevia.flexlm.FlexlmResources");
                }
                String flexLibString = rb.getString("NativeFlexLibs");
                if (flexLibString == null) {
                    throw new RuntimeException("Resource NativeFlexLibs" +
                            "not present in com.sellevia.flexlm.FlexlmResources");
                } else {
                    StringTokenizer st = new StringTokenizer(flexLibString);
                    boolean libraryLoaded = false;
                    // Library names are tried in order. The first that loads ends the loop, and
                    // security or link failures move on to the next name.
                    while (st.hasMoreElements()) {
                        String s = st.nextToken();
                        try {
                            System.loadLibrary(s);
                            libraryLoaded = true;
                        } catch (SecurityException ex) {
                            continue;
                        } catch (UnsatisfiedLinkError ex) {
                            continue;
                        }
                        break;
                    }
                    // The call fails only when every listed name failed to load. An empty resource
                    // value also ends here.
                    if (libraryLoaded == false) {
                        throw new com.sellevia.flexlm.FlexlmException(-521, 7024);
                    }
                }
                // Native mode and the composite types are set only after a library has loaded.
                this.useNativeHostIds = true;
                this.compositeHostIdTypes = lmGetattrTypes;
            } else {
                this.useNativeHostIds = false;
                this.compositeHostIdTypes = null;
            }
        }
    }

    /**
     * @return true if using native host Ids.
     */
    public boolean getUseNativeHostIds() {
        return this.useNativeHostIds;
    }

    /**
     * @return Composite host Ids if using native ids.
     */
    public int[] getCompositeHostIdTypes() {
        return this.compositeHostIdTypes;
    }

    Vector getHostIdList() {
        return this.hostIdList;
    }

    /**
     * Check the Vendor Keys.
     */
    private void validate() throws FlexlmException {
        int checkSum = 0;
        String name = getVendorName();

        /*
         * Decode the vendor keys
         */
        int[] kd = decodeVendorKeys(false);

        /*
         * The high 16 bits of key 4 XOR'd with JUNK must equal its low 16 bits
         */

        checkSum = kd[3] ^ JUNK;
        // With signed int, >>= drags the sign bit in. The mask that follows keeps only the former
        // high 16 bits.
        checkSum >>= 16;	//right shift 16 bits
        checkSum &= (0x0000ffff);
        // The result is zero only when the high half, after the XOR, equals the low half of
        // decoded key 4.
        checkSum -= (kd[3] & 0x0000ffff);

        /*
         * Bits 0-6 of key 2 must equal the count of bits set in the decoded keys
         * (with those 7 bits cleared).
         */

        int bitCount = kd[1] & 0x7f;
        // Bits 0-6 are cleared before counting, so the stored count does not include itself.
        kd[1] &= ~0x7f;

        // Both checks share one error, so a caller cannot tell which of the two failed.
        if ((checkSum != 0) || (bitCount != l_c(kd))) {
            throw new FlexlmException(-44, 7004);
        }

        /*
         * Unless bit 20 of key 1 is set, the low 16 bits of key 4 hold an expiration date
         */
        if ((kd[0] & 0x00100000) == 0) {		// bit 20
            // The low 16 bits are a day count for FlexlmDate. The same bits took part in the
            // checksum above.
            int expireDays = kd[3] & 0x0000ffff;		// low-order 16 bits
            FlexlmDate expireDate = new FlexlmDate(expireDays);

            if (expireDate.isPast()) {
                throw new FlexlmException(-50, 7005);
            }
        }

        if ((kd[2] & 0x00000800) == 0) { 	// java platform bit
            throw new FlexlmException(-48, 7006);
        }

        /*
         * Validate the CRO keys, if present.
         */
        int[] cr = getCroKeys();
        // The name "demo" enables CRO without looking at the CRO keys at all.
        if (name.equals("demo")) {
            this.croEnabled = true;
        } else {
            // CRO stays disabled unless both CRO keys are non-zero. A single zero key turns it off
            // without any error.
            if (cr[0] != 0 && cr[1] != 0) {
                kd = decodeVendorKeys(true);
                checkSum = 0;
                int j;
                for (j = 1; j < 4; j++) {
                    // This XORs bytes 1-3 of decoded key 2 and bytes 0-3 of decoded key 3. Only
                    // the low 7 bits are compared against key 2.
                    checkSum ^= kd[1] >> (j * 8);
                }
                for (j = 0; j < 4; j++) {
                    checkSum ^= kd[2] >> (j * 8);
                }
                if ((checkSum & 0x7f) != (kd[1] & 0x7f)) {
                    throw new FlexlmException(-44, 7007);
                }
                croEnabled = true;
            }
        }
    }

    /**
     * Decode the vendor keys (or the CRO keys) with a seed derived from the vendor name
     */
    private int[] decodeVendorKeys(boolean cro) {

        int[] records = new int[4];
        String name = getVendorName();
        int[] kd;
        if (cro) {
            // For CRO only slots 1 and 2 are filled. Slots 0 and 3 stay 0 and still feed the
            // decode chain.
            kd = new int[4];
            int[] cr = getCroKeys();
            kd[1] = cr[0];
            kd[2] = cr[1];
        } else {
            // This uses the array returned by the subclass directly. validate() then clears bits
            // in the decoded copy, not in this array.
            kd = getVendorKeys();
        }

        // Different starting seeds keep vendor and CRO decoding apart for the same vendor name.
        int seed_data = cro ? 0x1bec6235 : 0xebe86632;

        int j;
        for (j = 0; j < name.length(); j++) {
            // Character j is XORed into byte (j % 4) of the seed. For example, the 5th character
            // goes back into byte 0.
            seed_data ^= (long) name.charAt(j) << ((j % 4) * 8);
        }

        for (j = 0; j < 4; j++) {
            if (j > 0) {
                // Each decoded word chains from the previous decoded word and the previous raw
                // key, so a change in one key alters every later word.
                records[j] = records[j - 1] ^ kd[j - 1] ^ l_icf(kd[j]);
            } else {
                records[j] = cro ? seed_data : seed_data ^ l_icf(kd[j]);
            }
        }

        return records;
    }

    /**
     * Count the set bits in kd
     */
    private int l_c(int[] kd) {
        boolean f = true;
        int counter = 0;

        /*
         * count the bits in the low 32 bits of each of the four keys
         */

        int i = 0;
        // This first read is overwritten before use. Each word is read in full at the top of the
        // outer loop.
        long bits = kd[i];
        for (int j = 3; j >= 0; j--) {
            bits = kd[i++];
            // k runs from 93 down to 31 in steps of 2, which is 32 passes, one for each bit of the
            // int.
            for (int k = 93; k >= 31; k -= 2) {
                if ((bits & 1) != 0) {
                    counter++;
                }
                // The shift runs on a long holding a sign-extended value. Only the low 32 bits are
                // examined over the 32 passes.
                bits >>= 1;
            }
        }
        return counter;
    }

    /**
     * Scramble the four bytes of a key word.
     */
    private int l_icf(int f) {
        int chunk1 = f & 0xff;
        int chunk2 = (f >> 8) & 0xff;
        int chunk3 = (f >> 16) & 0xff;
        int chunk4 = (f >> 24) & 0xff;

        // The top two output bytes come only from the upper input bytes. The lower two bytes also
        // mix in e2a, so this is not a plain byte permutation.
        int e2a = l_hbs(l_br((int) chunk3));
        int e2b = e2a ^ l_hbs((int) chunk4);
        int e1a = e2a ^ l_br((int) chunk2);
        int e1b = e1a ^ l_br(l_hbs((int) chunk1));

        return (e1b | (e1a << 8) | (e2b << 16) | (e2a << 24));
    }

    /**
     * Half-byte swap
     */
    private int l_hbs(int i) {
        // Only the low byte is used. For example, 0x3c becomes 0xc3.
        return ((i & 0x000000f0) >> 4) | ((i & 0x0000000f) << 4);
    }

    /**
     * Bit-reverse
     */
    private int l_br(int i) {
        // This reverses the 8 bits of the low byte. For example, 0x01 becomes 0x80 and 0x06
        // becomes 0x60.
        return ((i & 0x00000080) != 0 ? 0x00000001 : 0) |
                ((i & 0x00000040) != 0 ? 0x00000002 : 0) |
                ((i & 0x00000020) != 0 ? 0x00000004 : 0) |
                ((i & 0x00000010) != 0 ? 0x00000008 : 0) |
                ((i & 0x00000008) != 0 ? 0x00000010 : 0) |
                ((i & 0x00000004) != 0 ? 0x00000020 : 0) |
                ((i & 0x00000002) != 0 ? 0x00000040 : 0) |
                ((i & 0x00000001) != 0 ? 0x00000080 : 0);
    }
}
