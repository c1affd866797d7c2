/*
 * Defines the checked exception this library raises for licensing failures, along with a static
 * table that maps integer error codes to English text. The static initializer fills that table
 * once, when the class loads. The single-code constructors read the table straight away, so their
 * message text is fixed at the moment the exception is built. The major/minor constructors leave
 * the inherited message null, and getMessage then falls back to a resource-bundle lookup keyed by
 * the major code, followed by both codes and any secondary message. setErrMsg can add or replace
 * table entries at any time; the change reaches only exceptions built afterwards and the read-only
 * view returned by registeredMessages.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Two fields carry the codes: majorErrorCode holds the main code for both constructor families,
 * while minorErrorCode and secondaryMessage are set only by the major/minor constructors.
 */
public class FlexlmException extends Exception implements FlexlmConstants, FlexlmInternalConstants {
	private static final long serialVersionUID = -6928368952021820519L;
	/**
	 * Shared code-to-text table, keyed by the signed code as an Integer. Library codes are zero or
	 * negative, extra library-side codes run from -500 down to -532, and a small group of positive
	 * codes sits alongside them without collision.
	 */
	private static final Map<Integer, String> MSGS = new HashMap<Integer, String>();
	public static final String USER_LIST_MARKER = "__!USER_LIST!__";
	public static final int LM_NOERROR = 0;
	public static final int LM_NOCONFFILE = -1;
	public static final int LM_BADFILE = -2;
	public static final int LM_NOSERVER = -3;
	public static final int LM_MAXUSERS = -4;
	public static final int LM_NOFEATURE = -5;
	public static final int LM_NOSERVICE = -6;
	public static final int LM_NOSOCKET = -7;
	public static final int LM_BADCODE = -8;
	public static final int LM_NOTTHISHOST = -9;
	public static final int LM_LONGGONE = -10;
	public static final int LM_BADDATE = -11;
	public static final int LM_BADCOMM = -12;
	public static final int LM_NO_SERVER_IN_FILE = -13;
	public static final int LM_BADHOST = -14;
	public static final int LM_CANTCONNECT = -15;
	public static final int LM_CANTREAD = -16;
	public static final int LM_CANTWRITE = -17;
	public static final int LM_NOSERVSUPP = -18;
	public static final int LM_SELECTERR = -19;
	public static final int LM_SERVBUSY = -20;
	public static final int LM_OLDVER = -21;
	public static final int LM_CHECKINBAD = -22;
	public static final int LM_BUSYNEWSERV = -23;
	public static final int LM_USERSQUEUED = -24;
	public static final int LM_SERVLONGGONE = -25;
	public static final int LM_TOOMANY = -26;
	public static final int LM_CANTREADKMEM = -27;
	public static final int LM_CANTREADVMUNIX = -28;
	public static final int LM_CANTFINDETHER = -29;
	public static final int LM_NOREADLIC = -30;
	public static final int LM_TOOEARLY = -31;
	public static final int LM_NOSUCHATTR = -32;
	public static final int LM_BADHANDSHAKE = -33;
	public static final int LM_CLOCKBAD = -34;
	public static final int LM_FEATQUEUE = -35;
	public static final int LM_FEATCORRUPT = -36;
	public static final int LM_BADFEATPARAM = -37;
	public static final int LM_FEATEXCLUDE = -38;
	public static final int LM_FEATNOTINCLUDE = -39;
	public static final int LM_CANTMALLOC = -40;
	public static final int LM_NEVERCHECKOUT = -41;
	public static final int LM_BADPARAM = -42;
	public static final int LM_NOKEYDATA = -43;
	public static final int LM_BADKEYDATA = -44;
	public static final int LM_FUNCNOTAVAIL = -45;
	public static final int LM_DEMOKIT = -46;
	public static final int LM_NOCLOCKCHECK = -47;
	public static final int LM_BADPLATFORM = -48;
	public static final int LM_DATE_TOOBIG = -49;
	public static final int LM_EXPIREDKEYS = -50;
	public static final int LM_NOFLEXLMINIT = -51;
	public static final int LM_NOSERVRESP = -52;
	public static final int LM_CHECKOUTFILTERED = -53;
	public static final int LM_NOFEATSET = -54;
	public static final int LM_BADFEATSET = -55;
	public static final int LM_CANTCOMPUTEFEATSET = -56;
	public static final int LM_SOCKETFAIL = -57;
	public static final int LM_SETSOCKFAIL = -58;
	public static final int LM_BADCHECKSUM = -59;
	public static final int LM_SERVBADCHECKSUM = -60;
	public static final int LM_SERVNOREADLIC = -61;
	public static final int LM_NONETWORK = -62;
	public static final int LM_NOTLICADMIN = -63;
	public static final int LM_REMOVETOOSOON = -64;
	public static final int LM_BADVENDORDATA = -65;
	public static final int LM_LIBRARYMISMATCH = -66;
	public static final int LM_NONETOBORROW = -67;
	public static final int LM_NOBORROWSUPP = -68;
	public static final int LM_NOTONSERVER = -69;
	public static final int LM_BORROWLOCKED = -70;
	public static final int LM_BAD_TZ = -71;
	public static final int LM_OLDVENDORDATA = -72;
	public static final int LM_LOCALFILTER = -73;
	public static final int LM_ENDPATH = -74;
	public static final int LM_VMS_SETIMR_FAILED = -75;
	public static final int LM_INTERNAL_ERROR = -76;
	public static final int LM_BAD_VERSION = -77;
	public static final int LM_NOADMINAPI = -78;
	public static final int LM_NOFILEOPS = -79;
	public static final int LM_NODATAFILE = -80;
	public static final int LM_NOFILEVSEND = -81;
	public static final int LM_BADPKG = -82;
	public static final int LM_SERVOLDVER = -83;
	public static final int LM_USER_BASED = -84;
	public static final int LM_NOSERVCAP = -85;
	public static final int LM_OBJECTUSED = -86;
	public static final int LM_MAXLIMIT = -87;
	public static final int LM_BADSYSDATE = -88;
	public static final int LM_PLATNOTLIC = -89;
	public static final int LM_FUTURE_FILE = -90;
	public static final int LM_DEFAULT_SEEDS = -91;
	public static final int LM_SERVER_REMOVED = -92;
	public static final int LM_POOL = -93;
	public static final int LM_LGEN_VER = -94;
	public static final int LM_NOT_THIS_HOST = -95;
	public static final int LM_HOSTDOWN = -96;
	public static final int LM_VENDOR_DOWN = -97;
	public static final int LM_CANT_DECIMAL = -98;
	public static final int LM_BADDECFILE = -99;
	public static final int LM_REMOVE_LINGER = -100;
	public static final int LM_RESVFOROTHERS = -101;
	public static final int LM_BORROW_ERROR = -102;
	public static final int LM_TSOK_ERR = -103;
	public static final int LM_BORROW_TOOLONG = -104;
	public static final int LM_UNBORROWED_ALREADY = -105;
	public static final int LM_SERVER_MAXED_OUT = -106;
	public static final int LM_NOBORROWCOMP = -107;
	public static final int LM_BORROW_METEREMPTY = -108;
	public static final int LM_NOBORROWMETER = -109;
	public static final int LM_NODONGLE = -110;
	public static final int LM_NORESLINK = -111;
	public static final int LM_NODONGLEDRIVER = -112;
	public static final int LM_FLEXLOCK2CKOUT = -113;
	public static final int LM_SIGN_REQ = -114;
	public static final int LM_PUBKEY_ERR = -115;
	/**
	 * This name shares -116 with the constant above, so both names resolve to the same table entry
	 * and the same text.
	 */
	public static final int LM_NOTRLSUPPORT = -116;
	public static final int LM_NOCROSUPPORT = -116;
	public static final int LM_BORROW_LINGER_ERR = -117;
	public static final int LM_BORROW_EXPIRED = -118;
	public static final int LM_MUST_BE_LOCAL = -119;
	public static final int LM_BORROW_DOWN = -120;
	public static final int LM_FLOATOK_ONEHOSTID = -121;
	public static final int LM_BORROW_DELETE_ERR = -122;
	public static final int LM_BORROW_RETURN_EARLY_ERR = -123;
	public static final int LM_BORROW_RETURN_SERVER_ERR = -124;
	public static final int LM_CANT_CHECKOUT_JUST_PACKAGE = -125;
	public static final int LM_COMPOSITEID_INIT_ERR = -126;
	public static final int LM_COMPOSITEID_ITEM_ERR = -127;
	public static final int LM_BORROW_MATCH_ERR = -128;
	public static final int LM_NULLPOINTER = -129;
	public static final int LM_BADHANDLE = -130;
	public static final int LM_EMPTYSTRING = -131;
	public static final int LM_BADMEMORYACCESS = -132;
	public static final int LM_NOTSUPPORTED = -133;
	public static final int LM_NULLJOBHANDLE = -134;
	public static final int LM_EVENTLOG_INIT_ERR = -135;
	public static final int LM_EVENTLOG_DISABLED = -136;
	public static final int LM_EVENTLOG_WRITE_ERR = -137;
	public static final int LM_BADINDEX = -138;
	public static final int LM_TIMEOUT = -139;
	public static final int LM_BADCOMMAND = -140;
	public static final int LM_SOCKET_BROKEN_PIPE = -141;
	public static final int LM_INVALID_SIGNATURE = -142;
	public static final int LM_UNCOUNTED_NOT_SUPPORTED = -143;
	public static final int LM_REDUNDANT_SIGNATURES = -144;
	public static final int LM_BADCODE_V71_LK = -145;
	public static final int LM_BADCODE_V71_SIGN = -146;
	public static final int LM_BADCODE_V80_LK = -147;
	public static final int LM_BADCODE_V80_SIGN = -148;
	public static final int LM_BADCODE_V81_LK = -149;
	public static final int LM_BADCODE_V81_SIGN = -150;
	public static final int LM_BADCODE_V81_SIGN2 = -151;
	public static final int LM_BADCODE_V84_LK = -152;
	public static final int LM_BADCODE_V84_SIGN = -153;
	public static final int LM_BADCODE_V84_SIGN2 = -154;
	public static final int LM_LK_REQ = -155;
	public static final int LM_BADAUTH = -156;
	public static final int LM_REPAIR_NEEDED = -157;
	public static final int LM_TS_OPEN = -158;
	public static final int LM_BAD_FULFILLMENT = -159;
	public static final int LM_BAD_ACTREQ = -160;
	public static final int LM_TS_NO_FULFILL_MATCH = -161;
	public static final int LM_BAD_ACT_RESP = -162;
	public static final int LM_CANTRETURN = -163;
	public static final int LM_RETURNEXCEEDSMAX = -164;
	public static final int LM_NO_REPAIRS_LEFT = -165;
	public static final int LM_NOT_ALLOWED = -166;
	public static final int LM_ENTLEXCLUDE = -167;
	public static final int LM_ENTLNOTINCLUDE = -168;
	public static final int LM_ACTIVATION = -169;
	public static final int LM_TS_BADDATE = -170;
	public static final int LM_ENCRYPTION_FAILED = -171;
	public static final int LM_DECRYPTION_FAILED = -172;
	public static final int LM_BADCONTEXT = -173;
	public static final int LM_SUPERSEDE_CONFLICT = -174;
	public static final int LM_INVALID_SUPERSEDE_SIGN = -175;
	public static final int LM_SUPERSEDE_SIGN_EMPTYSTRING = -176;
	public static final int LM_ONE_TSOK_PLATFORM_ERR = -177;
	public static final int LM_ONE_TSOK_MTX_ERR = -178;
	public static final int LM_ONE_TSOK_ERR = -179;
	public static final int LM_SSIDNULL = -180;
	public static final int LM_SMTXNOTREL = -181;
	public static final int LM_MTXNOPERM = -182;
	public static final int LM_COMPOSITEID_EHTER_ERR = -183;
	public static final int LM_LIC_FILE_CHAR_EXCEED = -184;
	/**
	 * This marker repeats the value of the last numbered code. The text array below is sized from
	 * it, so a code added beyond -184 needs this value lowered as well, or its text would index
	 * past the array.
	 */
	public static final int LM_LAST_ERRNO = -184;
	/**
	 * Holds text by the negated code: index k stores the message for code -k. With LM_LAST_ERRNO
	 * at -184, the length is 185, covering indices 0 through 184.
	 */
	private static final String[] LMERRORS = new String[-LM_LAST_ERRNO + 1];

