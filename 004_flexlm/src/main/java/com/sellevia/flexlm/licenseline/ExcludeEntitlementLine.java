package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.OptionException;

/**
 * The exclude_entitlement line.
 */
public class ExcludeEntitlementLine extends ReserveOption {

   /**
    * Constructs an ExcludeEntitlementLine from an OptionsLine.
    * @parm ol	  Any OptionsLine
    * @exceptions OptionException thrown when not in proper format.
    */
   
   public ExcludeEntitlementLine(OptionsLine ol) throws OptionException {
      // ReserveOption does all token checks; this class only supplies the keyword that toString
      // puts in front.
      super(ol);
   }
   
   /**
    * Return text of exclude_entitlement line
    */
   public String toString() {
      return "EXCLUDE_ENTITLEMENT " + super.toString(); //$NON-NLS-1$
   }
}
