package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The GROUPCASEINSENSITIVE line.
 */
public class GroupCaseInsensitiveLine extends OptionsElement {
   private boolean enabled;

   /**
    * Constructs GROUPCASEINSENSITIVE from a TokenizedOptionsLine.
    * @parm ol	  GROUPCASEINSENSITIVE
    * @exceptions FlexlmLicenseElementException thrown when not in proper format.
    */
   
   public GroupCaseInsensitiveLine(TokenizedOptionsLine ol) throws FlexlmLicenseElementException {
      super(ol);
      // Exactly two tokens: the keyword and ON or OFF.
      if (positionalParameters.size() != 2) {
         throwSyntaxException(4072); //$NON-NLS-1$
      }
      String s = (String)positionalParameters.elementAt(1);
      // Any case is accepted. toString always writes upper case, so "on" reads back as
      // "GROUPCASEINSENSITIVE ON".
      if (s.equalsIgnoreCase("on")) { //$NON-NLS-1$
         enabled = true;
      } else if (s.equalsIgnoreCase("off")) { //$NON-NLS-1$
         enabled = false;
      } else {
         throwSyntaxException(4073); //$NON-NLS-1$
      }
      isDirty = false;
   }
	
   /**
    * Returns enabled
    */
	public boolean getEnabled() {
		return enabled;
	}

   /**
    * Return text of GROUPCASEINSENSITIVE line.
    */
	public String toString() {
		return "GROUPCASEINSENSITIVE " + (getEnabled() ? "ON" : "OFF");   //$NON-NLS-1$//$NON-NLS-2$
	}
}