	static {
		// Walks downward in step with the array scan at the end of this block, so that slot k is
		// registered under key -k.
		int i = 0;
		// Index 0 (no error) is never assigned. Indices 108, 109 and 113 are also left null, so
		// codes 0, -108, -109 and -113 get no table entry from the array.
		LMERRORS[1] = "Cannot find license file.";
		LMERRORS[2] = "Invalid license file syntax.";
		LMERRORS[3] = "No license server system for this feature.";
		LMERRORS[4] = "Licensed number of users already reached.";
		LMERRORS[5] = "No such feature exists.";
		LMERRORS[6] = "No port number in license file and \"FLEXnet\" service does not exist.";
		LMERRORS[7] = "No socket connection to license server manager.";
		LMERRORS[8] = "Invalid (inconsistent) license key.";
		LMERRORS[9] = "Invalid host.";
		LMERRORS[10] = "Feature has expired.";
		LMERRORS[11] = "Invalid date format in license file.";
		LMERRORS[12] = "Invalid returned data from license server system.";
		LMERRORS[13] = "No SERVER lines in license file.";
		LMERRORS[14] = "Cannot find SERVER hostname in network database.";
		LMERRORS[15] = "Cannot connect to license server system.";
		LMERRORS[16] = "Cannot read data from license server system.";
		LMERRORS[17] = "Cannot write data to license server system.";
		LMERRORS[18] = "License server system does not support this feature.";
		LMERRORS[19] = "Error in select system call.";
		LMERRORS[20] = "License server system busy (no majority).";
		LMERRORS[21] = "License file does not support this version.";
		LMERRORS[22] = "Feature checkin failure detected with license server system.";
		LMERRORS[23] = "License server system temporarily busy (new server connecting).";
		LMERRORS[24] = "Users are queued for this feature.";
		LMERRORS[25] = "License server system does not support this version of this feature.";
		LMERRORS[26] = "Request for more licenses than this feature supports.";
		LMERRORS[27] = "Cannot read /dev/kmem.";
		LMERRORS[28] = "Cannot read /vmunix.";
		LMERRORS[29] = "Cannot find ethernet device.";
		LMERRORS[30] = "Cannot read license file.";
		LMERRORS[31] = "Feature start date is in the future.";
		LMERRORS[32] = "No such attribute.";
		LMERRORS[33] = "Bad encryption handshake with vendor daemon.";
		LMERRORS[34] = "Clock difference too large between client and license server system.";
		LMERRORS[35] = "In the queue for this feature.";
		LMERRORS[36] = "Feature database corrupted in vendor daemon.";
		LMERRORS[37] = "Duplicate selection mismatch for this feature.";
		LMERRORS[38] = "User/host on EXCLUDE list for feature.";
		LMERRORS[39] = "User/host not on INCLUDE list for feature.";
		LMERRORS[40] = "Cannot allocate dynamic memory.";
		LMERRORS[41] = "Feature was never checked out.";
		LMERRORS[42] = "Invalid parameter.";
		LMERRORS[43] = "No key data supplied in call to lc_new_job() or lc_init().";
		LMERRORS[44] = "Invalid key data supplied.";
		LMERRORS[45] = "Function not available in this version.";
		LMERRORS[46] = "Software is evaluation version.";
		LMERRORS[47] = "Clock setting check not available in vendor daemon.";
		LMERRORS[48] = "Platform not enabled.";
		LMERRORS[49] = "Date invalid for binary format.";
		LMERRORS[50] = "Key data has expired.";
		LMERRORS[51] = "Not initialized.";
		LMERRORS[52] = "Vendor daemon did not respond within timeout interval.";
		LMERRORS[53] = "Checkout request rejected by vendor-defined checkout filter.";
		LMERRORS[54] = "No FEATURESET line in license file.";
		LMERRORS[55] = "Incorrect FEATURESET line in license file.";
		LMERRORS[56] = "Cannot compute FEATURESET data from license file.";
		LMERRORS[57] = "socket() call failed.";
		LMERRORS[58] = "setsockopt() call failed.";
		LMERRORS[59] = "Message checksum failure.";
		LMERRORS[60] = "License server system message checksum failure.";
		LMERRORS[61] = "Cannot read license file data from license server system.";
		LMERRORS[62] = "Network software (tcp/ip) not available.";
		LMERRORS[63] = "You are not a license administrator.";
		LMERRORS[64] = "lmremove request before the minimum lmremove interval.";
		LMERRORS[65] = "Unknown VENDORCODE struct type passed to lc_new_job() or lc_init().";
		LMERRORS[66] = "Include file/library version mismatch.";
		LMERRORS[67] = "No licenses available to borrow.";
		LMERRORS[68] = "License BORROW support not enabled.";
		LMERRORS[69] = "FLOAT_OK can't run standalone on license server system.";
		LMERRORS[70] = "Meter already being updated, locked.";
		LMERRORS[71] = "Invalid TZ environment variable.";
		LMERRORS[72] = "Old VENDORCODE (3-word) struct type passed to lc_new_job() or lc_init().";
		LMERRORS[73] = "Local checkout filter rejected request.";
		LMERRORS[74] = "Attempt to read beyond end of license file path.";
		LMERRORS[75] = "SYS$SETIMR call failed.";
		LMERRORS[76] = "Internal Error - Please report to Acresso Software Inc.";
		LMERRORS[77] = "Bad version number - must be floating point number, with no letters.";
		LMERRORS[78] = "FLEXadmin API functions not available.";
		LMERRORS[79] = "Internal error -79.";
		LMERRORS[80] = "Internal error -80.";
		LMERRORS[81] = "Internal error -81.";
		LMERRORS[82] = "Invalid PACKAGE line in license file.";
		LMERRORS[83] = "Version of vendor daemon is too old.";
		LMERRORS[84] = "USER_BASED license has no specified users -- see license server system log.";
		LMERRORS[85] = "License server system does not support this request.";
		LMERRORS[86] = "License object already in use.";
		LMERRORS[87] = "Checkout exceeds MAX specified in options file.";
		LMERRORS[88] = "System clock has been set back.";
		LMERRORS[89] = "This platform not authorized by license.";
		LMERRORS[90] = "Future license file format or misspelling in license file.";
		LMERRORS[91] = "Encryption seeds are non-unique.";
		LMERRORS[92] = "Feature removed during lmreread, or wrong SERVER line hostid.";
		LMERRORS[93] = "This feature is available in a different license pool.";
		LMERRORS[94] = "Attempt to generate license with incompatible attributes.";
		LMERRORS[95] = "Network connect to THIS_HOST failed.";
		LMERRORS[96] = "License server machine is down or not responding.";
		LMERRORS[97] = "The desired vendor daemon is down.";
		LMERRORS[98] = "This FEATURE line can't be converted to decimal format.";
		LMERRORS[99] = "The decimal format license is typed incorrectly.";
		LMERRORS[100] = "Cannot remove a linger license.";
		LMERRORS[101] = "All licenses are reserved for others.";
		LMERRORS[102] = "A FLEXid borrow error occurred.";
		LMERRORS[103] = "Cannot checkout an uncounted license within a Windows Terminal Services guest session.";
		LMERRORS[104] = "Cannot borrow that long.";
		LMERRORS[105] = "Feature already returned to license server system.";
		LMERRORS[106] = "License server system is out of network connections.";
		LMERRORS[107] = "Cannot borrow a PACKAGE component.";
		LMERRORS[110] = "Cannot read dongle: check dongle or driver.";
		LMERRORS[111] = "lmgr.res, Windows Resource file, not linked.";
		LMERRORS[112] = "Missing Dongle Driver.";
		LMERRORS[114] = "SIGN= keyword required but missing from the license certificate.";
		LMERRORS[115] = "Error in Public Key package.";
		LMERRORS[116] = "TRL not supported for this platform.";
		LMERRORS[117] = "BORROW failed.";
		LMERRORS[118] = "BORROW period expired.";
		LMERRORS[119] = "lmdown/lmreread must be run on the license server machine.";
		LMERRORS[120] = "Cannot lmdown the server when licenses are borrowed.";
		LMERRORS[121] = "FLOAT_OK requires exactly one dongle hostid.";
		LMERRORS[122] = "Unable to delete local borrow info.";
		LMERRORS[123] = "Returning a borrowed license early is not supported.";
		LMERRORS[124] = "Error returning borrowed license.";
		LMERRORS[125] = "A PACKAGE component must be specified.";
		LMERRORS[126] = "Composite hostid not initialized.";
		LMERRORS[127] = "An item needed for composite hostid missing or invalid.";
		LMERRORS[128] = "Error, borrowed license doesn't match any known server license.";
		LMERRORS[129] = "Internal Error (NULL pointer).";
		LMERRORS[130] = "Internal Error (Bad handle).";
		LMERRORS[131] = "Internal Error (Empty string).";
		LMERRORS[132] = "Internal Error (Bad memory access).";
		LMERRORS[133] = "Internal Error (Operation not supported).";
		LMERRORS[134] = "Job handle is NULL.   .";
		LMERRORS[135] = "Error enabling event log.";
		LMERRORS[136] = "Event logging is disabled.";
		LMERRORS[137] = "Error writing to event log.";
		LMERRORS[138] = "Internal error (Bad index).";
		LMERRORS[139] = "Timeout.";
		LMERRORS[140] = "Bad message command.";
		LMERRORS[141] = "Error writing to socket.  Peer has closed socket.";
		LMERRORS[142] = "Error, cannot generate version specific license tied to a single hostid, which is composite.";
		LMERRORS[143] = "Version-specific signatures are not supported for uncounted licenses.";
		LMERRORS[144] = "License template contains redundant signature specifiers.";
		LMERRORS[145] = "Invalid V71_LK signature.";
		LMERRORS[146] = "Invalid V71_SIGN signature.";
		LMERRORS[147] = "Invalid V80_LK signature.";
		LMERRORS[148] = "Invalid V80_SIGN signature.";
		LMERRORS[149] = "Invalid V81_LK signature.";
		LMERRORS[150] = "Invalid V81_SIGN signature.";
		LMERRORS[151] = "Invalid V81_SIGN2 signature.";
		LMERRORS[152] = "Invalid V84_LK signature.";
		LMERRORS[153] = "Invalid V84_SIGN signature.";
		LMERRORS[154] = "Invalid V84_SIGN2 signature.";
		LMERRORS[155] = "License key required but missing from the license certificate.";
		LMERRORS[156] = "Invalid AUTH={} signature.";
		LMERRORS[157] = "Trusted Storage compromised; repair needed";
		LMERRORS[158] = "Trusted Storage open failure";
		LMERRORS[159] = "Invalid fulfillment record";
		LMERRORS[160] = "Invalid activation request received";
		LMERRORS[161] = "No fulfillment exists in trusted storage which matches the request";
		LMERRORS[162] = "Invalid activation response received";
		LMERRORS[163] = "Cannot return the specified activation";
		LMERRORS[164] = "Return count(s) would exceed max for the fulfillment";
		LMERRORS[165] = "No repair count left";
		LMERRORS[166] = "Specified operation is not allowed.";
		LMERRORS[167] = "User/host on EXCLUDE list for entitlement.";
		LMERRORS[168] = "User/host not in INCLUDE list for entitlement.";
		LMERRORS[169] = "Activation error";
		LMERRORS[170] = "Invalid date format in trusted storage.";
		LMERRORS[171] = "Message Encryption failed";
		LMERRORS[172] = "Message Decryption failed";
		LMERRORS[173] = "Bad Filter Context";
		LMERRORS[174] = " SUPERSEDE feature conflict";
		LMERRORS[175] = " Invalid SUPERSEDE_SIGN syntax";
		LMERRORS[176] = "SUPERSEDE_SIGN does not contain a feature name and license signature";
		LMERRORS[177] = "ONE_TS_OK is not supported in this Windows Platform.";
		LMERRORS[178] = "Internal Error - 178. Please report to Acresso Software Inc.";
		LMERRORS[179] = "Only One Terminal Server Remote Client checkout is allowed for this feature.";
		LMERRORS[180] = "Internal Error - 180. Please report to Acresso Software Inc.";
		LMERRORS[181] = "Internal Error - 181. Please report to Acresso Software Inc.";
		LMERRORS[182] = "Internal Error - 182. Please report to Acresso Software Inc.";
		LMERRORS[183] = "More than one ethernet hostid not supported in composite hostid definition.";
		LMERRORS[184] = "The number of characters in the license file paths exceeds the permissible limit.";
		// These codes lie outside the array's range and go straight into the table. No text is
		// registered for -520, so msg(-520) yields "unknown:-520".
		setErrMsg(-500, "Invalid Server Port Number");
		setErrMsg(-501, "Invalid Value In License Where An Integer Was Expected");
		setErrMsg(-502, "Invalid Value Supplied for Count");
		setErrMsg(-503, "Invalid Hostid Supplied in License");
		setErrMsg(-504, "Invalid HostId Type Supplied");
		setErrMsg(-505, "Bad Feature Line Syntax");
		setErrMsg(-506, "Internal Flexlm Error");
		setErrMsg(-507, "Bad Date Format in License File");
		setErrMsg(-508, "Bad SERVER Line");
		setErrMsg(-509, "Bad License String");
		setErrMsg(-510, "Server's Feature Doesn't Authenticate On Client Side");
		setErrMsg(-511, "No License Checked Out");
		setErrMsg(-512, "License Already Checked Out");
		setErrMsg(-513, "Error List Returned");
		setErrMsg(-514, "No Certicom Module Available");
		setErrMsg(-515, "Wrong or Incomplete Certicom Module");
		setErrMsg(-516, "SIGN or SIGN2 Required in License Certificate");
		setErrMsg(-517, "Feature Object Has No LicenseSources");
		setErrMsg(-518, "An Identical License Is Already Checked Out On This License Source");
		setErrMsg(-519, "This License Has An Asynchronously-Queued Checkout Pending");

		setErrMsg(-521, "Library for Native Hostid Couldn't Be Loaded");
		setErrMsg(-522, "Already Connected to Another Vendor Daemon");
		setErrMsg(-523, "No Such User, Host, or Display");
		setErrMsg(-524, "Shutdown of License Server Failed");
		setErrMsg(-525, "Shutdown Failed - Already Connected To License Server");
		setErrMsg(-526, "Invalid License Source String");
		setErrMsg(-527, "Log File Switch Error");
		setErrMsg(-528, "Cannot Write License File");
		setErrMsg(-529, "Bad Options File Syntax");
		setErrMsg(-530, "Native Method Call Failed");
		setErrMsg(-531, "Could not Load Native Library for TS Access");
		setErrMsg(-532, "License Source Contains No Features");

		// Positive codes share the table with the negative library codes. Because the array loop
		// only produces keys from 0 to -184, these keys never collide with it, and the order of
		// registration in this block does not change the result.
		setErrMsg(1, "Unable to find security runtime");
		setErrMsg(2, "Unable to load security runtime");
		setErrMsg(3, "OS version too old");
		setErrMsg(4, "Initialization of security runtime failed");
		setErrMsg(5, "Unable to allocate resources");
		setErrMsg(6, "preptool has not been run since build");
		setErrMsg(7, "Call to flxInitLoad after an flxInitUnload");
		setErrMsg(8, "path string not in UTF-8?");
		setErrMsg(9, "error creating url");
		setErrMsg(10, "error creating path from url");
		setErrMsg(11, "framework specified by bundle ID not loaded");
		setErrMsg(12, "Not a valid bundle ID");
		setErrMsg(13, "computed path is too long");
		setErrMsg(20, "service not installed");
		setErrMsg(21, "not enough rights to talk to service");
		// Copies the array into the table. For example, when the scan reaches LMERRORS[5], i has
		// fallen to -5, so "No such feature exists." is stored under key -5.
		for(String text : LMERRORS) {
			if (text != null) {
				// Null slots are skipped rather than stored. A skipped code therefore takes the
				// "unknown:" fallback in msg instead of becoming a null entry.
				setErrMsg(i, text);
			}
			// Decrements on every slot, null or not; otherwise the indices after a gap would land
			// on the wrong keys.
			i--;
		}
	}

