/*
 * Collects the shared numeric and string constants of the licensing library as fields of one
 * interface, with no state or code. A class that implements it, as HostId does, uses names such as
 * LM_BADHOSTIDTYPE, LM_INTERNALERROR and VENDOR_HOSTID_TYPE_BASE without qualification. The groups
 * cover duplicate flags, checkout queue modes, strength levels, negative error codes,
 * license-source strings and length limits.
 */
package com.sellevia.flexlm;

public interface FlexlmConstants {

    public static final byte FLEXLM_VERSION = 11;
    public static final byte FLEXLM_REVISION = 14;

    /**
     * Each nonzero duplicate value here is a distinct single bit, so no two overlap. LM_DUP_SITE
     * is zero and adds no bit, so it cannot be told apart from an empty set of flags.
     */
    static final int LM_DUP_NOT_SPECIFIED = 0x08000000;
    static final int LM_DUP_NONE = 16384;   /* don't allow duplicates of any kind */
    static final int LM_DUP_SITE = 0;   /* allow duplicate FEATUREs on different HOSTs */
    static final int LM_DUP_USER = 1;   /* allow duplicate FEATUREs for different USER_BASEDs */
    static final int LM_DUP_HOST = 2;   /* allow duplicate FEATUREs for different HOSTs  */
    static final int LM_DUP_DISPLAY = 4;   /* allow FEATUREs for different DISPLAYs  */
    static final int LM_DUP_VENDOR = 8;   /* allow duplicates for unique VENDOR_STRINGs  */
    static final int LM_DUP_BUNDLE = 16;   /* allow duplicates for different BUNDLEs */

    // checkout flags
    static final int NO_QUEUE = 0;
    /**
     * NO_QUEUE is zero, so it equals an int field that was never assigned.
     */
    static final int SYNCH_QUEUE = 1;
    static final int ASYNCH_QUEUE = 2;

    /* Licensing strength values */
    static final int LM_STRENGTH_113BIT = 2;
    static final int LM_STRENGTH_163BIT = 3;
    static final int LM_STRENGTH_239BIT = 4;

    /**
     * Every error code is negative and each name has its own value. This first block runs from -1
     * to -125 with gaps, and the skipped values are not assigned in this interface.
     */
    static final int LM_NOCONFFILE = -1;
    static final int LM_NOSERVER = -3;
    static final int LM_MAXUSERS = -4;
    static final int LM_NOFEATURE = -5;
    static final int LM_BADCODE = -8;
    static final int LM_NOTTHISHOST = -9;
    static final int LM_LONGGONE = -10;
    static final int LM_BADCOMM = -12;
    static final int LM_BADHOST = -14;
    static final int LM_CANTCONNECT = -15;
    static final int LM_CANTRECEIVE = -16;
    static final int LM_CANTSEND = -17;
    static final int LM_NOSERVSUPP = -18;
    static final int LM_SERVBUSY = -20;
    static final int LM_CHECKINBAD = -22;
    static final int LM_BUSYNEWSERV = -23;
    static final int LM_USERSQUEUED = -24;
    static final int LM_SERVLONGGONE = -25;
    static final int LM_NOREADLIC = -30;
    static final int LM_TOOEARLY = -31;
    static final int LM_FEATQUEUE = -35;
    static final int LM_FEATNOTINCLUDE = -39;
    static final int LM_BADPARAM = -42;
    static final int LM_BADKEYDATA = -44;
    static final int LM_BADPLATFORM = -48;
    static final int LM_EXPIREDKEYS = -50;
    static final int LM_NOTLICADMIN = -63;
    static final int LM_REMOVETOOSOON = -64;
    static final int LM_BAD_VERSION = -77;
    static final int LM_BADPKG = -82;
    static final int LM_SERVOLDVER = -83;
    static final int LM_USER_BASED = -84;
    static final int LM_BADSYSDATE = -88;
    static final int LM_PLATNOTLIC = -89;
    static final int LM_SERVER_REMOVED = -92;
    static final int LM_CANT_CHECKOUT_JUST_PACKAGE = -125;

    /**
     * Alias for LM_SERVER_REMOVED, -92, so it follows that value if it is edited.
     */
    static final int MIN_SERVER_ERROR = LM_SERVER_REMOVED;

    /**
     * The second block runs without gaps from -500 down to -532, so the next free value in this
     * block is -533.
     */
    static final int LM_BADPORT = -500;
    static final int LM_BADINTEGER = -501;
    static final int LM_BADCOUNT = -502;
    static final int LM_BADHOSTID = -503;
    static final int LM_BADHOSTIDTYPE = -504;
    static final int LM_BADFEATURESYNTAX = -505;
    static final int LM_INTERNALERROR = -506;
    static final int LM_BADDATE = -507;
    static final int LM_BADSERVERLINE = -508;
    static final int LM_BADLICSTRING = -509;
    static final int LM_FEATUREBADONSERVER = -510;
    static final int LM_NOLICENSEOUT = -511;
    static final int LM_LICENSEOUT = -512;

    static final int LM_ERRORLIST = -513;   /* msg is a list of error strings */

    static final int LM_NOCERTICOM_MODULE = -514;
    static final int LM_BADCERTICOM_MODULE = -515;
    static final int LM_SIGNREQUIRED = -516;
    static final int LM_NOLICENSESOURCE = -517;
    static final int LM_SAMELICENSE = -518;
    static final int LM_CHECKOUTQUEUED = -519;
    static final int LM_ENTEREDQUEUE = -520;
    static final int LM_NONATIVELIB = -521;
    static final int LM_WRONGVENDOR = -522;
    static final int LM_NOUSER = -523;
    static final int LM_SHUTDOWNFAILED = -524;
    static final int LM_ALREADY_CONN = -525;
    static final int LM_BADSOURCESPEC = -526;
    static final int LM_SWITCHERR = -527;
    static final int LM_CANTWRITEFILE = -528;

    static final int LM_BADOPTFILESYNTAX = -529;

    static final int LM_NATIVE_CALL_FAILED = -530;
    static final int LM_NO_NATIVE_TS_LIB = -531;
    static final int LM_NOFEATURES = -532;

    /**
     * Fields declared in an interface are implicitly public, static and final. LM_FOREVER and the
     * MAX_ lengths written without final are therefore still constants that cannot be reassigned.
     */
    static int LM_FOREVER = -3650000;

    static final String LICENSE_SOURCE_SEPARATOR = "&";
    static final String LICENSE_STRING_PREFIX = "{{{";
    static final String LICENSE_STRING_SUFFIX = "}}}";

    static final String LICENSE_SOURCE_TRUSTED_STORAGE = "TRUSTED_STORAGE";

    static int MAX_FEATURE_LENGTH = 30;
    static int MAX_VER_LENGTH = 10;
    static int MAX_CRYPT_LENGTH = 20;
    static final int MAX_USER_NAME = 20;
    static final int MAX_SERVER_NAME = 32;
    static final int MAX_DISPLAY_NAME = 32;
    static final int MAX_VENDORDEF = 32;
    /**
     * Adding any positive amount to this value in int arithmetic overflows to a negative number.
     */
    static final int MAX_COUNT = 2147483647; // same as Integer.MAX_VALUE
    static final int MAX_DAEMON_NAME = 10;

    /**
     * HostId.registerVendorHostId throws LM_BADHOSTIDTYPE with detail 7001 for a vendor type below
     * this base. The built-in types added by initializeHostIdList go through registerHostId
     * directly and skip this check.
     */
    static final int VENDOR_HOSTID_TYPE_BASE = 1000;	/* Vendor's first hostid_type */
}
