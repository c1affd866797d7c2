/*
 * Parses an AMZN_EIP hostid value into an int array and compares it with the local host's address.
 * The constructor checks the keyword, then chooses a parser by whether the value has a colon. IPv4
 * gives four entries of 0–255. A full IPv6 address gives 32 entries, one hex digit each, and an
 * embedded IPv4 form gives four. Any "*" becomes the WILDCARD sentinel. matches, compareValueTo,
 * toString and the isIP checks all read that array, while isCurrentHost and getCurrentHostIds
 * build a second instance from InetAddress.getLocalHost and compare or return it.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class AmznEip extends HostId implements FlexlmConstants {
  
  /**
   * Marks a position that matches anything; parsed entries are never negative, so -1 cannot be
   * mistaken for a real value.
   */
  private final static int WILDCARD = -1;
  
  /**
   * Four decimal octets, or 32 hex digits (0–15) for IPv6; set once by the constructor.
   */
  private int[] id;
  
  /**
   * Create a placeholder AmznEip.
   */
  
  
  public AmznEip () throws FlexlmException {
    this("AMZN_EIP=1.2.3.4");
  }
  
  public AmznEip (String hostid) throws FlexlmException  {
        // The value must start with "AMZN_EIP=", so a hostid with any other keyword is rejected
        // here.
        if (! hostid.startsWith( (getKeyword() + "=")))
        throw new FlexlmException(-504, 2100);
        String idStr = hostid.substring(hostid.indexOf("=") + 1);
        // An empty value such as "AMZN_EIP=" fails before either parser runs.
        if (idStr.length() < 1)
                throw new FlexlmException(-503, 2101);
        if (idStr.indexOf(":") != -1) {
              id = parseV6AddrString(idStr);
        } else {
              id = parseOctetString(idStr);
        }
  }
        
  
  /**
   * Create another instance of this type of HostId object.
   *
   * @param hostid a String, in the form "keyword=value", containing
   * hostid details.
   */
  
  public HostId createNew(String hostid)
  throws FlexlmException {
    // Gives a new AmznEip parsed from the given string, with the same checks as the constructor.
    return new AmznEip(hostid);
  }
  
  /**
   * Requires exactly four dot-separated parts, each "*" or a decimal 0–255, so "10.0.*.5" gives
   * {10, 0, -1, 5}. StringTokenizer skips empty parts, so "1..2.3" counts three parts and fails.
   */
  private static int[] parseOctetString (String idStr)
  throws FlexlmException {
  
  StringTokenizer st = new StringTokenizer(idStr, ".");
  if (st.countTokens() != 4) {
    throw new FlexlmException(-503, 2102);
  }
  int octets[] = new int[4];
  for (int i = 0; i < 4; i++) {
    String s;
    s = st.nextToken();
    boolean success = true;
    if (s.equals("*"))
      octets[i] = WILDCARD;
    else {
      int octetValue = 0;
      try {
        octetValue = Integer.parseInt(s);
      } catch (NumberFormatException e) {
        success = false;
      }
      if (! success) {
        throw new FlexlmException(-503, 2103);
      }
      if ((octetValue < 0) || (octetValue > 255)) {
        throw new FlexlmException(-503, 2104);
      }
      octets[i] = octetValue;
    }
  }
  return octets;
  }

  /**
   * Turns IPv6 text into 32 entries, four hex digits per group; a value with a dot is instead
   * taken as an embedded IPv4 and only the text after the last colon is parsed.
   */
  private static int[] parseV6AddrString (String idStr) throws FlexlmException {
      StringTokenizer st = new StringTokenizer (idStr, ":");
      int nTokens = st.countTokens();
      // The tokenizer skips the empty slot in "::", so "fe80::1" counts two groups; more than
      // eight groups cannot form an address.
      if ((nTokens < 2) || (nTokens > 8)) {
          throw new FlexlmException(-503, 2105);
      }
      if (idStr.indexOf('.') != -1) {
          // Wildcards are refused in the embedded IPv4 form, and the four-entry IPv4 result is
          // returned as is.
          if (idStr.indexOf('*') != -1) {
              throw new FlexlmException(-503, 2106);
          }
          int lastColonIndex = idStr.lastIndexOf(':');
          String substr = idStr.substring(lastColonIndex + 1);
          return parseOctetString(substr);
      }
      int octets[] = new int[32];
      // Fewer than eight groups is allowed only when "::" shortens the address.
      if (nTokens != 8) {
          if (idStr.indexOf("::") == -1) {
              throw new FlexlmException(-503, 2107);
          }
          // expand "::" into the missing zero groups
          int cnt = 0;
          for (int ii = 0; ii < idStr.length(); ii++) {
              char c = idStr.charAt(ii);
              if (c == ':')
                  cnt++;
          }
          // Missing groups are eight minus the colon count, so the two colons of "fe80::1" give 6.
          // A leading or trailing "::" leaves one more group missing, so "::1" gets 7.
          cnt = 8 - cnt;
          if (idStr.startsWith("::") || idStr.endsWith("::"))
              cnt++;
          StringBuffer sb = new StringBuffer();
          for (int jj = 0; jj < cnt; jj++) {
              sb.append(":0");
          }
          StringBuffer newSb = new StringBuffer(idStr);
          // Inserting the ":0" run at the "::" adds cnt groups, turning "fe80::1" into fe80, six
          // zeros and 1.
          newSb = newSb.insert(idStr.indexOf("::"), sb);
          // When cnt is at least one, this lands just inside the first inserted group, making it
          // "00", so the group count is unchanged.
          newSb = newSb.insert(idStr.indexOf("::") + 1, "0");
          String newIdStr = newSb.toString();
          st = new StringTokenizer(newIdStr, ":");
      }
      // Catches expansions that miss eight, such as "1::2::3", which expands to only seven groups.
      if (st.countTokens() != 8) {
          throw new FlexlmException(-503, 2108);
      }  
      for (int i = 0; i < 8; i++) {
          boolean success = true;
          String s = st.nextToken();
          int hextet[] = new int[4];
          // A whole group of "*" or "****" sets all four digits to WILDCARD; a "*" inside a group,
          // as in "12*4", wildcards only that digit.
          if ((s.equals("*")) || (s.equals("****"))) {
              hextet[0] = WILDCARD;
              hextet[1] = WILDCARD;
              hextet[2] = WILDCARD;
              hextet[3] = WILDCARD;
          } else {
              StringBuffer sb = new StringBuffer(s);
              if (s.length() > 4) {
                  throw new FlexlmException(-503, 2109);
              }
              // Left-pads to four digits, so "1" becomes "0001" and fills the entries 0, 0, 0, 1.
              while (sb.length() < 4) {
                  sb = sb.insert(0, "0");
              }
              String ss;
              for (int jj = 0; jj < 4; jj++) {
                  ss = sb.substring(jj, jj + 1);
                  int hextetValue = 0;
                  if (ss.equals("*")) {
                      octets[(i * 4) + jj] = WILDCARD;
                      continue;
                  }
                  try {
                      // Each digit is parsed alone in base 16, so every stored entry is 0–15.
                      hextetValue = Integer.parseInt(ss, 16);
                  } catch (NumberFormatException e) {
                      success = false;
                  }
                  if (!success) {
                      throw new FlexlmException(-503, 2110);
                  }
                  if ((hextetValue < 0) || (hextetValue > 15)) {
                      throw new FlexlmException(-503, 2111);
                  }
                  octets[(i * 4) + jj] = hextetValue;
              }
              // Skips the copy below, which only applies to the whole-group wildcard case.
              continue;
          }
          for (int jj = 0; jj < 4; jj++) {
              octets[(i * 4) + jj] = hextet[jj];
          }
      }
      return octets;
    }
  /**
   *
   * @return true if this hostid matches the actual hostid of the system
   */
  
  public boolean isCurrentHost() {
    AmznEip currentIp = null;
    // getLocalIp gives null when the host cannot be resolved, and matches(null) then returns
    // false.
    currentIp = getLocalIp();
    return matches(currentIp);
  }
  
  /**
   * Returns an array of HostIds that represents the actual hostids of this system.
   * We typically return only one.
   *
   * @return an array of current host HostIds
   */
  
  public HostId[] getCurrentHostIds() {
    // Returns a one-element array with the local address, or null when it cannot be resolved.
    AmznEip me = getLocalIp();
      if (me != null) {
      AmznEip eips[] = new AmznEip[1];
      eips[0] = me;
      return eips;
      }
      return null;
      
  }
  
  /**
   * Parses the textual address from InetAddress.getLocalHost with this class's own constructor. An
   * unknown host yields null, and a parse failure is rethrown unchecked.
   */
  protected AmznEip getLocalIp() { 
      InetAddress address = null;
      try {
          address = InetAddress.getLocalHost();
      } catch (UnknownHostException e) {
          return null ;
      }
      String addrStr = address.getHostAddress();
      AmznEip current = null;
      try {
          current = new AmznEip(getKeyword() + "=" + addrStr);
      } catch (FlexlmException fe) {
          // Can't get here
          throw new RuntimeException("unexpected FlexlmException in AmznEip.getLocalIp()");
      }   
     return current;
  }
  
  public String getKeyword() {
    return "AMZN_EIP";
  }
  
  public int getType() {
    return 501;
  }
  
  
  
  /**
   * Matches another AmznEip when every position is equal or a wildcard
   * on either side.
   */
  
  public boolean matches (HostId other) {
      boolean matches = true;
   // Only another AmznEip can match; null or any other HostId type gives false.
   if ((other == null) || (!(other instanceof AmznEip)))
       return false;
   
   AmznEip him = (AmznEip)other;
   int[] hisId = (int[])him.getValue();
   // Lengths must agree, so a four-entry IPv4 value never matches a 32-entry IPv6 value.
   if (id.length != hisId.length)
       return false;
  
   for (int i = 0; i < id.length; i++) {
     if (id[i] == WILDCARD)
         continue;
     if (hisId[i] == WILDCARD)
         continue;
     if (id[i] != hisId[i]) {
         matches = false;
         break;
     }
   }
   
   return matches;
   
  }
  
  public int compareValueTo (Object other) {
     // Orders by array length first, so IPv4 sorts before IPv6. It then orders by the first
     // differing entry, where WILDCARD (-1) sorts below any digit.
     int[] his = (int[])other;
     if (id.length != his.length)
         return (id.length - his.length);
     for (int i = 0; i < id.length; i++) {
         if (id[i] != his[i]) 
             return (id[i] - his[i]);
     }
     return 0;
  }
  
  
  /**
   * @return the parsed address parts
   */
  
  public Object getValue() {
    return id;
  }
  
  /**
   * @return a String of the form keyword=address
   */
  
  public String toString() {
      
      StringBuffer valueStr = new StringBuffer();
      String separator = ".";
      // Only 32 entries print with colons; an embedded IPv4 keeps four entries and prints dotted.
      if (id.length == 32)
          separator = ":";
      if (id.length == 4) {
          for (int i = 0; i < id.length; i++) {
              if (i != 0)
                valueStr.append(separator);
              if (id[i] == WILDCARD)
                valueStr.append("*");
              else
                valueStr.append(id[i]);
          }
      } else {
          // Each entry prints as one hex digit, with a colon before every fourth, so "fe80::1"
          // prints as fe80:0000:0000:0000:0000:0000:0000:0001.
          for (int i = 0; i < id.length; i++) {
              if ((i != 0) && ((i % 4) == 0))
                valueStr.append(separator);
              if (id[i] == WILDCARD)
                valueStr.append("*");
              else
                valueStr.append(Integer.toHexString(id[i]));
          }
      }
      return (getKeyword() + "=" + new String(valueStr));
  }
  
  public boolean isIP () {
      if (isIP4())
          return true;
      return isIP6();
  }

  public boolean isIP4 () {
      return checkOctets(4);
  }

  public boolean isIP6 () {
      return checkOctets(32);
  }

  private boolean checkOctets (int numOctets)
  {
     if (id.length != numOctets)
     {
         return false;
     }

     boolean nonZero = false;

     for (int position = 0; position < numOctets; position++)
     {
         if (id[position] != 0x0)
         {
             nonZero = true;
         }
     }

     return nonZero;
  }
  
  
  
}