	/**
	 * The major code is the key for both the table text and the bundle text. It is zero only when
	 * the protected no-argument constructor is used.
	 */
	private int majorErrorCode;
	/**
	 * Set only by the major/minor constructors. It is otherwise 0, which still appears in the
	 * "(major,minor)" part of bundle-based messages.
	 */
	private int minorErrorCode;
	/**
	 * Null means no secondary text. getSecondaryMessage turns that into an empty string, so the
	 * formatting code never has to check for null.
	 */
	private String secondaryMessage;

	/** Create a FlexlmException specifying a majorErrorCode and a minorErrorCode.  This
	 * exception has no secondary message.  Use the form FlexlmException( int, int, String)
	 * if you would like it to have one.
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	associated minor error code
	 */
	public FlexlmException( int majorErrorCode, int minorErrorCode )
	{
		// No message is passed up, so the inherited message stays null and getMessage takes the
		// bundle path.
		super();
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
	}

	/**
	 * Create a FlexlmException specifying a majorErrorCode, a minorErrorCode, and an additional
	 * secondary message (useful for getting more specific about the problem).  This secondary
	 * message will be included in the String returned by getMessage().
	 *
	 * @param majorErrorCode	reported major error code
	 * @param minorErrorCode	reported minor error code
	 * @param secondaryMessage	reported associated message (String)
	 */
	public FlexlmException( int majorErrorCode, int minorErrorCode, String secondaryMessage )
	{
		// As above, the inherited message stays null. The secondary text is added in parentheses
		// only when getMessage or getMessage(Locale) asks for it.
		super();
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
		this.secondaryMessage = secondaryMessage;
	}

