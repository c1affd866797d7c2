package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Hostid class for HP vseries disk serial number
 *
 */
public class HpvDiskSerialId extends HostId implements FlexlmConstants {
    
    /**
     * Create an HpvDiskSerialId.  DO NOT USE!
     * @throws FlexlmException
     */
    public HpvDiskSerialId() throws FlexlmException {
        this("HPV_DISK_SERIAL_NUM=fffffff");
    }
    
    /**
     * Create an HpvDiskSerialId from the disk serial number
     * @param value a string in the form "KEYWORD=0123", where KEYWORD is
     *   HPV_DISK_SERIAL_NUM or HPV_VSN.
     * @throws FlexlmException
     */
    public HpvDiskSerialId(String value) throws FlexlmException  {
        /* The serial number is of the form HPV_DISK_SERIAL_NUM=0000a05f, parsed as hex */
        if (value != null) {
            // Leading and trailing spaces are removed before the keyword test, so " HPV_VSN=1a" is
            // accepted.
            String hpvkeyword = value.trim();
            // Both keywords are accepted on input. toString always writes the first one.
            boolean isOldSn = hpvkeyword.startsWith(HOSTID_DISK_SN_KEYWORD + "=");
            boolean isNewSn = hpvkeyword.startsWith(HOSTID_DISK_SN_KEYWORD2 + "=");
            if (isOldSn || isNewSn) {
                int pos = hpvkeyword.indexOf("=");
                hpvkeyword = hpvkeyword.substring(pos+1);
                if (hpvkeyword.length() > 0) {
                   try { 
                      // Parsed as hex into a long, so the full unsigned 32-bit range fits.
                      // Example: "0000a05f" gives 41055.
                      serialNumber = Long.parseLong(hpvkeyword, 16);
                   } catch (NumberFormatException e) {
                      throw new FlexlmException (-503, 2043);
                   }
                }   
            }
        }
        
        // must be a non-zero unsigned 32-bit value
        if (serialNumber > 0L && serialNumber < 4294967296L) {
            return;  
        }
        else {
           throw new FlexlmException (-503, 2044);
        }
         
    }
        
    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#createNew(java.lang.String)
     */
    public HostId createNew(String value) throws FlexlmException {
        return new HpvDiskSerialId(value);
    }

    /**
     * The disk serial number cannot be read from the running machine.
     */
    public HostId[] getCurrentHostIds() {
        // The disk serial number can't be read from the current machine
       return null;
    }

    public boolean isCurrentHost() {
        return false;
    }
    
    public String getKeyword() {
        return HOSTID_DISK_SN_KEYWORD;
    }

    /**
     * @see com.sellevia.flexlm.HostId#getType
     */
    public int getType() {
        return 145;
    }
    
    public String toString() {
        // Output is lowercase hex without leading zeros, so "0000A05F" comes back as "a05f".
        return getKeyword() + "=" + Long.toString(serialNumber, 16);
    }

    public Object getValue() {
        // Narrowed to int, so values of 0x80000000 and above become negative.
        return new Integer((int)serialNumber);
    }
    
    /**
     * Compares the narrowed int values as signed numbers. Example: ffffffff becomes -1 and sorts
     * below 1.
     */
    protected int compareValueTo(Object o) {
        int c = ((Integer) o).intValue();
        int v = ((Integer)getValue()).intValue();
        
        if (v < c) {
            return -1;
        }
        else if (v > c) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Disk serial number, radix 16.
     */
    /* use long to represent unsigned int */
    private long serialNumber;
    
    /**
     * keyword for HP Vseries disk serial number host id
     */
    public static final String HOSTID_DISK_SN_KEYWORD = "HPV_DISK_SERIAL_NUM";
    public static final String HOSTID_DISK_SN_KEYWORD2 = "HPV_VSN";
}
