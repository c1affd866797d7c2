/*
 * Collects configuration key names and seat-preference values, alongside native entry points for
 * license client handles, feature checkout, status and checkin, user listing, and config-file
 * lookup. Every method is native, so the Java side fixes only the signatures: handles travel
 * between calls as long values, feature, version and product names as strings, and status results
 * as int.
 */
package com.sellevia.flexlm;

public class Native {
    public static final String ESRI_CONFIG = "esriLicense.config";
    public static final String CITYENGINE_CONFIG = "CITYENGINE_CONFIG";

    public static final String SEAT_PREFERENCE_CITYENGINE = "SEAT_PREFERENCE_CITYENGINE";
    public static final String SPCE_FIXED = "Fixed";
    public static final String SPCE_FLOAT = "Float";
    public static final String SPCE_NAMED_USER = "NamedUser";

    public static final String LICENSE_SERVER = "LICENSE_SERVER";
    public static final String CITYENGINE_FEATURE = "CITYENGINE_FEATURE";

    public static native long newLicH(long clientH);

    public static native void freeLicH(long ClientH);

    public static native int checkout(long clientH, String feature, byte[] Handle, String version, String product, int flags);

    public static native int status(long clientH, String feature);

    public static native int chekin(long clientH, String feature);

    public static native String getUserList(long clientH, String feature);

    public static native long initTS(String csPath, int[] major);

    public static native void cleanupTS(long ClientH);

    public static native String getConfigFiles();

}
