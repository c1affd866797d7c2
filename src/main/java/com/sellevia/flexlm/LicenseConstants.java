/*
 * Shared constants for the client API: numeric codes, bit values, string markers and size limits.
 * Interface fields are implicitly public static final, and implementing classes such as
 * LicenseRecord read them by simple name. For example, LicenseRecord compares a name's length with
 * MAX_NAME_LENGTH and uses CODE_NEG_42 as an error code.
 */
package com.sellevia.flexlm;

/**
 * A collection of basic values used by the FLEXlm Client API.
 */
public interface LicenseConstants {

  /**
   * Declared as byte; they widen to int in arithmetic and comparisons.
   */
  byte CODE_11 = 11;
  byte CODE_14 = 14;
  /**
   * 1 << 27 is 134217728 and 1 << 14 is 16384, as the names state.
   */
  int CODE_134217728 = 1 << 27;
  int CODE_16384 = 1 << 14;
  int CODE_0 = 0;
  int CODE_1 = 1;
  int CODE_2 = 2;
  int CODE_4 = 4;
  int CODE_8 = 8;
  int CODE_16 = 16;
  /**
   * Several names share a value: CODE_0 and CODE_0_B are both 0, and CODE_NEG_92 and CODE_NEG_92_B
   * are both -92, so comparing values cannot tell them apart.
   */
  int CODE_0_B = 0;
  int CODE_1_B = 1;
  int CODE_2_B = 2;
  int CODE_2_C = 2;
  int CODE_3 = 3;
  int CODE_4_B = 4;
  int CODE_NEG_1 = -1;
  int CODE_NEG_3 = -3;
  int CODE_NEG_4 = -4;
  int CODE_NEG_5 = -5;
  int CODE_NEG_8 = -8;
  int CODE_NEG_9 = -9;
  int CODE_NEG_10 = -10;
  int CODE_NEG_12 = -12;
  int CODE_NEG_14 = -14;
  int CODE_NEG_15 = -15;
  int CODE_NEG_16 = -16;
  int CODE_NEG_17 = -17;
  int CODE_NEG_18 = -18;
  int CODE_NEG_20 = -20;
  int CODE_NEG_22 = -22;
  int CODE_NEG_23 = -23;
  int CODE_NEG_24 = -24;
  int CODE_NEG_25 = -25;
  int CODE_NEG_30 = -30;
  int CODE_NEG_31 = -31;
  int CODE_NEG_35 = -35;
  int CODE_NEG_39 = -39;
  int CODE_NEG_42 = -42;
  int CODE_NEG_44 = -44;
  int CODE_NEG_48 = -48;
  int CODE_NEG_50 = -50;
  int CODE_NEG_63 = -63;
  int CODE_NEG_64 = -64;
  int CODE_NEG_77 = -77;
  int CODE_NEG_82 = -82;
  int CODE_NEG_83 = -83;
  int CODE_NEG_84 = -84;
  int CODE_NEG_88 = -88;
  int CODE_NEG_89 = -89;
  int CODE_NEG_92 = -92;
  int CODE_NEG_125 = -125;
  int CODE_NEG_92_B = -92;
  /**
   * One name for each value in the consecutive run from -500 down to -532.
   */
  int CODE_NEG_500 = -500;
  int CODE_NEG_501 = -501;
  int CODE_NEG_502 = -502;
  int CODE_NEG_503 = -503;
  int CODE_NEG_504 = -504;
  int CODE_NEG_505 = -505;
  int CODE_NEG_506 = -506;
  int CODE_NEG_507 = -507;
  int CODE_NEG_508 = -508;
  int CODE_NEG_509 = -509;
  int CODE_NEG_510 = -510;
  int CODE_NEG_511 = -511;
  int CODE_NEG_512 = -512;
  int CODE_NEG_513 = -513;
  int CODE_NEG_514 = -514;
  int CODE_NEG_515 = -515;
  int CODE_NEG_516 = -516;
  int CODE_NEG_517 = -517;
  int CODE_NEG_518 = -518;
  int CODE_NEG_519 = -519;
  int CODE_NEG_520 = -520;
  int CODE_NEG_521 = -521;
  int CODE_NEG_522 = -522;
  int CODE_NEG_523 = -523;
  int CODE_NEG_524 = -524;
  int CODE_NEG_525 = -525;
  int CODE_NEG_526 = -526;
  int CODE_NEG_527 = -527;
  int CODE_NEG_528 = -528;
  int CODE_NEG_529 = -529;
  int CODE_NEG_530 = -530;
  int CODE_NEG_531 = -531;
  int CODE_NEG_532 = -532;
  int CODE_NEG_3650000 = -3650000;

  String AMP_SEPARATOR = "&";

  /**
   * Three-brace opening marker, paired with CLOSE_MARKER.
   */
  String OPEN_MARKER = "{{{";

  String CLOSE_MARKER = "}}}";

  String TRUSTED_STORAGE_KEY = "TRUSTED_STORAGE";

  /**
   * Maximum allowable length of a license record name.
   */
  int MAX_NAME_LENGTH = 30;

  int LIMIT_10 = 10;

  int LIMIT_20 = 20;

    int LIMIT_20_B = 20;

  int SIZE_32 = 32;

  int SIZE_32_B = 32;

  int SIZE_32_C = 32;

  /**
   * Equals 2147483647, and adding one to it overflows to Integer.MIN_VALUE.
   */
  int MAX_COUNT = Integer.MAX_VALUE;

  int LIMIT_10_B = 10;

  /**
   * The largest of the LIMIT values.
   */
  int LIMIT_1000 = 1000;

}