	/**
	 * This protected constructor is here for use by derived classes that don't
	 * set major and minor errors.
	 */
	protected FlexlmException()
	{
	}

	/**
	 * Builds its message from the static table at once. For example, code -15 gives "Cannot
	 * connect to license server system.".
	 */
	public FlexlmException(int code) {
		this(code, null, false);
	}

	/**
	 * The detail goes on a new line after the table text: code -5 with detail "abc" gives "No such
	 * feature exists.\nabc".
	 */
	public FlexlmException(int code, String detail) {
		this(code, detail, false);
	}

	/**
	 * These constructors never set minorErrorCode or secondaryMessage, which stay 0 and null.
	 */
	public FlexlmException(int code, String detail, boolean omitBaseMessage) {
		// Omitting the base text with a null detail passes an empty string, not null. getMessage
		// then returns "" and does not fall back to the bundle.
		super((omitBaseMessage ? "" : msg(code)) + (detail == null ? "" : "\n" + detail));
		this.majorErrorCode = code;
	}

	/**
	 * Looks the code up in the shared table. It never returns null: a missing key gives "unknown:"
	 * followed by the code, for example "unknown:-108".
	 */
	private static String msg(int key) {
		String m = FlexlmException.MSGS.get(key);
		if (m == null) {
			m = "unknown:" + key;
		}
		return m;
	}

