package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The NOLOG line.
 */
public class NoLogLine extends BaseLine {
   private String state;
   private final static String[] STATES = { "in", "out", "denied", "queued" };	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
   
   /**
    * Constructs NoLogLine from an OptionsLine.
    * @parm ol	  NOLOG line.
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public NoLogLine(OptionsLine ol) throws OptionException {
      super(ol);
      // Exactly two tokens: the keyword and a state.
      if (tokens.size() != 2) {
         fail(4075); //$NON-NLS-1$
      }
      try {
         // The state is kept as written, so "IN" is accepted and printed back as "NOLOG IN".
         state = (String)tokens.elementAt(1);
		 if (!isValidState(state)) {
            fail(4076); //$NON-NLS-1$
         }
      } catch (OptionException e) {
         throw e;
      }
      this.valid = false;
   }
   
   /**
    * Tests whether the string matches one of the predefined NOLOG states
    */
   public static boolean isValidState(String s) {
      // Matching ignores case. A null argument throws NullPointerException at equalsIgnoreCase.
      for ( int i=0; i<STATES.length; i++) {
         if (s.equalsIgnoreCase(STATES[i])) {
            return (true);
         }
      }
      return (false);
   }
   

   /**
    * Returns the NOLOG state
    */
   public String getState() {
      return state;
   }
	
   /**
    * Return text of NOLOG.
    */
   public String toString() {
      return "NOLOG " + getState(); //$NON-NLS-1$
   }
}
