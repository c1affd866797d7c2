package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The MAX option line.
 */
public class MaxLine extends ReservationLine {
   
   /**
    * Constructs MaxLine.
    * @parm ol	  OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   public MaxLine(OptionsLine ol) throws OptionException {
      super(ol);
   }
	
   /**
    * Return text of MAX line.
    */
	public String toString() {
		// The keyword is added here because ReservationLine.toString leaves it out.
		return "MAX " + super.toString();
	}
}
