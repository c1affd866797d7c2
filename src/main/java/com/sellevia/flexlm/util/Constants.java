/*
 * Gathers shared constants: resource and charset names, license-file keywords and release tags,
 * lookup keys, display labels, small numbers, type codes and bit flags. Fields of an interface are
 * implicitly public, static and final, so the modifiers written here add nothing, and any class
 * that implements the interface can use these names without qualifying them. Each value is a
 * compile-time constant, which the compiler copies into every class that refers to it, so changing
 * one means recompiling those classes too.
 */
package com.sellevia.flexlm.util;

public interface Constants {
    /**
     * A dotted, package-qualified base name, the form ResourceBundle.getBundle takes; any locale
     * suffix is added by that lookup, not stored here.
     */
    public final static String RESOURCE_BUNDLE = "com.sellevia.flexlm.FlexlmResources";
    public final static String NATIVE_FLEX_LIBS = "NativeFlexLibs";
    public final static String JAVA_KEY_ID = "java_01";
    public final static String ANY_VERSION = "ANYVER";
    /**
     * Both are standard charset names that every Java platform is required to support, so looking
     * either up through Charset.forName does not fail.
     */
    public final static String LATIN1_CHARSET = "ISO-8859-1";
    public final static String UTF8_CHARSET = "UTF-8";
    public final static int TEN = 10;
    public final static int EIGHT = 8;
    public final static int SIZE_2048 = 2048;
    public final static int CODE_41 = 41;
    public final static int TWENTY = 20;
    public final static int CODE_168 = 168;
    /**
     * The bounds lie nine apart, so an inclusive range from PORT_MIN to PORT_MAX covers ten ports,
     * 27000 through 27009.
     */
    public final static int PORT_MIN = 27000;
    public final static int PORT_MAX = 27009;
    public final static int TWO = 2;
    /**
     * The value carries three trailing spaces after the last word; they are part of the string and
     * count in any comparison or length.
     */
    public final static String PORT_AT_HOST_PLUS = "PORT_AT_HOST_PLUS   ";
    public final static int SIXTY_FOUR = 64;
    public final static String ACD_TAG = "ACD";
    public final static String JAVA_DISPLAY = "JavaDisplay";
    public final static int ONE = 1;
    public final static int FOUR = 4;
    public final static int CODE_49 = 49;
    public final static int CODE_52 = 52;
    public final static int MAGIC_X = -805230353;
    public final static int MAGIC_Y = 59629293;
    public final static int MAGIC_Z = 285552499;
    
    /**
     * The codes run from 1 to 6 and then jump to 8 for TYPE_G; no constant here holds 7, and
     * ZERO_OPTION sits outside the sequence at 0.
     */
    public final static int TYPE_A = 1;
    public final static int TYPE_B = 2;
    public final static int TYPE_C = 3;
    public final static int TYPE_D = 4;
    public final static int TYPE_E = 5;
    public final static int TYPE_F = 6;
    public final static int TYPE_G = 8;
    public final static int ZERO_OPTION = 0;
    
    /**
     * Twenty-three consecutive codes, 1000 through 1022, each named after its own value.
     */
    public final static int CODE_1000 = 1000;
    public final static int CODE_1001 = 1001;
    public final static int CODE_1002 = 1002;
    public final static int CODE_1003 = 1003;
    public final static int CODE_1004 = 1004;
    public final static int CODE_1005 = 1005;
    public final static int CODE_1006 = 1006;
    public final static int CODE_1007 = 1007;
    public final static int CODE_1008 = 1008;
    public final static int CODE_1009 = 1009;
    public final static int CODE_1010 = 1010;
    public final static int CODE_1011 = 1011;
    public final static int CODE_1012 = 1012;
    public final static int CODE_1013 = 1013;
    public final static int CODE_1014 = 1014;
    public final static int CODE_1015 = 1015;
    public final static int CODE_1016 = 1016;
    public final static int CODE_1017 = 1017;
    public final static int CODE_1018 = 1018;
    public final static int CODE_1019 = 1019;
    public final static int CODE_1020 = 1020;
    public final static int CODE_1021 = 1021;
    public final static int CODE_1022 = 1022;
    