	/**
	 * Returns the same value as getMajor. A single-code exception's only code lives in the major
	 * field.
	 */
	public int getCode() {
		return majorErrorCode;
	}

	/**
	 * Adds a new entry or replaces an existing one for the key. The new text reaches single-code
	 * exceptions constructed after this call; exceptions already built keep the text they were
	 * given.
	 */
	public static void setErrMsg(int key, String message) {
		FlexlmException.MSGS.put(key, message);
	}

	/**
	 * Assembles "<bundle text> (<major>,<minor>) <secondary>". It may throw RuntimeException if
	 * the bundle cannot be opened or has no entry for the major code.
	 */
	private String getFullMessage(Locale whatLocale, boolean includeSecondary)
	{
		// get the bundle for the locale passed in our param
		ResourceBundle resBundle = getResourceBundle(whatLocale);
		// A bundle built with a null locale uses the platform default locale, as getResourceBundle
		// shows.
		String strSDM = ( includeSecondary ) ? getSecondaryMessage() : "";

		// Wraps non-empty secondary text in parentheses. Major -5, minor 3 and secondary "abc"
		// give "<text> (-5,3) (abc)". With no secondary text the result ends in "(-5,3) " with a
		// trailing space.
		strSDM = (strSDM == null || strSDM.length() == 0 ) ? "" : "(" + strSDM + ")";
		String strFullErrorMsg = getMessageFromBundle( resBundle) + " " + getMajorMinorString() + " " + strSDM;
		return ( strFullErrorMsg );
	}

