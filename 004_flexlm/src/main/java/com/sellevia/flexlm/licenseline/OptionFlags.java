package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseKeyType;

/**
 * The flags associated with an option line.
 */
public class OptionFlags implements LicenseKeyType {
   private int flags;

   /**
    * Constructs an OptionFlags with the specified flags value.
    */
   public OptionFlags(int f) {
      // Because 0 maps to the default, this constructor cannot produce the SITE value. Use the
      // String constructor with "SITE" for that.
      if (f == 0) {
         // 0 stands for the default flags value
         flags = 134217728;
      } else {
         flags = f;
      }
   }

   /**
    * Constructs an OptionFlags object from the specified text, such as "UH".
    */
   public OptionFlags(String s) {
      flags = parseFlags(s);
   }

   
   /**
    * Returns the flags value.
    */
   public int getFlags() {
      return flags;
   }
	
   /**
    * Parses flags text and returns the flags value.
    */
   public static int parseFlags(String s) {
      // SITE and NONE match in any case. The letters U, H, D and V match only in upper case, and
      // any other characters are ignored.
      int flags = 134217728; // default when no letters are given
      if (s != null) {
         if (s.equalsIgnoreCase("SITE")) { //$NON-NLS-1$
            flags = 0;
         } else if (s.equalsIgnoreCase("NONE")) { //$NON-NLS-1$
            flags = 16384;
         } else {
            if (s.indexOf("U") != -1)         { //$NON-NLS-1$
               flags |= 1;
            }
            if (s.indexOf("H") != -1)         { //$NON-NLS-1$
               flags |= 2;
            }
            if (s.indexOf("D") != -1)         { //$NON-NLS-1$
               flags |= 4;
            }
            if (s.indexOf("V") != -1)         { //$NON-NLS-1$
               flags |= 8;
            }
            // For example, "UH" gives the default bit plus 1 and 2, then the mask clears the
            // default bit to leave 3. Text such as "uh" matches no letter and keeps the default.
            if (flags != 134217728) {
               // Turn off the default bit, since flags were explicitly set.
               flags &= 0xf7ffffff;
            }
         }
      }
      return flags;
   }

   /**
    * Returns the flags text from the OptionFlags object.
    */
   public String toString() {
      // The default value prints as null. Letters always come out in U, H, D, V order, so "HU"
      // prints as "UH".
      String s = null;
      if (flags != 134217728) { // i.e. at least one option
         if (flags == 0) {
            s = "SITE"; //$NON-NLS-1$
         } else if (flags ==  16384) {
            s = "NONE"; //$NON-NLS-1$
         } else {
            StringBuffer sb = new StringBuffer();
            if ((flags & 1) != 0) {
               sb.append("U"); //$NON-NLS-1$
            }
            if ((flags & 2) != 0) {
               sb.append("H"); //$NON-NLS-1$
            }
            if ((flags & 4) != 0) {
               sb.append("D"); //$NON-NLS-1$
            }
            if ((flags & 8) != 0) {
               sb.append("V"); //$NON-NLS-1$
            }
            s = new String(sb);
         }
      }
      return s;
   }

}
