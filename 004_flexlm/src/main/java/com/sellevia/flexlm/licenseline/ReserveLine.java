package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The RESERVE option line.
 */
public class ReserveLine extends ReservationLine {
   
   /**
    * Constructs ReserveLine.
    * @parm ol	  OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   public ReserveLine(OptionsLine ol) throws OptionException {
      // All parsing is in ReservationLine; this class only adds the RESERVE keyword for toString.
      super(ol);
   }
	
   /**
    * Return text of RESERVE line.
    */
	public String toString() {
		return "RESERVE " + super.toString(); //$NON-NLS-1$
	}
}
