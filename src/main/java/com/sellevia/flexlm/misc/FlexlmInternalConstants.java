/*
 * Gathers shared constants in an interface, whose fields are implicitly public, static and final,
 * so any class that implements it can use them without qualification. The values fall into
 * resource and library names, length limits, port defaults, integer codes for directives and line
 * types, keyword strings, and two sets of single-bit flags meant to be combined with bitwise OR.
 * No state or behavior is defined here. Every value is a compile-time constant, so code compiled
 * against these fields copies the values in and must be recompiled if one changes.
 */
package com.sellevia.flexlm.misc;

/**
 *  This is an interface for internal constants used by the flexlm
 *  implementation.
 */
public interface FlexlmInternalConstants {

    public final static String FLEXLM_PROP_BASENAME =
        "com.sellevia.flexlm.FlexlmResources";

    public final static String NATIVE_SHARED_FLEX_NAME =
        "NativeFlexLibs";
    public final static String FLEXLM_JAVA_PLATFORM_NAME =
        "java_01";

    public final static int MAX_LONG_LENGTH   = 10;
    public final static int MAX_XLONG_LENGTH  = 8;  // For XLONG

    public final static int MAX_CONFIG_LINE = 2048;
    public final static int MAX_HOSTID_LENGTH = 41;
    public final static int MAX_HOSTNAME = 64;

    // Default borrow interval (hours)
    public final static int DEFAULT_BORROW_INTERVAL = 168;

    // Default port base number and top port number.
    public final static int DEFAULT_PORT_BASE = 27000;
    /**
     * Together with DEFAULT_PORT_BASE, this bounds an inclusive range of ten ports, 27000 through
     * 27009.
     */
    public final static int DEFAULT_PORT_TOP = 27009;

    // Port@host indicator
    public final static String PORT_AT_HOST_FLAG = "PORT_AT_HOST_PLUS   ";

    // Flag that the client needs to know port@host
    public final static int WAIT_PORT_AT_HOST_FLAG = 64;

    // Prefix for the auto-checkout data string.
    public final static String AUTO_CHECKOUT_DATA_PREFIX = "ACD:";

    public final static String DEFAULT_DISPLAY = "JavaDisplay";


    // Integer codes identifying the directive types.

    public final static int INCREMENT         = 0xd00128ef;
    /**
     * Directive codes are distinct 32-bit values. INCREMENT has its high bit set, so as a Java int
     * it is negative, which matters to any code that compares these codes by sign or magnitude.
     */
    public final static int PACKAGE           = 0x038ddeed;
    public final static int UPGRADE           = 0x11052f73;

    // Line type codes

    public final static int SERVER_T         = 1;
    /**
     * Line type codes are small distinct integers from 0 to 6, with 0 kept for a line of unknown
     * type.
     */
    public final static int VENDOR_T         = 2;
    public final static int PACKAGE_T        = 3;
    public final static int FEATURE_T        = 4;  // INCREMENT
    public final static int UPGRADE_T        = 5;
    public final static int USE_SERVER_T     = 6; 
    public final static int UNKNOWN_T        = 0;

    public final static String THIS_HOST_STRING = "this_host";
    public final static String LOCALHOST_STRING = "localhost";

