package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The include_entitlement line.
 */
public class IncludeEntitlementLine extends ReserveOption {

   /**
    * Constructs an IncludeEntitlementLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public IncludeEntitlementLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of include_entitlement line
    */
   public String toString() {
      return "INCLUDE_ENTITLEMENT " + super.toString();
   }
}
