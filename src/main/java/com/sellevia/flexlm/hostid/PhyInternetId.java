package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Produces: HOSTID_PHY_INTERNET.
 *
 * Note: this is a 'physical' HostId because it identifies a particular device instance.
 *
 * We represent this id as a list of 
 * 4 ints containing 0-255 for IP4
 * or 
 * 32 ints containing 0-15 for IP6.
 */
public class PhyInternetId extends HostId implements FlexlmConstants {
    
    private static final int WILDCARD = -1;
    private int id[]; // 4 octets for IP4, 32 hex digits for IP6
    
    /**
     * Goes through the parsing constructor, so the default id holds 1,2,3,4.
     */
    public PhyInternetId() throws FlexlmException {
        this("PHY_INTERNET=1.2.3.4");
    }
    
    /**
     * Throws -504 without the "PHY_INTERNET=" prefix, and -503 for an empty or malformed address.
     * On success id has 4 or 32 entries.
     */
    public PhyInternetId(String idStr) throws FlexlmException {
        if (!idStr.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2070);
        }
        // The keyword holds no '=', so the first '=' is the one after it.
        String octetStr = idStr.substring(idStr.indexOf("=") + 1);
        
        if (octetStr.length() < 1) throw new FlexlmException(-503, 2071); 
        // Any colon selects the IPv6 parser, even when dots are present too.
        if (octetStr.indexOf(":") != -1) {
            id = parseV6AddrString(octetStr);
        } else { // ip4?
            id = parseOctetString(octetStr);
        }
    }
    
    public HostId createNew(String idStr) throws FlexlmException {
        return new PhyInternetId(idStr);
    }
    
    /**
     * Takes a string in format x.x.x.x where x is 0-255 or '*' (same as -1).
     */
    private static int[] parseOctetString(String octetStr) throws FlexlmException { 
        StringTokenizer st = new StringTokenizer(octetStr, ".");
        // StringTokenizer drops empty tokens, so "1..2.3" counts 3 tokens and is rejected.
        if (st.countTokens() != 4) throw new FlexlmException(-503, 2072);
        int newId[] = new int[4];
        for (int i = 0; i < 4; i++) {
            String octet = st.nextToken();
            if (octet.equals("*")) {
                newId[i] = WILDCARD;
                continue;
            }
            boolean ok = true;
            int octVal = 0;
            try {
                octVal = Integer.parseInt(octet);
            } catch (NumberFormatException ex) {
                throw new FlexlmException(-503, 2073); 
            }   
            // Negatives are rejected, so -1 in the array can only come from "*".
            if (octVal < 0 || octVal > 255) throw new FlexlmException(-503, 2074); 
            newId[i] = octVal;
        }
        return newId;
    }
    
    /* Two special forms are handled:
        (1)  One or more consecutive groups of zeros may be replaced with two colons;
             these are expanded back to 8 groups before parsing.
        (2)  The tail of an address may be written in IPv4 form; in that case only the
             part after the last colon is parsed, as an IPv4 address.
    */
    
    // helper method for parseV6
    private static int[] parseV6AddrString(String octetStr) throws FlexlmException { 
        // 1st must tokenize into : delimeted groups of 4 hex digits
        StringTokenizer st = new StringTokenizer(octetStr, ":");
        // This count runs before the mixed-form check, so a mixed address also needs 2 to 8
        // colon-separated groups.
        if (st.countTokens() < 2 || st.countTokens() > 8)
            throw new FlexlmException(-503, 2075);
        // check for . a user might throw v4 into the mix
        if (octetStr.indexOf('.') != -1) { // we have the 2nd case
            // wildcards can  not be used in this notation
            if (octetStr.indexOf('*') != -1)
                throw new FlexlmException(-503, 2076);
            // find the last colon
            String lastColonStr = octetStr.substring(octetStr.lastIndexOf(':') + 1);
            // The result has 4 entries, so it compares equal to a plain IPv4 id with the same
            // tail.
            return parseOctetString(lastColonStr);
        }
        // if we got here, we are in the 1st case with no invalid
        // wildcard or v4 mix
        int newId[] = new int[32];
        if (st.countTokens() != 8) { // ok we may have :: to represent nodes
            if (octetStr.indexOf("::") == -1)
                throw new FlexlmException(-503, 2077);
            // find out how many groups are missing
            int groupTokens = 0;
            for (int i = 0; i < octetStr.length(); i++) {
                char c = octetStr.charAt(i);
                if (c == ':') groupTokens++;
            }
            // A middle "::" adds one colon per group present: "1:2::3" has 3 colons and 3 groups,
            // so 5 zero groups are needed. At either end there is one group fewer than colons,
            // hence the increment.
            int missingGroups = 8 - groupTokens;
            if (octetStr.startsWith("::") || octetStr.endsWith("::")) missingGroups++;
            // now lets expand those ::
            StringBuffer expanse = new StringBuffer();
            for (int i = 0; i < missingGroups; i++) {
                expanse.append(":0");
            }
            StringBuffer helpSB = new StringBuffer(octetStr);
            helpSB = helpSB.insert(octetStr.indexOf("::"), expanse);
            // for simplicity lets just throw an extra 0
            // in place of the ::
            helpSB = helpSB.insert(octetStr.indexOf("::") + 1, "0");
            octetStr = helpSB.toString();
            st = new StringTokenizer(octetStr, ":");
        } // end ::
        // Two "::" still fail here: "1::2::3" has 4 colons, gets 4 zero groups and ends with 7
        // tokens.
        if (st.countTokens() != 8) {
            throw new FlexlmException(-503, 2078);
        }
        for (int i = 0; i < 8; i++) {
            String group = st.nextToken();
            // may use wildcard
            if (group.equals("*") || group.equals("****")) {
                int index = i * 4;
                newId[index + 0] = WILDCARD;
                newId[index + 1] = WILDCARD;
                newId[index + 2] = WILDCARD;
                newId[index + 3] = WILDCARD;
            } else {
                
                StringBuffer hexStrSB = new StringBuffer(group);
                if (group.length() > 4) 
                    throw new FlexlmException(-503, 2079);
                // "a" is read as "000a", giving 0,0,0,10. A partly wildcarded "1*" becomes "001*",
                // where only the last digit is a wildcard.
                while (hexStrSB.length() < 4) // may need preceding 0's
                    hexStrSB = hexStrSB.insert(0, "0");
                // now read 4 single hex digits or a wildcard from sb
                for (int j = 0; j < 4; j++) {
                    String hexStr = hexStrSB.substring(j, j+1);
                    if (hexStr.equals("*")) { // wildcard a hex digit
                        int index = i * 4;    // v6 group index
                        newId[index + j] = WILDCARD;
                        continue;
                    }
                    boolean ok = true;
                    int val = 0;
                    try {
                        // Radix 16 accepts both cases, so "F" and "f" both give 15.
                        val = Integer.parseInt(hexStr, 16);
                    } catch (NumberFormatException ex) {
                        throw new FlexlmException(-503, 2080); 
                    }   
                    if (val < 0 || val > 15) 
                        throw new FlexlmException(-503, 2081); 
                    
                    int index = i * 4;    // v6 group index
                    newId[index + j] = val;
                } // end for j - hex digits (4)
            } // end else not a wildcard
        } // end for i - groups (8)
        return newId;
    } // end v6 parser
    
    public boolean isCurrentHost() {       
        PhyInternetId ip = null;
        ip = getLocalIp();
        return matches(ip);
    }
    
    /**
     * Returns null rather than an empty array when the local address is unknown.
     */
    public HostId[] getCurrentHostIds() {
        PhyInternetId ny = getLocalIp();
        if (ny != null) {
            PhyInternetId[] hp = { ny };
            return hp;
        }
        return null;
    } 
    
    // helper method
    protected PhyInternetId getLocalIp() {
        InetAddress ip = null;
        try {
            ip = InetAddress.getLocalHost();
        } catch (UnknownHostException e) { // allow null if we can't determine
            return null;
        }
        String addr = ip.getHostAddress();
        PhyInternetId hostId = null;
        try {
            hostId = new PhyInternetId(getKeyword() + "=" + addr);
        } catch (FlexlmException e) { 
            throw new RuntimeException("unexpected FlexlmException in PhyInternetId.getLocalIp()"); 
        }
        return hostId;
    }
    
    public String getKeyword() {
        return "PHY_INTERNET";
    }
    
    public int getType() {
        return 105;
    }
    
    /**
     * Checks if this HostId is equal to <i>other</i>
     *
     * @param other
     *			HostId to compare with this one
     *
     * @return
     *                  true if the two HostId's contain identical host ids, taking into account 
     *				any wild cards.  Otherwise, returns false
     */
    public boolean matches(HostId other) {
        // An id of another class never matches, even with the same address.
        if (other == null || (! (other instanceof PhyInternetId))) return false;
        PhyInternetId o = (PhyInternetId)other;
        int oid[] = (int[])((int[])o.getValue());
        
        if (id.length != oid.length) return false;
        
        for (int i = 0; i < id.length; i++) {
            if (id[i] != WILDCARD && oid[i] != WILDCARD && id[i] != oid[i]) return false;
        }
        return true;
    }
    
    /**
     * Compares this ids value with that obj's value.  If one or both of them is a wildcard
     * these will still be compared if the non-wildcarded values differ.  Note that this
     * does not take into account a wildcards matching any string.
     *
     * @param obj
     *			An Object holding the value of a PhyInternetId
     *
     * @return
     *                  Less than 0 if this ids value is less than obj's value.  0 if this ids
     *                  value is equal to obj's value.  Greater than 0 if this ids value is
     *                  greater than obj's value.
     */
    public int compareValueTo(Object obj) {
        int oid[] = (int[])obj;
        // compare the length's of the ids, shortest sorts less.
        if (id.length != oid.length) return id.length - oid.length;
        for (int i = 0; i < id.length; i++) {
            // Elements lie between -1 and 255, so the difference cannot overflow. A wildcard sorts
            // below every real value.
            if (id[i] != oid[i]) return id[i] - oid[i];
        }
        return 0;
    }
    
    
    /**
     * Gets the parsed address values of the id
     *
     * @return
     *                  int array with 4 octets (IP4) or 32 hex digits (IP6), -1 for wildcards.
     */
    public Object getValue() {
        // The stored array itself is returned, so writes through it change this id.
        return id;
    }
    
    public String toString() {
        StringBuffer retbuf = new StringBuffer();
        String delimeter = ".";
        if (id.length == 32)
            delimeter = ":";
        if (id.length == 4) { 
        for (int i = 0; i < id.length; i++) {
            if (!(i==0)) {
                retbuf.append(delimeter); 
            }
            if (id[i] == WILDCARD) 
                retbuf.append("*");
            else 
                retbuf.append(id[i]);
        }   
        } else {
            // 4 hex digits per group
            for  (int i = 0; i < id.length; i++) {
                if  (i % 4 == 0 && i != 0) 
                    retbuf.append(delimeter);
                if (id[i] == WILDCARD)
                    retbuf.append("*");
                else
                    retbuf.append(Integer.toHexString(id[i]));
            }
        }
        return getKeyword() + "=" +  new String(retbuf);
    }
    
    public boolean isIP() { // overly simple checks 
        if (isIP4()) return true;
        else return isIP6(); 
        
    }
    public boolean isIP4() { 
        return checkOctets(4);
    }
    public boolean isIP6() { 
        return checkOctets(32);
    }   
    /**
     * A wildcard (-1) is non-zero, so only an all-zero id gives false.
     */
    private boolean checkOctets(int count) {
        if (id.length != count) return false;
        boolean hasZero = false;
        for (int i = 0; i < count; i++) {
            if (id[i] != 0) {
                return true;
            }
        }
        return hasZero;
    }
    
}