	/**
	 * Same format as getMessage(Locale) but without the secondary text.
	 */
	public String getBasicMessage(Locale whatLocale)
	{
		return ( getFullMessage( whatLocale, false ) );
	}
	
	/**
	 * Uses the platform default locale and drops the secondary text. Even for single-code
	 * exceptions, it always goes through the bundle rather than the text built by the constructor.
	 */
	public String getBasicMessage()
	{
		return ( getFullMessage( null, false ) );
	}
	
	/**
	 * Get the message for this exception: the text the single-code constructors built, else the
	 * bundle text with the codes.
	 * @return the Message to Display
	 */
	public String getMessage()
	{
		// Non-null only when one of the single-code constructors ran. That includes the empty
		// string produced when omitBaseMessage is true and the detail is null.
		String built = super.getMessage();
		// The fallback goes through the resource bundle, so it can throw an unchecked exception
		// when the bundle or the key for the major code is absent.
		return ( built != null ? built : getFullMessage( null, true ) );
	}

	/**
	 * Always uses the bundle for the given locale, even when a single-code constructor already
	 * built message text. A null locale behaves like the default-locale path.
	 */
	public String getMessage(Locale whatLocale)
	{
		return ( getFullMessage( whatLocale, true ) );
	}
	
	/**
	 * Same value as getCode.
	 */
	public int getMajor()
	{
		return majorErrorCode;
	}
	/**
	 * Zero for exceptions built through the single-code or no-argument constructors.
	 */
	public int getMinor()
	{
		return minorErrorCode;
	}

