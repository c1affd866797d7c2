/*
 * Gathers shared constants: small byte and int values, negative error codes, two triple-brace
 * markers, an ampersand and a storage name. FlexLmException and FeatureInfo implement it to use
 * the codes unqualified.
 */
package com.sellevia.flexlm;

@SuppressWarnings( { "all" })
public interface Sendable {

    // VAL_11 and VAL_7 are bytes, while every other numeric constant here is an int.
    byte VAL_11 = 11;

    byte VAL_7 = 7;

    int VAL_134217728 = 134217728;

    int VAL_16384 = 16384;

    int VAL_0 = 0;

    int VAL_1 = 1;

    int VAL_2 = 2;

    int VAL_4 = 4;

    int VAL_8 = 8;

    int VAL_16 = 16;

    // VAL_0_B, VAL_1_B, VAL_2_B, VAL_2_C and VAL_4_B repeat earlier values, so comparisons cannot
    // tell them apart.
    int VAL_0_B = 0;

    int VAL_1_B = 1;

    int VAL_2_B = 2;

    int VAL_2_C = 2;

    int VAL_3 = 3;

    int VAL_4_B = 4;

    // All error codes are negative. A FlexLmException built with one looks up its text under the
    // code's decimal string, so ERR_42 uses the key "-42".
    int ERR_1 = -1;

    int ERR_3 = -3;

    int ERR_4 = -4;

    int ERR_5 = -5;

    int ERR_8 = -8;

    int ERR_9 = -9;

    int ERR_10 = -10;

    int ERR_12 = -12;

    int ERR_14 = -14;

    int ERR_15 = -15;

    int ERR_16 = -16;

    int ERR_17 = -17;

    int ERR_18 = -18;

    int ERR_20 = -20;

    int ERR_22 = -22;

    int ERR_23 = -23;

    int ERR_24 = -24;

    int ERR_25 = -25;

    int ERR_30 = -30;;

    int ERR_31 = -31;

    int ERR_35 = -35;

    int ERR_39 = -39;

    int ERR_42 = -42;

    int ERR_44 = -44;

    int ERR_48 = -48;

    int ERR_50 = -50;

    int ERR_63 = -63;

    int ERR_64 = -64;

    int ERR_77 = -77;

    int ERR_82 = -82;

    int ERR_83 = -83;

    int ERR_84 = -84;

    int ERR_88 = -88;

    int ERR_89 = -89;

    int ERR_92 = -92;

    // ERR_92_B has the same value as ERR_92, so the two yield the same message and code.
    int ERR_92_B = -92;

    int ERR_500 = -500;

    int ERR_501 = -501;

    int ERR_502 = -502;

    int ERR_503 = -503;

    int ERR_504 = -504;

    int ERR_505 = -505;

    int ERR_506 = -506;

    int ERR_507 = -507;

    int ERR_508 = -508;

    int ERR_509 = -509;

    int ERR_510 = -510;

    int ERR_511 = -511;

    int ERR_512 = -512;

    int ERR_513 = -513;

    int ERR_514 = -514;

    int ERR_515 = -515;

    int ERR_516 = -516;

    int ERR_517 = -517;

    int ERR_518 = -518;

    int ERR_519 = -519;

    int ERR_520 = -520;

    int ERR_521 = -521;

    int ERR_522 = -522;

    int ERR_523 = -523;

    int ERR_524 = -524;

    int ERR_525 = -525;

    int ERR_526 = -526;

    int ERR_527 = -527;

    int ERR_528 = -528;

    int ERR_529 = -529;

    int ERR_530 = -530;

    int ERR_531 = -531;

    int ERR_532 = -532;

    int ERR_3650000 = -3650000;

    String AMPERSAND = "&";

    String OPEN_MARKER = "{{{";

    String CLOSE_MARKER = "}}}";

    String TRUSTED_STORAGE = "TRUSTED_STORAGE";

    int VAL_30 = 30;

    int VAL_10 = 10;

    int VAL_20 = 20;

    int VAL_20_B = 20;

    int VAL_32 = 32;

    int VAL_32_B = 32;

    int VAL_32_C = 32;

    int VAL_9999 = 9999;

    int VAL_10_B = 10;

    int VAL_1000 = 1000;

}
