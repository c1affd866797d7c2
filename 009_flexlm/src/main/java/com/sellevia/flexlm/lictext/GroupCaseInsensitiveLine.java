package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The GROUPCASEINSENSITIVE line.
 */
public class GroupCaseInsensitiveLine extends BaseLine {
   private boolean enabled;

   /**
    * Constructs GROUPCASEINSENSITIVE from an OptionsLine.
    * @parm ol	  GROUPCASEINSENSITIVE
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public GroupCaseInsensitiveLine(OptionsLine ol) throws OptionException {
      super(ol);
      // Exactly two tokens: the keyword and ON or OFF.
      if (tokens.size() != 2) {
         fail(4072); //$NON-NLS-1$
      }
      String s = (String)tokens.elementAt(1);
      // Any case is accepted. toString always writes upper case, so "on" reads back as
      // "GROUPCASEINSENSITIVE ON".
      if (s.equalsIgnoreCase("on")) { //$NON-NLS-1$
         enabled = true;
      } else if (s.equalsIgnoreCase("off")) { //$NON-NLS-1$
         enabled = false;
      } else {
         fail(4073); //$NON-NLS-1$
      }
      this.valid = false;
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
