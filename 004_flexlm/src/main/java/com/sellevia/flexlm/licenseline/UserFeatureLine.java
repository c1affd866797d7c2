package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The INCLUDEALL, EXCLUDEALL options.
 */
public class UserFeatureLine extends BaseLine {
   private String user4;
   private String host;
   
   /**
    * Constructs UserFeatureLine.
    * @parm ol	  OptionsLine to check
    * @exceptions OptionException thrown when not in proper format.
    */
   protected UserFeatureLine(OptionsLine ol) throws OptionException {
      // Expects exactly three tokens: the keyword, a user that passes BaseLine.isReservedKeyword,
      // and a host.
      super(ol);
      if (tokens.size() != 3) {
         fail(4082); //$NON-NLS-1$
      }
      try {
         user4 = (String)tokens.elementAt(1);
         if (!BaseLine.isReservedKeyword(user4)) {
            fail(4083); //$NON-NLS-1$
         }
      } catch (OptionException e) {
         throw e;
      }
      host = (String)tokens.elementAt(2);
      this.valid = false;
   }

   /**
    * Returns user of EXCLUDEALL or INCLUDEALL line.
    */
   public String getUser() {
		return user4;
	}
	
   /**
    * Returns host of  EXCLUDEALL or INCLUDEALL line.
    */
	public String getHost() {
		return host;
	}
	
   /**
    * Return text without the "EXCLUDEALL" or "INCLUDEALL" keyword.
    */
	public String toString() {
      // The keyword is left out so that IncludeAllLine and ExcludeAllLine can put theirs in front.
      return getUser() + " " + getHost(); //$NON-NLS-1$
   }
	
}
