package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The include line.
 */
public class IncludeLine extends ReserveOption {

   /**
    * Constructs an IncludeLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public IncludeLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only adds the INCLUDE keyword for
      // toString.
      super(ol);
   }
   
   /**
    * Return text of include line
    */
   public String toString() {
      return "INCLUDE " + super.toString(); //$NON-NLS-1$
   }
}
