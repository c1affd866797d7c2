package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmException;

import java.util.StringTokenizer;

/**
 * Class to encapsulate the major and minor portion of the license file version number.
 */
public class FlexlmVersion implements Comparable {
   private int major;
   private int minor;
   private int scaledMinor;
   private String text;
   private boolean anyVersion;

   /**
    * Parses the version string into major and minor numbers.
    * The minor digits are padded with zeros to five places, so "1.3" and
    * "1.30" give the same minor number. ANYVER compares equal to any version.
    * @param  version     version string, such as 1.21
    * @exception  FlexlmException on parse error.
    */
   public FlexlmVersion(String version) throws FlexlmException {
      // The original text is kept so that toString returns exactly what was parsed, including
      // "ANYVER".
      this.text = version;
      
      //
      // If version number is ANYVER then it
      // matches any other version number
      //
      if (version.equalsIgnoreCase("ANYVER") == true) {
         anyVersion = true;
         return;
      }
      
      // Only exactly two dot-separated parts count as major.minor. "1.2.3" keeps major 1 and takes
      // minor 0.
      boolean twoPart = false; // true when both major and minor present
      String  minorString = null;
      StringTokenizer st = new StringTokenizer(version, ".");
      if (st.countTokens() == 2) {
         twoPart = true;
      }
      
      try {
         // A major that is not an integer, as in "x.2", gives 4046. A bad minor, as in "1.x",
         // gives 4047.
         major = Integer.parseInt(st.nextToken());
      }
      catch(NumberFormatException e) {
         throw new FlexlmException(-77, 4046); //$NON-NLS-1$
      }

      if (twoPart) {
         minorString = st.nextToken();
         // The minor is right-padded to five digits: "1.3" gives 30000 and "1.25" gives 25000.
         // Longer digits are not cut, so "1.123456" gives 123456 and orders above "1.9" (90000).
         String temp=new String(minorString);
         // make sure we read in all five digits in string before converting to integer
         while (temp.length() < 5)
         {
            temp = new String(temp+"0"); //$NON-NLS-1$
         }
         try 
         {
          minor = Integer.parseInt(temp);
         }
         catch(NumberFormatException e) 
         {
            throw new FlexlmException(-77, 4047); //$NON-NLS-1$
         }
      } else {
         minor = 0;
         minorString = "00000"; //$NON-NLS-1$
      }
      
      //
      // Compute the scaled minor number from the
      // significant minor digits
      //
      if (minor == 0) {
         // Any zero minor, such as "1", "1.0" or "1.00", gives scaledMinor 0.
         scaledMinor = 0;
      } else {
         
         // discard trailing zeros as they are not 
         // significant
         while (minorString.endsWith("0")) //$NON-NLS-1$
         {
            minorString = minorString.substring(0, minorString.length() - 1);
         }
         
         try {
            scaledMinor = Integer.parseInt(minorString);
         }
         catch (NumberFormatException e) {
            throw new FlexlmException(-77, 4051);
         }
         
         // The significant digits are multiplied by 10, then by 10 again for each digit short of
         // three. "1.3" and "1.30" give 3000, "1.25" gives 2500, "1.125" gives 1250 and "1.1234"
         // gives 12340.
         scaledMinor *= 10;
         for (int i = 0; i < 3-minorString.length(); i++) {
            scaledMinor *= 10;
         }
      }               
   }
   
   /**
    * Compares two FlexlmVersion objects and returns -1 if first is less than second.
    * 0 if same and 1 if first is greater than second.
    * @param obj  Object to compare with
    * @return     -1, 0, 1 depending on software versioning comparison.
    */
   public int compareTo(Object obj) {
      // Only this side's ANYVER is honoured. An ANYVER argument compares as 0.0. Ordering uses the
      // padded minor, not scaledMinor.
      if (anyVersion) {
         return 0;
      }
      
      // An argument that is not a FlexlmVersion throws ClassCastException.
      FlexlmVersion vn = (FlexlmVersion)obj;
      if (major < vn.getWhole()) {
         return -1;
      }
      if (major > vn.getWhole()) {
         return 1;
      }
      
      // major values are same so compare minor
      if (minor < vn.getFraction()) {
         return -1;
      }
      if (minor > vn.getFraction()) {
         return 1;
      }
      
      // if we made it this far then both major and minor are the same
      return 0;
   }      
 
   /**
    * Returns true if this compares the same as the passed in version number. 
    */
   public boolean isSameVersion(FlexlmVersion vn) {
      // Not symmetric when one side is ANYVER: only the receiver's ANYVER matches everything.
      return (compareTo(vn) == 0);
   }
      
   /**
    * Returns major component
    */
   public int getWhole() {
      return major;
   }
   
   /**
    * Returns minor component
    */
   public int getFraction() {
      return minor;
   }
   
   /**
    * Returns scaledMinor component
    */
   public int getCryptFraction() {
      return scaledMinor;
   }
   
   /**
    * Returns the original version number string
    */
   public String toString() {
      return text;
   }  
}
