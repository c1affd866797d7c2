package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The exclude line constructed from OptionsLine loaded with "EXCLUDE".
 */
public class ExcludeLine extends ReserveOption {

   /**
    * Constructs an ExcludeLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public ExcludeLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of exclude line
    */
   public String toString() {
      return "EXCLUDE " + super.toString(); //$NON-NLS-1$
   }
}
