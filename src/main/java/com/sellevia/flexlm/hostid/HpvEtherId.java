package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * Hostid class for HP virtual server ethernet address
 *
 */
public class HpvEtherId extends HostId implements FlexlmConstants {
    
   /**
    * Create an HpvEtherId.  DO NOT USE!  
    * @throws FlexlmException
    */
   public HpvEtherId() throws FlexlmException {
      // All-zero placeholder that only has to pass the format check.
      this("HPV_ETHER=000000000000");
   }
    
   /**
    * Create an HpvEtherId 
    * @param hostid a string in the form "KEYWORD=0123456789ab"
    * @throws FlexlmException
    */
   public HpvEtherId(String hostid) throws FlexlmException {
      // First find the token and value, removing any leading or trailing spaces from the value.
      if ((hostid == null) || (!hostid.startsWith(getKeyword() + "=")) ) {
         throw new FlexlmException(-503, 2046);
      }
      else {
        // Only the text after '=' is trimmed, so spaces before the keyword still fail the prefix
        // test.
        String value = hostid.substring(hostid.indexOf("=")+1);   
        String tmp = value.trim(); 

        // The value must be exactly 12 hex digits with no separators, such as colons or dashes.
        if( (tmp.length() != 12) || (!isHex(tmp))) {
            throw new FlexlmException(-503, 2045);
        }
        else {
            // The text is kept as given, case included, for toString. Comparisons use the parsed
            // bytes.
            ethernetAddress = tmp;
            ethernetBytes   = getEtherBytes(ethernetAddress);
            return;
        }        
      }
   }
        
   /* (non-Javadoc)
    * @see com.sellevia.flexlm.HostId#createNew(java.lang.String)
    */
   public HostId createNew(String value) throws FlexlmException {
      return new HpvEtherId(value);
   }

   /**
    * Returns true if the host having this hostid is the machine on which the application is running.
    */
   public boolean isCurrentHost() {             
        // The virtual server ethernet address is never detected locally.
        return false;
   }
    
   /* (non-Javadoc)
    * @see com.sellevia.flexlm.HostId#getKeyword()
    */
    public String getKeyword() {
        return "HPV_ETHER";
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getType()
     */
    public int getType() {
        return 141;
    }
 
    
    public HostId[] getCurrentHostIds() {
       return null;
    }
 
    /**
     * Returns the hostid string in the form keyword=ethernetaddr, with the ethernet address
     * as it was given to the constructor.
     */
    public String toString() {
        return getKeyword() + "=" + ethernetAddress;
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getValue()
     */
    public Object getValue() {
        return ethernetBytes;
    }
    
    /**
     * Turns an ethernet address in 12 digit hex string form to a byte array.
     */
    private byte[] getEtherBytes(String ethAddrStr) {
        byte[] retval = new byte[6];
        for (int i=0; i<6; i++) {
            // Each pair of hex digits becomes one byte. Example: "ff" gives 255, stored as the
            // byte -1.
            String byteStr = ethAddrStr.substring(2*i, 2*i+2);
            Integer v = Integer.parseInt(byteStr, 16);
            byte bval = (byte)v.intValue();
            retval[i] = bval;
        }
        return retval;
    }

    protected int compareValueTo(Object o) {
        byte[] ea = (byte[])getValue();
        byte[] obytes = (byte[])o;

        for (int i = 0; i < 6; i++) {
            if (ea[i] != obytes[i]) {
                // Masking with 0xFF compares bytes as unsigned values, so 0xff sorts above 0x01.
                return ((ea[i]&0xFF) - (obytes[i]&0xFF));
            }
        }
        // All bytes are the same
        return 0;
    }

   
    /**
     * Ethernet address in form "aabbccddeeff".
     */
    private String ethernetAddress;
    private byte[] ethernetBytes;

}