    public final static String THIS_HOST_KEYWORD = "this_host";
    public final static String LOCALHOST = "localhost";
    public final static String TCP_PROTOCOL = "TCP";
    public final static String SPX_PROTOCOL = "SPX";
    
    public final static String TYPE_KEYWORD = "TYPE";
    public final static String PKG_OPTIONS_KEYWORD = "PKGOPT";
    public final static String AUTH_KEYWORD = "AUTH";
    public final static String BORROW_KEYWORD = "BORROW";
    public final static String CAPACITY_KEYWORD = "CAPACITY";
    public final static String COMPONENTS_KEYWORD = "COMPONENTS";
    public final static String DUP_GROUP_KEYWORD = "DUP_GROUP";
    public final static String FLOAT_OK_KEYWORD = "FLOAT_OK";
    public final static String HOSTID_KEYWORD = "HOSTID";
    public final static String HOST_BASED_KEYWORD = "HOST_BASED";
    public final static String ISSUER_KEYWORD = "ISSUER";
    public final static String ISSUED_KEYWORD = "ISSUED";
    public final static String MINIMUM_KEYWORD = "MINIMUM";
    /**
     * This holds the same string as HOSTID_KEYWORD, so a string comparison cannot tell the two
     * constants apart.
     */
    public final static String HOSTID_ALT_KEYWORD = "HOSTID";
    public final static String NOTICE_KEYWORD = "NOTICE";
    public final static String OPTIONS_KEYWORD = "OPTIONS";
    public final static String OVERDRAFT_KEYWORD = "OVERDRAFT";
    public final static String PLATFORMS_KEYWORD = "PLATFORMS";
    /**
     * Equal in value to PLATFORMS_KEYWORD, so either constant matches the same token.
     */
    public final static String PLATFORMS_ALT_KEYWORD = "PLATFORMS";
    public final static String SERIAL_KEYWORD = "SN";
    public final static String SIGN_KEYWORD = "SIGN";
    public final static String SIGN2_KEYWORD = "SIGN2";
    public final static String LK_KEYWORD = "LK";
    public final static String START_KEYWORD = "START";
    public final static String SUITE_DUP_GROUP_KEYWORD = "SUITE_DUP_GROUP";
    public final static String SUPERSEDE_KEYWORD = "SUPERSEDE";
    public final static String TS_OK_KEYWORD = "TS_OK";
    public final static String ONE_TS_OK_KEYWORD = "ONE_TS_OK";
    public final static String USER_BASED_KEYWORD = "USER_BASED";
    public final static String VENDOR_STRING_KEYWORD = "VENDOR_STRING";
    
    /**
     * Each release has a bare tag plus _LK and _SIGN variants; from V8.1 on a _SIGN2 variant is
     * added, so V7.1 and V8.0 have three tags each while V8.1, V8.4, V10.1 and V10.8 have four.
     */
    public final static String VERSION_7_1_LK = "V7.1_LK";
    public final static String VERSION_7_1_SIGN = "V7.1_SIGN";
    public final static String VERSION_7_1 = "V7.1";
    public final static String VERSION_8_0_LK = "V8.0_LK";
    public final static String VERSION_8_0_SIGN = "V8.0_SIGN";
    public final static String VERSION_8_0 = "V8.0";
    public final static String VERSION_8_1_LK = "V8.1_LK";
    public final static String VERSION_8_1_SIGN = "V8.1_SIGN";
    public final static String VERSION_8_1_SIGN2 = "V8.1_SIGN2";
    public final static String VERSION_8_1 = "V8.1";
    public final static String VERSION_8_4_LK = "V8.4_LK";
    public final static String VERSION_8_4_SIGN = "V8.4_SIGN";
    public final static String VERSION_8_4_SIGN2 = "V8.4_SIGN2";
    public final static String VERSION_8_4 = "V8.4";
    public final static String VERSION_10_1_LK = "V10.1_LK";
    public final static String VERSION_10_1_SIGN = "V10.1_SIGN";
    public final static String VERSION_10_1_SIGN2 = "V10.1_SIGN2";
    public final static String VERSION_10_1 = "V10.1";
    public final static String VERSION_10_8_LK = "V10.8_LK";
    public final static String VERSION_10_8_SIGN = "V10.8_SIGN";
    public final static String VERSION_10_8_SIGN2 = "V10.8_SIGN2";
    public final static String VERSION_10_8 = "V10.8";
    
