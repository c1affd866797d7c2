package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;

/**
 * A list of host ids parsed from a space separated string.
 *
 */
public class HostIdList extends HostId implements FlexlmConstants {
    
  /**
   * The vendor licensing configuration.
   */
  private VendorInfo vendorInfo;
  /**
   * One entry per space-separated token, in input order. An empty or all-space string gives a
   * zero-length array.
   */
  private HostId[] hostIds;

  /**
   * Create a HostIdList object, a list of host ids
   * @param data space separated host id strings.
   * @param info vendor info, a context for creating HostId objects.
   * @throws FlexlmException
   */
  public HostIdList(String data, VendorInfo info) throws FlexlmException {
    vendorInfo = info;
    // Only single spaces delimit tokens, so tabs stay inside a token. Runs of spaces yield no
    // empty tokens.
    StringTokenizer t = new StringTokenizer(data, " ");
    int n = t.countTokens();
    hostIds = new HostId[n];
    for (int i = 0; i < n; i++) {
      hostIds[i] = parseHostId(t.nextToken(), info);
    }
  }

  /**
   * Create a new HostIdList object based on this one.
   */
  public HostId createNew(String value) throws FlexlmException {
    // Reuses this list's vendor info, so the new list parses its ids in the same vendor context.
    return new HostIdList(value, vendorInfo);
  }

  public int getType() {
    return -1;
  }
  public String getKeyword() {
    return null;
  }
  
  public int getCryptCode() {
    return 0;
  }

  /**
   * An empty list never matches the current host.
   */
  public boolean isCurrentHost() {
    // return true for this if any of the component ids test true for the current host.
    for (int i = 0; i < hostIds.length; i++) {
      if (hostIds[i].isCurrentHost()) {
        return true;
      }
    }
    return false;

  }

  /* (non-Javadoc)
   * @see com.sellevia.flexlm.HostId#getCurrentHostIds()
   */
  public HostId[] getCurrentHostIds() {
    // A list has no single current value, so nothing is reported.
    return null;
  }

  public Object getValue() {
    return hostIds;
  }

  /**
   * Equality compares the quoted string forms, so a list can equal any object whose toString gives
   * the same text.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    } else {
      String t = toString();
      String ov = o.toString();
      return t.equals(ov);
    }
  }

  /**
   * Example: ids A and B give "\"A B\"", with the quotes included.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append('"');
    for (int i = 0; i < hostIds.length; i++) {
      if (i > 0) {
        buf.append(" ");
      }
      buf.append(hostIds[i].toString());
    }
    buf.append('"');
    return buf.toString();
  }
 
}