    // STRINGS
    public final static String TYPE_KEYWORD = "TYPE";
    public final static String PACKAGE_OPTION_KEYWORD = "PKGOPT";
    public final static String BORROW_KEYWORD = "BORROW";
    public final static String CAPACITY_KEYWORD = "CAPACITY";
    public final static String COMPONENTS_KEYWORD = "COMPONENTS";
    public final static String DUP_KEYWORD = "DUP_GROUP";
    public final static String FLOAT_OK_KEYWORD = "FLOAT_OK";
    public final static String HOSTID_KEYWORD = "HOSTID";
    public final static String HOST_BASED_KEYWORD = "HOST_BASED";
    public final static String ISSUER_KEYWORD = "ISSUER";
    public final static String ISSUED_DATE_KEYWORD = "ISSUED";
    public final static String MINIMUM_KEYWORD ="MINIMUM";
    /**
     * Holds the same text as HOSTID_KEYWORD, so the two cannot be told apart by value.
     */
    public final static String NODE_HOSTID_KEYWORD ="HOSTID";
    public final static String NOTICE_KEYWORD ="NOTICE";
    public final static String OPTIONS_KEYWORD ="OPTIONS";
    public final static String OVERDRAFT_KEYWORD ="OVERDRAFT";
    public final static String PLATFORMS_KEYWORD = "PLATFORMS";
    /**
     * Same value as PLATFORMS_KEYWORD, so either name yields "PLATFORMS".
     */
    public final static String PLATFORM_KEYWORD = "PLATFORMS";
    public final static String SERIAL_NUMBER_KEYWORD = "SN";
    public final static String SIGN_KEYWORD = "SIGN";
    public final static String SIGN2_KEYWORD = "SIGN2";
    public final static String START_DATE_KEYWORD = "START";
    public final static String SUITE_DUP_KEYWORD =
        "SUITE_DUP_GROUP";
    public final static String SUPERSEDE_KEYWORD =
        "SUPERSEDE";

    public final static String TS_OK_KEYWORD = "TS_OK";
    public final static String USER_BASED_KEYWORD = "USER_BASED";
    public final static String VENDOR_STRING_KEYWORD =
        "VENDOR_STRING";

    /**
     * These four keywords are lower case, unlike the upper-case keywords above, so a
     * case-sensitive match must use them exactly as written.
     */
    public final static String ASSET_INFO_KEYWORD = "asset_info";
    public final static String VENDOR_INFO_KEYWORD = "vendor_info";
    public final static String DIST_INFO_KEYWORD = "dist_info";
    public final static String USER_INFO_KEYWORD = "user_info";

    public final static String CHECKSUM_KEYWORD = "ck";
    public final static String SORT_KEYWORD = "sort";

    /**
     * Mixed-case keyword names. Java string equality is case-sensitive, so "code" would not equal
     * CODE_KEYWORD.
     */
    public final static String CODE_KEYWORD = "Code";
    public final static String COUNT_KEYWORD = "Count";
    public final static String EXPIRATION_KEYWORD = "Expiration";
    public final static String FROM_VERSION_KEYWORD = "FromVersion";
    public final static String KEYWORD_KEYWORD = "Keyword";
    public final static String NAME_KEYWORD = "Name";
    public final static String VENDOR_KEYWORD = "Vendor";
    public final static String VERSION_KEYWORD = "Version";


    /**
     * Each type flag occupies its own bit, so several can be held in one int. For example,
     * CAPACITY_TYPE | HOST_BASED_TYPE gives 0x0005, and (flags & HOST_BASED_TYPE) != 0 is then
     * true while (flags & METER_TYPE) != 0 is false.
     */
    public final static int CAPACITY_TYPE     = 0x0001;
    public final static int METER_TYPE        = 0x0002;
    public final static int HOST_BASED_TYPE   = 0x0004;
    public final static int USER_BASED_TYPE   = 0x0008;
    public final static int MINIMUM_TYPE      = 0x0010;
    public final static int PLATFORMS_TYPE    = 0x0020;
    public final static int FLOAT_OK_TYPE     = 0x0040;
    public final static int TS_OK_TYPE        = 0x0080;
    public final static int BORROW_TYPE      =  0x0100;

    // Package option flags
    public final static int SUITE_OPTION     = 0x1;
    /**
     * Package option flags are also single bits and combine the same way. SUITE_OPTION |
     * SUPERSEDE_OPTION gives 0x3, and adding SUITE_RESERVE_OPTION gives 0x13.
     */
    public final static int SUPERSEDE_OPTION = 0x2;
    public final static int ISFEAT_OPTION    = 0x4;
    public final static int SUITE_RESERVE_OPTION    = 0x10;


}
