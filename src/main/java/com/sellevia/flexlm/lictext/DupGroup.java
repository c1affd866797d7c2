package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;

/**
 * Instances of this class represent a "DupGroup" - a flag fields that describes
 * how license are aggregated together.
 */
public class DupGroup implements FlexlmConstants {

  private int duplicateGroup;

  /**
   * Create a DupGroup object from a mask; 0 is stored as the n/a value 0x08000000.
   */
  public DupGroup(int duplicateGroup) {
    // The constructor maps 0 to the n/a value, so a mask-built object can never represent SITE
    // (0); only the string constructor can.
    if (duplicateGroup == 0) {
      this.duplicateGroup = 134217728;
    } else {
      this.duplicateGroup = duplicateGroup;
    }
  }
  
  /**
   * Create a DupGroup object from a dup group string
   */
  public DupGroup(String dup_group) {
    this.duplicateGroup = dupGroupStringToMask(dup_group);
  }    

  /**
   * Return the duplicateGroup mask of this object.
   */
  public int getDupMask() {
    return duplicateGroup;
  }

  /**
   * Convert a DUP_GROUP string (NONE, SITE, or letters U, H, D, V) to the appropriate mask. If the string is null, 
   * then the n/a value 0x08000000 is returned. For SITE and NONE, 0 and 0x4000 are returned, respectively.
   */
  public static int dupGroupStringToMask(String dup_group_str) {

    // 0x08000000 is the same as not present or n/a
    int mask = 134217728;

    // A null string stays n/a, while "SITE" and "NONE" are matched without regard to case.
    if (dup_group_str != null) {
      if (dup_group_str.equalsIgnoreCase("SITE")) {
        mask = 0;
      } else if (dup_group_str.equalsIgnoreCase("NONE")) {
        mask = 16384;
      } else {
        // Letters are matched in upper case only and in any order, and other characters are
        // ignored; "UH" gives 1|2 = 3.
        if (dup_group_str.indexOf("U") != -1) mask |= 1;
        if (dup_group_str.indexOf("H") != -1) mask |= 2;
        if (dup_group_str.indexOf("D") != -1) mask |= 4;
        if (dup_group_str.indexOf("V") != -1) mask |= 8;
        // If at least one letter matched, the n/a bit is cleared: 0x08000003 becomes 3.
        if (mask != 134217728) mask &= 0xF7FFFFFF; // turn off the n/a flag
        // if no mask value is generated (mask == 0x08000000) then it means n/a
      }
    }
    return mask;
  }

  /**
   * Returns string representation of this DUP_GROUP, or null if not applicable.
   */
  @Override
  public String toString() {
    String str = null;
    // n/a yields null, so callers such as toCommonString can leave DUP_GROUP out.
    if (duplicateGroup == 134217728) {         // n/a
      /* no-op */
    } else if (duplicateGroup == 0) {          // SITE
      str = "SITE";
    } else if (duplicateGroup == 16384) {      // NONE
      str = "NONE";
    } else {
      StringBuffer dgbuf = new StringBuffer();
      // Letters are always written in the order U, H, D, V, whatever order the input used.
      if ((duplicateGroup & 1) != 0) dgbuf.append("U");
      if ((duplicateGroup & 2) != 0) dgbuf.append("H");
      if ((duplicateGroup & 4) != 0) dgbuf.append("D");
      if ((duplicateGroup & 8) != 0) dgbuf.append("V");
      str = new String(dgbuf);
    }
    return str;
  }

}
