package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The exclude_borrow line.
 */
public class ExcludeBorrowLine extends ReserveOption {

   /**
    * Constructs an ExcludeBorrowLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public ExcludeBorrowLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of exclude_borrow line
    */
   public String toString() {
      return "EXCLUDE_BORROW " + super.toString(); //$NON-NLS-1$
   }
}