    public final static String TZ_KEYWORD = "TZ";
    public final static String VM_PLATFORMS_KEYWORD = "VM_PLATFORMS";
    public final static String TIMEZONES_KEYWORD = "TIMEZONES";
    
    /**
     * These key values are lowercase except W_LIC_LOSS_KEY, whose value is uppercase; a
     * case-sensitive lookup for the lowercase spelling would not find it.
     */
    public final static String ASSET_INFO_KEY = "asset_info";
    public final static String VENDOR_INFO_KEY = "vendor_info";
    public final static String DIST_INFO_KEY = "dist_info";
    public final static String USER_INFO_KEY = "user_info";
    public final static String CHECKSUM_KEY = "ck";
    public final static String SORT_KEY = "sort";
    public final static String WORKER_BINARY_KEY = "w_binary";
    public final static String W_QUEUE_KEY = "w_queue";
    public final static String W_ARGV_KEY = "w_argv";
    public final static String W_TERM_SIGNAL_KEY = "w_term_signal";
    public final static String W_LIC_LOSS_KEY = "W_LIC_LOSS";
    
    public final static String KEYWORD_LABEL = "Keyword";
    public final static String HOSTNAME_LABEL = "Hostname";
    public final static String SERVER_HOSTID_LABEL = "ServerHostid";
    public final static String SERVER_PORT_LABEL = "ServerPort";
    public final static String NAME_LABEL = "Name";
    public final static String VENDOR_LABEL = "Vendor";
    public final static String VERSION_LABEL = "Version";
    public final static String CODE_LABEL = "Code";
    public final static String EXPIRATION_LABEL = "Expiration";
    public final static String COUNT_LABEL = "Count";
    public final static String FROM_VERSION_LABEL = "FromVersion";
    
    /**
     * Each flag is a single bit, so flags combine with bitwise OR and are tested with AND: FLAG_1
     * | FLAG_4 is 5, and 5 & FLAG_2 is 0. The run skips 0x400; no constant here holds that bit.
     */
    public final static int FLAG_1 = 0x1;
    public final static int FLAG_2 = 0x2;
    public final static int FLAG_4 = 0x4;
    public final static int FLAG_8 = 0x8;
    public final static int FLAG_16 = 0x10;
    public final static int FLAG_32 = 0x20;
    public final static int FLAG_64 = 0x40;
    public final static int FLAG_128 = 0x80;
    public final static int FLAG_256 = 0x100;
    public final static int FLAG_512 = 0x200;
    public final static int FLAG_2048 = 0x800;
    public final static int FLAG_4096 = 0x1000;
    /**
     * The _ALT flags repeat the values of FLAG_1, FLAG_2, FLAG_4 and FLAG_16, so a mask built from
     * one set tests the same bits as the other.
     */
    public final static int FLAG_1_ALT = 0x1;
    public final static int FLAG_2_ALT = 0x2;
    public final static int FLAG_4_ALT = 0x4;
    public final static int FLAG_16_ALT = 0x10;
    
    /**
     * A properties file name, a jar file name and a property key; the jar name has no directory
     * part.
     */
    public final static String PROPERTIES_FILE_NAME = "FlexnetPublisher.properties";
    public final static String ECC_JAR_NAME = "EccpressoAll.jar";
    public final static String CERTICOM_JAR_PATH = "CerticomJarPath";
}
