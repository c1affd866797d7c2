package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * Defines behavior for integer-based hosthids. Works independently of any particular radix.
 *
 */
public abstract class IntHostId extends SimpleHostId {
  /**
   * Constructs an IntHostId. Must not be called except from subclasses.
   * @param value
   * @throws FlexlmException
   */
  public IntHostId(String value) throws FlexlmException {
      super(value);      
  }

  /**
   * Accepts an optional 0x prefix only when the radix is 16. Surrounding spaces are ignored.
   */
  protected void initHostIdValue(String value) throws FlexlmException {
      if (value == null) {
          throw new FlexlmException(-503, 2016);
      }        
      int radix = getRadix();
      value = value.trim(); // remove whitespace       
      if ((radix == 16) && (value.startsWith("0x") || value.startsWith("0X"))) {
         value = value.substring(2);
      }
      try
      {
          // Parsed as a long so that unsigned 32-bit values up to ffffffff fit.
          intHostid = Long.parseLong(value, getRadix());
      }
      catch (NumberFormatException e2) {
          throw new FlexlmException(-503, 2018);
      }        
      // must be a non-zero unsigned 32-bit value
      if (intHostid <= 0L || intHostid >= 4294967296L) {
          throw new FlexlmException(-503, 2017);
      }
  }/* initHostIdValue */

  protected abstract int getRadix();
    
  public String toString() {
      String keyword = getKeyword();
      if (keyword != null) {
          keyword += "=";
      }
      else {
          keyword = "";
      }
      
      // Output has no prefix or leading zeros, and hex is lowercase. Example: "0x00FF" prints as
      // "ff".
      return keyword + Long.toString(intHostid, getRadix());
  }
  
  public Object getValue() {
      // Narrowed to int, so values of 2^31 and above become negative.
      return new Integer((int)intHostid);
  }

  protected int getIntValue() {
      return (int)intHostid;
  }
  
  protected int compareValueTo(Object o) {
      int oValue = ((Integer) o).intValue();
      int intValue = getIntValue();
      // Subtracting as longs avoids int overflow. The ordering is still by signed int value.
      long diff = (long)intValue - (long)oValue;
      
      if (diff < 0) {
          return -1;
      }
      else if (diff > 0) {
          return 1;
      }
      else {
          return 0;
      }
  }

  /**
   * Integer host id value, unsigned 32-bit, in the radix given by getRadix().
   */
  /* use long for unsigned */
  protected long intHostid;
}
