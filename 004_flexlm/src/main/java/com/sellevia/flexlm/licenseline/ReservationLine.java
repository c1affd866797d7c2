package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The MAX or RESERVE option line.
 */
public class ReservationLine extends BaseLine {
   /**
    * Expects exactly five tokens: keyword, count, user3, host and group.
    */
   private int count;
   private String user3;
   private String host;
   private String group;
   
   /**
    * Constructs ReservationLine.
    * @parm ol	  RESERVE or MAX option line
    * @exceptions OptionException thrown when not in proper format.
    * @parm ol	  OptionsLine to check
    */
   protected ReservationLine(OptionsLine ol) throws OptionException {
      super(ol);
      // Each format error is reported through fail with its own message number, so callers can
      // tell which part was wrong.
      if (tokens.size() != 5) {
         fail(4077); //$NON-NLS-1$
      }
      try {
         count = Integer.parseInt((String)tokens.elementAt(1));
      } catch (NumberFormatException e) {
         fail(4078); //$NON-NLS-1$
      }
      try {
         user3 = (String)tokens.elementAt(2);
         host = (String)tokens.elementAt(3);
         // The host token has to pass BaseLine.isReservedKeyword.
         if (!BaseLine.isReservedKeyword(host)) {
            fail(4079); //$NON-NLS-1$
         }
      } catch (NumberFormatException e) {
         throw e;
      }
      group = (String)tokens.elementAt(4);
      this.valid = false;
   }
	
   /**
    * Returns count of MAX or RESERVE line.
    */
	public int getCount() {
		return count;
	}
	
   /**
    * Returns user3 of MAX or RESERVE line.
    */
	public String getUser() {
		return user3;
	}
	
   /**
    * Returns host of MAX or RESERVE line.
    */
	public String getHost() {
		return host;
	}
	
   /**
    * Returns group of MAX or RESERVE line.
    */
	public String getGroup() {
		return group;
	}
	
   /**
    * Return text of MAX or RESERVE line.
    */
	public String toString() {
		// The keyword is omitted here; MaxLine and ReserveLine add it.
		return getCount() + " " + getUser() + " " + getHost() + " " + getGroup(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

}