    /**
     * Formats the codes as "(major,minor)", for example "(-15,0)". The signs are kept exactly as
     * stored.
     */
    private String getMajorMinorString()
    {
        return ( "(" + majorErrorCode + "," + minorErrorCode + ")" );
    }

	/**
	 * Lets callers concatenate or test the length without checking for null.
	 */
	private String getSecondaryMessage()
	{
		return ( secondaryMessage == null ) ? "" : secondaryMessage;
	}

	/**
	 * Turns a lookup failure into an unchecked RuntimeException naming the key. Callers of
	 * getMessage therefore do not need a checked catch for it.
	 */
	private String getMessageFromBundle( ResourceBundle whatBundle )
	{
		String lpKeyString = null;
		String lpResultString = null;

		// use the lp key to look up the string in the retrieved .properties file
		lpKeyString = getKeyString();
		try
		{
			// The key is the major code in decimal, sign included, so code -15 looks up "-15".
			lpResultString = whatBundle.getString( lpKeyString );
		}
		catch ( MissingResourceException e )
		{
			throw new RuntimeException( "cannot get string for key " + lpKeyString );
		}
		return lpResultString;
	}

	/**
	 * Protected so that a subclass can override it and supply a different bundle. Both branches
	 * use the base name from the implemented interfaces and throw RuntimeException when no bundle
	 * is found.
	 */
	protected ResourceBundle getResourceBundle( Locale  whatLocale )
	{
		ResourceBundle 	forMessageResourceBundle = null;

		//if the locale is null, then use the platform default
		if ( whatLocale == null )
		{
			try
			{
				// With no locale given, ResourceBundle.getBundle resolves against the JVM's
				// default locale.
				forMessageResourceBundle = ResourceBundle.getBundle( FLEXLM_PROP_BASENAME );
			}
			catch ( MissingResourceException e )
			{
				throw new RuntimeException( "cannot open properties file " + FLEXLM_PROP_BASENAME );
			}
		}
		else // use the locale passed in .
		{
			try
			{
				// The standard fallback chain applies here: the named locale, then the default
				// locale, then the base bundle. The exception is thrown only when none of them
				// exists.
				forMessageResourceBundle = ResourceBundle.getBundle( FLEXLM_PROP_BASENAME, whatLocale );
			}
			catch ( MissingResourceException e )
			{
				// Uses the locale's display name in the text, which is rendered in the default
				// locale.
				throw new RuntimeException( "cannot open properties file for locale " + whatLocale.getDisplayName() );
			}
		}
		return forMessageResourceBundle;
	}

	private String getKeyString()
	{
		// Integer.toString keeps the minus sign, which the bundle keys must match exactly.
		String localeKeyString = Integer.toString( majorErrorCode );
		return ( localeKeyString );
	}

	/**
	 * The code-to-text table as it stands; the resource bundle FlexlmResources reads its texts
	 * here.
	 */
	static Map<Integer, String> registeredMessages() {
		// Collections.unmodifiableMap returns a live view rather than a copy, so readers see later
		// setErrMsg changes but cannot modify the table through it.
		return Collections.unmodifiableMap(FlexlmException.MSGS);
	}
}
