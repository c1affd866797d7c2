package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Instances of this class represent a Java equivalent of GROUP or INCLUDEALL lines in an 
 * options file.
 */
public class BasicGroupLine extends OptionsElement implements FlexlmConstants {

  private String name;
  private String[] members;

  protected BasicGroupLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {
    super(tokenizedOptionsLine);

    // At least three tokens are needed, the keyword, the group name and one member; a group with
    // no members is rejected.
    if (positionalParameters.size() < 3) { // GROUP + name + 1 member = 3
      super.throwSyntaxException(4067);
    }

    name = (String)positionalParameters.elementAt(1);     // set name

    // Every token after the name is a member, so "GROUP g a b" gives 2 members.
    int nmem = positionalParameters.size() - 2;           // get the count
    members = new String[nmem];
    for (int i = 0; i < nmem; i++) {
      members[i] = (String)positionalParameters.elementAt(i + 2);
    }

    super.isDirty = false;

  }

  /**
   * Returns name of this BasicGroupLine.
   */
  public String getGroupName() {
    return name;
  }

  /**
   * Returns array containing members of this BasicGroupLine.
   */
  public String[] getMembers() {
    return members;
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    StringBuffer linebuf = new StringBuffer();
    String[] members = getMembers();
    // Members that contain a space are quoted so the output can be tokenized again into the same
    // member.
    for (int i = 0; i < members.length; i++) {
      linebuf.append(addQuotes(members[i]) + " ");
    }
    // trim removes the space left after the last member; the keyword itself is not included.
    return getGroupName() + " " + new String(linebuf).trim();
  }

  /**
   * Add quotes if string has any blanks in it. Returns string with quotes or not as appropriate.
   */
  private static String addQuotes(String s) {
    // Only the space character triggers quoting; tabs and embedded quotes are left as they are.
    if (s.indexOf(" ") == -1) {
      return s;
    } else {
      return "\"" + s + "\"";
    }
  }

}
