package com.sellevia.flexlm.licenseline;

import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

import java.util.StringTokenizer;

/**
 * Contains a feature:version:port specification
 */
public class VersionedFeatureSpec implements LicenseKeyType {

   /** The feature name.  */
   private String feature;

   /** The version of the feature.
     *  The version is optional, so could be null.
     */
   private VersionNumber version;

   /** The port number for this feature.
     * The port is optional, so could be 0.
     */
   private int port;

   /**
    * Constructor which parses the feature:version:port string.
    * @param   spec FLEX LM feature specification
    * @throws  LicenseException if string is incorrectly formated.
    */
   public VersionedFeatureSpec(String spec) throws LicenseException {
      // StringTokenizer skips empty fields, so "f::27000" reads 27000 as the version and leaves
      // the port at 0.
      StringTokenizer st = new StringTokenizer(spec, ":"); //$NON-NLS-1$
      try {
		  feature = st.nextToken();
		  if (st.hasMoreTokens()) {
		     // A bad version throws the LicenseException from VersionNumber. A bad port throws a
		     // separate error.
		     version = new VersionNumber(st.nextToken());
		  }
	      if (st.hasMoreTokens()) {
	          try {
	              port = Integer.parseInt(st.nextToken());
	          }
	          catch (NumberFormatException e) {
	              throw new LicenseException(
	                      -82,
	                      4039);
	          }
	      }
	  } catch (NumberFormatException e) {
		  throw e;
	  }
      
   }

   /**
    * Returns the feature name.
    */
   public String getFeature() {
      return feature;
   }

   /**
    * Returns the version object, or null if no version specified.
    */
   public VersionNumber getVersion() {
	   return version;
   }

   /**
    * Returns the version number as string, or null if no version specified.
    */
   public String getVersionText() {
	  try {
		   return (version != null ? version.toString() : null);
	   } catch (NumberFormatException e) {
		   throw e;
	   }
   }

   /**
    * Returns the port number.
    */
   public int getPort() {
      return port;
   }
   
   /**
    * Returns a feature:version:port string.
    */
   public String toString() {
      String s = feature;
      // The port is written only after a version and only when it is nonzero. For example,
      // "f:1.0:0" becomes "f:1.0", while "f:1.0:27000" comes back the same.
      if (version != null) {
        s += ":" + version; //$NON-NLS-1$
        if (port != 0) {
            s += ":" + port; //$NON-NLS-1$
        }
      }
      return s;
   }

}
