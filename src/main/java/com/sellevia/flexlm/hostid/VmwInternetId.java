/*
 * Parses a VMW_INTERNET host id string into an int array, either 4 decimal octets or 32 hex
 * digits, with -1 marking a wildcard position, and compares such arrays with the local machine's
 * address. The string constructor checks the keyword prefix and picks the IPv6 parser when a colon
 * appears, otherwise the dotted parser. getLocalIp builds a second instance from
 * InetAddress.getLocalHost, and isCurrentHost hands it to matches, which compares the two arrays
 * slot by slot and skips wildcards. toString rebuilds the keyword form from the array, and the
 * isIP checks look at the array length and whether any slot is nonzero.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class VmwInternetId extends HostId implements FlexlmConstants {
    
    /**
     * Stored in any slot written as '*'. It cannot clash with a parsed value, since octets are
     * 0..255 and hex digits 0..15, and matches treats it as equal to anything.
     */
    private static final int WILDCARD = -1;
    /**
     * Length 4 for a dotted address, including one embedded in an IPv6 string. Length 32 for IPv6,
     * one slot per hex digit, so group g fills slots 4g to 4g+3.
     */
    private int[] id;
    
    /*
     * get default host id
     */
    public VmwInternetId() throws FlexlmException {
        this ("VMW_INTERNET=1.2.3.4"); //$NON-NLS-1$
    }
    
    /*
     * Create and validate instance 
     */
    public VmwInternetId(String hostid) throws FlexlmException {
        
        
        if (!hostid.startsWith(getKeyword() + "=")) { //$NON-NLS-1$
            throw new FlexlmException(-504, 2088);
        }
        // Everything after the first '=' is the address text.
        String s = hostid.substring(hostid.indexOf("=") + 1); //$NON-NLS-1$
        if (s.length() < 1) {
            throw new FlexlmException(-503, 2089);
        }
        
        // Any colon selects the IPv6 parser, which in turn hands an embedded dotted tail back to
        // parseOctetString.
        if (s.indexOf(":") != -1) { //$NON-NLS-1$
            
            id = VmwInternetId.parseV6AddrString(s);
        }
        else {
            id = VmwInternetId.parseOctetString(s);
        }
        
    }

    public HostId createNew(String hostid) throws FlexlmException {
        return new VmwInternetId(hostid);
    }
    
    /*
     * validate dot-format ip string
     */
    private static int[] parseOctetString(String s) throws FlexlmException{
        StringTokenizer token = new StringTokenizer(s, "."); //$NON-NLS-1$
        // StringTokenizer skips empty tokens, so '1..2.3.4' still counts as four tokens and parses
        // as {1,2,3,4}, while '1.2.3' fails here.
        if (token.countTokens() != 4)
            throw new FlexlmException(-503, 2090);
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) { 
            String thisToken = token.nextToken();
            // A '*' octet becomes WILDCARD; anything else must be a decimal integer within 0..255,
            // so '-1' parses but fails the range check.
            if (thisToken.equals("*")) { //$NON-NLS-1$
                ids[i] = WILDCARD;
            }
            else {
                int tmp;
                try {
                    tmp = Integer.parseInt(thisToken);
                } catch (NumberFormatException e) {
                    throw new FlexlmException(-503, 2091);
                }
                if ((tmp < 0) || (tmp > 255)) {
                    throw new FlexlmException(-503, 2092);
                }
                else {
                    ids[i] = tmp;
                }
                
            }
        }
        return ids;
    }
    
    private static int[] parseV6AddrString(String s) throws FlexlmException{
        
        // simple dumb parsing to handle embedded ipv4
        // addresses and :: fields
        StringTokenizer token = new StringTokenizer(s, ":"); //$NON-NLS-1$
        // '::' produces no empty token, so '::1' counts as a single token and is rejected here
        // even though it is a valid address.
        if (token.countTokens() < 2 || token.countTokens() > 8)
            throw new FlexlmException(-503, 2093);

        if (s.indexOf('.') != -1) {
            if (s.indexOf('*') != -1)
                throw new FlexlmException(-503, 2094);
            String s2 = s.substring(s.lastIndexOf(':') + 1);
            return parseOctetString(s2);
        }
  
        int[] id = new int[32];
        // Fewer than eight groups is allowed only with a '::', which is widened into enough zero
        // groups to make eight.
        if (token.countTokens() != 8) {
            if (s.indexOf("::") == -1) //$NON-NLS-1$
                throw new FlexlmException(-503, 2095);
            
            int count=0;
            for (int i=0; i < s.length(); i++) {
               char c = s.charAt(i);
               if (c == ':')
                   ++count;
            }
            // Each colon beyond the first separates a group, so 8 minus the colon count is how
            // many zero groups are missing; 'fe80::1' has 2 colons, so six ':0' groups are
            // inserted before the '::', giving fe80, six zero groups and 1.
            int rem = 8-count;
            // A '::' at either end has one colon that separates nothing, so one more zero group is
            // needed; '::1:2' has 3 colons, rem becomes 5+1 = 6, and the result is six zero groups
            // followed by 1 and 2.
            if (s.startsWith("::") || s.endsWith("::")) //$NON-NLS-1$ //$NON-NLS-2$
                ++rem;
            StringBuffer zeros = new StringBuffer();
            for (int i=0; i < rem; i++)
                zeros.append(":0"); //$NON-NLS-1$
            
            StringBuffer s2 = new StringBuffer(s);
            s2 = s2.insert(s.indexOf("::"), zeros); //$NON-NLS-1$
            s2 = s2.insert(s.indexOf("::")+1, "0"); //$NON-NLS-1$ //$NON-NLS-2$
            String s3 = s2.toString();
            // Tokenizing the widened text on ':' skips the empty field left by the original '::'.
            token = new StringTokenizer(s3, ":"); //$NON-NLS-1$
        }
        // Checked again because widening does not always reach eight; '1::2::3' ends with seven
        // groups and is rejected here.
        if (token.countTokens() != 8)
            throw new FlexlmException(-503, 2096);

        for (int i = 0; i < 8; i++) {
            String thisToken = token.nextToken();
            // '*' or '****' marks the whole group as wildcard; a '*' mixed with hex digits is
            // handled one digit at a time below.
            if (thisToken.equals("*") 
                    || //$NON-NLS-1$
                    thisToken.equals("****")) { //$NON-NLS-1$
                id[i*4+0] = WILDCARD;
                id[i*4+1] = WILDCARD;
                id[i*4+2] = WILDCARD;
                id[i*4+3] = WILDCARD;
            }
            else {            
                StringBuffer s2 = new StringBuffer(thisToken);
                if (thisToken.length() > 4)
                    throw new FlexlmException(-503, 2097);
                
                // Left-pads short groups so each fills exactly four slots; 'a1' becomes '00a1',
                // stored as {0,0,10,1}.
                while (s2.length() < 4) { 
                    s2=s2.insert(0, "0"); //$NON-NLS-1$
                }
                for (int j=0; j < 4; j++) {
                    String hex = s2.substring(j, j+1);
                    if (hex.equals("*")) { //$NON-NLS-1$
                        id[i*4+j] = WILDCARD;
                    }
                    else {
                        int tmp;
                        try {
                            tmp = Integer.parseInt(hex, 16);
                        } catch (NumberFormatException e) {
                            throw new FlexlmException(-503, 2098);
                        }
                        if ((tmp < 0) || (tmp > 0xf)) {
                            throw new FlexlmException(-503, 2099);
                        }
                        else {
                            id[i*4+j] = tmp;
                        }
                        
                    }
                }
            }
        }
        return id;
    }
    
    /**
     * Resolves the local address on each call. When resolution fails getLocalIp returns null and
     * matches yields false.
     */
    public boolean isCurrentHost() {
        VmwInternetId ii = null;
        
        ii = this.getLocalIp();
        return matches(ii);
    }

    /**
     * A one-element array holding the local address, or null when the local host cannot be
     * resolved.
     */
    public HostId[] getCurrentHostIds() {

        VmwInternetId id = getLocalIp();
        
        if (id != null) {
            VmwInternetId[] hi={id};
            return hi;
        }

        return null;
        
    }
    
    /**
     * Only UnknownHostException leads to null. If the local address text fails to parse, the
     * FlexlmException is turned into an unchecked RuntimeException.
     */
    protected VmwInternetId getLocalIp() {
        InetAddress thisAddr = null;
        try {
            thisAddr = InetAddress.getLocalHost();
        } catch (UnknownHostException ex) {
            return null;
        }
        String hostName = thisAddr.getHostAddress();
        
        VmwInternetId newId = null;
        try {
            newId = new VmwInternetId(getKeyword() + "=" + hostName); //$NON-NLS-1$
        } catch (FlexlmException e) {
            throw new RuntimeException("unexpected FlexlmException in HpvethernetId.getLocalIp()"); //$NON-NLS-1$
        }
        
        
        return newId;
    }
    
    public String getKeyword() {
        return "VMW_INTERNET"; //$NON-NLS-1$
    }
    
    public int getType() {
        return 123;
    }
    
    /**
     * The arrays must have equal length, so an IPv4 id never matches an IPv6 id, and each slot
     * pair must be equal unless either side is a wildcard; {10,*,0,1} matches {10,20,0,1} but not
     * {10,20,0,2}.
     */
    public boolean matches(HostId target) {
        boolean passed=true;
        
        if ((target == null) || !(target instanceof VmwInternetId)) {
            passed=false;
        }
        else {
            VmwInternetId tt = (VmwInternetId) target;
            int[] t = (int[]) tt.getValue();
            if (id.length != t.length)
                return false;
            for (int i = 0; i < id.length; i++) {
                if ((id[i] != WILDCARD) && (t[i] != WILDCARD)) {
                    if ( id[i] != t[i] )
                        passed=false;
                }
            }
        }
        return passed;
        
    }
    
    /**
     * Orders by array length first, so every IPv4 id sorts before every IPv6 id, then by the first
     * differing slot. Here wildcards compare as -1 rather than matching anything. The argument is
     * cast to int[], as returned by getValue.
     */
    public int compareValueTo(Object o) {
        int[] target = (int[])o;
        if (id.length != target.length)
            return (id.length - target.length);
        
        for (int i = 0; i < id.length; i++) {
            if ( id[i] != target[i] ) {
                return (id[i] - target[i]);
            }
        }
        return 0;
        
    }
    
    public Object getValue() {
        // Hands out the internal array itself, not a copy.
        return id;
    }
    
        /**
         * Four-slot arrays print as decimal octets joined by '.'. 32-slot arrays print one hex
         * digit per slot with ':' after every four, so padding zeros show; fe80::1 prints as
         * fe80:0000:0000:0000:0000:0000:0000:0001 after the keyword.
         */
        public String toString() {
                StringBuffer s = new StringBuffer();
                String sep = "."; //$NON-NLS-1$
                if (id.length == 32)
                    sep = ":"; //$NON-NLS-1$
                if (id.length == 4) {
                    for (int i = 0; i < id.length; i++) {
                        if (i != 0)
                            s.append(sep);
                        if (id[i] == WILDCARD)
                            s.append("*"); //$NON-NLS-1$
                        else
                            s.append(id[i]);
                    }
                } else {
                    for (int i=0; i < id.length; i++) {
                        if ((i !=0 ) && (i%4 == 0))
                            s.append(sep);
                        if (id[i] == WILDCARD) {
                            s.append("*"); //$NON-NLS-1$
                        } else {
                            s.append(Integer.toHexString(id[i]));
                        }
                    }
                }
                return getKeyword() + "=" + new String(s); //$NON-NLS-1$
        }
    
    public boolean isIP() {
        if (isIP4())
            return true;
        else
            return isIP6();
    }
    
    public boolean isIP4() {
        return checkOctets(4);
    }
    
    public boolean isIP6() {
        return checkOctets(32);
    }
    
    private boolean checkOctets(int octets ) {
        
        if (id.length != octets)
            return false;
        boolean valid=false;
        
        for (int i = 0; i < octets; i++) {       
            if ( id[i] != 0 )
                return true;    
        }
        return valid;
    }
    
}
