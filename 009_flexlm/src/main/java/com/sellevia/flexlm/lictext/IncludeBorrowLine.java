package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The include_borrow line.
 */
public class IncludeBorrowLine extends ReserveOption {

   /**
    * Constructs an IncludeBorrowLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public IncludeBorrowLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of include_borrow line
    */
   public String toString() {
      return "INCLUDE_BORROW " + super.toString(); //$NON-NLS-1$
   }
}
