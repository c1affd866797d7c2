package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 *  Hostid class for the HP virtual server Internet address
 *
 */
public class HpvInternetId extends HostId implements FlexlmConstants {
    
    /**
     * Create an IP host id.  DO NOT USE!
     * @throws FlexlmException
     */
    public HpvInternetId() throws FlexlmException {
       // Placeholder address that only has to pass parsing.
       this("HPV_INTERNET=1.2.3.4");
    }

    /**
     * Create an IP host id from a string.
     * @param value an Internet address (IPv4 or IPv6)
     * @throws FlexlmException
     */
    public HpvInternetId(String value) throws FlexlmException {
        if (!value.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2049);
        }
        // A ':' anywhere selects IPv6 parsing. Otherwise the value must be a dotted quad.
        String action = value.substring(value.indexOf("=")+1);
        if (action.length() < 1 ) {
           throw new FlexlmException(-503, 2050);
        }
        if( action.indexOf(":") != -1 ) {
            id = parseV6AddrString(action);
        } else {
            id = parseOctetString(action);
        }
    }
    
    public HostId createNew(String value) throws FlexlmException {
       return new HpvInternetId(value);
    }

    /**
     * Marks a "*" position. It can never clash with a real octet (0..255) or hex digit (0..15).
     */
    private static final int WILDCARD = -1;
    
    private static int[] parseOctetString(String addrStr) throws FlexlmException {
       StringTokenizer t = new StringTokenizer(addrStr, ".");
       // Exactly four dot-separated parts are required. Empty parts are skipped, so "1..2.3.4"
       // fails the count.
       if (t.countTokens() != 4) {
          throw new FlexlmException(-503, 2051);
       }

       int[] octets = new int[4];
       for (int i = 0; i < 4; i++) {
           String s = t.nextToken();
           // A "*" octet matches any value in matches().
           if (s.equals("*")) {
              octets[i] = WILDCARD;
           }
           else {
              boolean isNfe = false;
              int octet = 0;
              try {
                 octet = Integer.parseInt(s);
              } catch (NumberFormatException e) {
                 throw new FlexlmException(-503, 2052);
              }
              if (octet < 0 || octet > 255) {
                 throw new FlexlmException(-503, 2053);
              }
              octets[i] = octet;
           }
       }
       return octets;
    }

    // modified version to handle ipv4-in-ipv6 strings
    private static int[] parseV6AddrString(String addrStr) throws FlexlmException {
       /*
        * Accepted forms:
        * 1) 8 colon separated groups of up to 4 hex digits, where a group or a digit
        *    may be the wildcard "*" (a group may also be "****")
        * 2) a short form containing "::", which is expanded to 8 groups
        * 3) a string terminated in ipv4 notation, of which only the ipv4 part is used
        */

       StringTokenizer t = new StringTokenizer(addrStr, ":");
       // The count is taken before "::" expansion. Colons in a row make no token, so "::1" counts
       // as one token and is rejected.
       if (t.countTokens() < 2 || t.countTokens() > 8) {
          throw new FlexlmException(-503, 2054);
       }

       // check for ipv4 termination
       // and if so, check if we have conflicting wildcard characters
       if (addrStr.indexOf(46) != -1) { 
          // Mixing a dotted IPv4 tail with wildcards is rejected. A dotted tail keeps only its
          // last four octets, giving a 4-element result.
          if (addrStr.indexOf(42) != -1) { 
             throw new FlexlmException(-503, 2055);
          }
          String s4 = addrStr.substring(addrStr.lastIndexOf(':')+1);
          return parseOctetString(s4);
       }


       // At this point, we have between 2 and 8 tokens
       int[] hexGroups = new int[32];

       // long form ipv6 (8 segments) falls through with the existing tokenizer
       if (t.countTokens() != 8) {
          // otherwise we need the short form
          if (addrStr.indexOf("::") == -1) {
             throw new FlexlmException(-503, 2056);
          }
          int numberOfColons = 0;
               
          for (int i=0; i<addrStr.length(); i++) {
             char c = addrStr.charAt(i);
             if (c == ':') {
                numberOfColons++;
             }
          }                   
          // insert zero segments at the "::"

          int zeroBlocksToAdd = 8 - numberOfColons;
          if (addrStr.startsWith("::") || addrStr.endsWith("::")) {
             zeroBlocksToAdd++;
          }
          StringBuffer buff = new StringBuffer();
          for (int j=0; j<zeroBlocksToAdd; j++) {
             buff.append(":0");
          }

          StringBuffer expanded = new StringBuffer(addrStr);
          expanded = expanded.insert(addrStr.indexOf("::"), buff);
          // This inserts "0" inside the original "::", so that no empty group is left.
          expanded = expanded.insert(addrStr.indexOf("::") + 1, "0");
          addrStr = expanded.toString();

          // now let us continue on our parsing and compute
          t = new StringTokenizer(addrStr, ":");        
       }
       /* Once we're here, then we are sure to have 8 big-endian chunks of 4 hex digits each. */
       if (t.countTokens() == 8) {   
          for (int i = 0; i < 8; i++) {
             String groupStr = t.nextToken();  

             // A whole-group wildcard sets all four digits of that group to wildcard.
             if (groupStr.equals("*") || groupStr.equals("****")) {
                hexGroups[4*i+0] = WILDCARD;
                hexGroups[4*i+1] = WILDCARD;
                hexGroups[4*i+2] = WILDCARD;
                hexGroups[4*i+3] = WILDCARD;
             }
             else {
                StringBuffer group = new StringBuffer(groupStr);
                if (groupStr.length() > 4) {
                   throw new FlexlmException(-503, 2058);
                }
                // Short groups are left-padded. Example: "a5" becomes "00a5", giving digits
                // 0,0,10,5.
                while(group.length() < 4) {
                   // pad with zeros
                   group = group.insert(0, '0');                    
                }
                // once we're here, we know we have exactly 4 digits. 
                for (int t2 = 0; t2 < 4; t2++) {
                   String s = group.substring(t2, t2+1);
                   // A single "*" digit matches only that digit position.
                   if (s.equals("*")) {
                      hexGroups[4*i+t2] = WILDCARD;
                   }
                   else {
                      boolean isNfe = false;
                      int digit = 0;

                      try {        
                         // Digits are parsed one at a time, so a sign character in a group fails
                         // here.
                         digit = Integer.parseInt(s, 16);
                      } 
                      catch(NumberFormatException e) {
                         throw new FlexlmException(-503, 2059);                     
                      }
                      if (digit < 0 || digit > 15) {
                         throw new FlexlmException(-503, 2060);                       
                      }
                      hexGroups[4*i+t2] = digit;
                   }
                }                
             }                
          }
       }
       else { 
          throw new FlexlmException(-503, 2057);        
       }   
       // Result is 32 elements, one hex digit each, in big-endian order.
       return hexGroups;
    }

    /**
     * @see com.sellevia.flexlm.HostId#isCurrentHost()
     */
    public boolean isCurrentHost() { 
        HpvInternetId currentIp = null;
        // getLocalIp returns null when the local host is unknown. In that case matches() returns
        // false.
        currentIp = getLocalIp();
          
        return matches(currentIp);
    }
    
    public HostId[] getCurrentHostIds() {
        HpvInternetId localip = getLocalIp();
        if (localip != null) {
            HpvInternetId[] ret = new HpvInternetId[] {localip};
            return ret;
        }
        else {
            return null;
        }
    }

    /**
     * Get the locally attached IP. Return null if its unknown.
     */
    protected HpvInternetId getLocalIp() {
       String ip = null;
       InetAddress add = null;

       try {
           // Only the primary local address is considered, not every interface.
           add = InetAddress.getLocalHost();
       } catch(UnknownHostException ex) {
           return null; // fail quickly
       }
       ip = add.getHostAddress();
       
       HpvInternetId local = null;
       try {
           local = new HpvInternetId(getKeyword() + "=" + ip);
       } catch(FlexlmException e3) {
           // The local address always comes from a real address string, so a parse failure is
           // unexpected here.
           throw new RuntimeException("unexpected FlexlmException in HpvInternetId.getLocalIp()");
       }
       return local;
    }


    public String getKeyword() {
        return "HPV_INTERNET";
    }

    /* (non-Javadoc)
     * @see com.sellevia.flexlm.HostId#getType()
     */
    public int getType() {
        return 143;
    }
 
    /**
     * Returns true if this host id matches another HpvInternetId of the same length;
     * wildcard elements match anything.
     */
    public boolean matches(HostId second) {
        boolean result = true;
        if ( second == null || !(second instanceof HpvInternetId)) {
           result = false;
        } 
        else {
           HpvInternetId other = (HpvInternetId) second;
           int[] otherIds = (int[]) other.getValue();
           // even if we have empty octets, this wont match since we need to be the same length,
           if (id.length != otherIds.length) return false;
           for(int i=0; i<id.length; i++) {
            // A wildcard on either side accepts the position, so matching is symmetric.
            if (id[i] == WILDCARD || otherIds[i] == WILDCARD) {
                continue; /* wildcards match everything */
            }
            else if(id[i] == otherIds[i]) { /* literal match */
                continue;
            }
            else {
                result = false;
                break;
            }
           }
        }
        return result;
    }

    /**
     * Shorter arrays sort first. WILDCARD (-1) sorts below every real value.
     */
    public int compareValueTo(Object o) {
        int[] otherIds = (int[]) o;
        if (id.length != otherIds.length) {
            return (id.length - otherIds.length);
        }

        for (int i = 0; i < id.length; i++) {
            if (id[i] != otherIds[i]) {
                return (id[i] - otherIds[i]);
            }
        }

        // All bytes are the same
        return 0;
    }
    
    public Object getValue() {
        return id;
    }
    
    /**
     * Returns the hostid string in the form keyword=address.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String separator = ".";
        // A 32-element id is printed as 8 colon-separated groups of 4 hex digits, without
        // compression.
        if (id.length == 32) {
            separator = ":";
        }
        // ipv4 in an HpvInternet id looks like four octets in an IPv4 address
        // whereas an IPv6 address looks like 8 segments each containing four
        // hex digits;
        if (id.length == 4) {
            for (int i = 0; i < id.length; i++) {
                if (i != 0) {
                    sb.append(separator);
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                } else {
                    sb.append(id[i]); /* normal integers are ok, just treat as an int */
                }           
            }
        } 
        else {
            for (int i = 0; i < id.length; i++) {
                if (i != 0 && (i % 4) == 0) {
                        sb.append(separator);
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                } else {
                    // Each element is one hex digit, so a zero group prints as "0000".
                    sb.append(Integer.toHexString(id[i])); /* need to append as single characters, i.e. hex string */
                }
            }              
        }
        return getKeyword() + "=" + new String(sb);
  }

    public boolean isIP() {
        if (isIP4()) {
            return true;
        }
        else {
            return isIP6();
        }
    }

   public boolean isIP4() {
      return checkOctets(4);             
   }
   public boolean isIP6() {
      return checkOctets(32);
   }

   /**
    * True only when the length matches and at least one element is non-zero. An all-wildcard id
    * counts as non-zero.
    */
   private boolean checkOctets(int octetsLength) {
      if (id.length != octetsLength) { 
         return false;
      }
      boolean foundNonZero = false;

      for(int i=0; i<octetsLength; i++) {
         if(id[i] != 0) {
            return true;
         }
      }
      return foundNonZero;
   }
  /**
   * IPv4 or IPv6 address
   * If IPv6, big-endian (network order) representation, one hex digit per element
   * If IPv4, dotted notation, one number per element
   */
  private int[] id;
}
