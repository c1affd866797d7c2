package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Common superclass for lines of the form [keyword ent_id[:FID=fid] count].
 */
public class EntitlementFulfillmentCountLine extends OptionsElement {

  private String entID, fID;
  private int count, posFID, lenFID;
  
  /** Verify that this TokenizedOptionsLine specifies a valid entitlement count line.
   */
  protected EntitlementFulfillmentCountLine(TokenizedOptionsLine tokenizedOptionsLine) throws FlexlmLicenseElementException {

    super(tokenizedOptionsLine);

    // there must be exactly 3 tokens: keyword already checked: line is [keyword ent_id count]
    if (positionalParameters.size() != 3) {
      super.throwSyntaxException(5051);
    }

   // optional :FID is found in ent_id::
   String temp = (String) positionalParameters.elementAt(1);
   // The ":FID=" marker must come after a non-empty entitlement id; a marker at the start is a
   // syntax error.
   posFID = temp.indexOf(":FID=");
   lenFID = 5;

   if (posFID > 0) { 
     // For "E1:FID=F2", posFID is 2 and lenFID is 5, so fID is "F2" and entID is "E1".
     fID = temp.substring(posFID+lenFID);
     entID = temp.substring(0, posFID);
   } else if (posFID == 0)
         super.throwSyntaxException(5052);
   else 
     entID = temp.substring(0);

    
    try {
      // A non-integer count is a syntax error, and so is a count of zero (checked below); negative
      // values are accepted.
      count = Integer.parseInt((String) positionalParameters.elementAt(2));
    } catch (NumberFormatException nfe) {
      super.throwSyntaxException(5054);
    }

    if (count == 0) {
      super.throwSyntaxException(5055);
    }

    super.isDirty = false;

  }

  
  /**
   * Returns the entitlement id.
   */
  public String getentID() {
    return entID;
  }

  /**
   * Returns the fulfillment id.
   */
  public String getfID() {
    return fID;
  }
  
  /**
   * Returns the count on this line.
   */
  protected int getCount() {
    return count;
  }

  /**
   * Returns this instance without leading or trailing whitespace.
   */
  @Override
  public String toString() {
    return getentID() + ":" + getfID() + " " + getCount();
  }

}
