package com.sellevia.flexlm;

/**
* These are public constants that are used throughout the Flexlm API.
*/
public interface FlexlmConstants
{
    /**
     * Byte constants; they must stay within -128..127.
     */
    public static final byte FLEXLM_VERSION  = 11;     // Version number
	public static final byte FLEXLM_REVISION = 16;     // Revision number
	
 	/**
 	 * Dup flags are combined as a bit mask; LM_DUP_SITE is 0, so it cannot be tested with a
 	 * bitwise AND.
 	 */
 	public static final int 			LM_DUP_NOT_SPECIFIED	= ( 0x08000000 );	/* Not specified.                   */
    public static final int				LM_DUP_NONE         	=  ( 0x00004000 );  /* No dup grp-features are unique.  */
    public static final int				LM_DUP_SITE         	=  ( 0x00000000 );
    public static final int				LM_DUP_USER         	=  ( 0x00000001 );
    public static final int				LM_DUP_HOST         	=  ( 0x00000002 );
    public static final int				LM_DUP_DISPLAY      	=  ( 0x00000004 );
    public static final int				LM_DUP_VENDOR       	=  ( 0x00000008 );
	public static final int				LM_DUP_BUNDLE      		=  ( 0x00000010 );

	/**
	 * These are alternative queueing modes, not bit flags.
	 */
	public static final int				NO_QUEUE				= 0;
	public static final int				SYNCH_QUEUE				= 1;
	public static final int				ASYNCH_QUEUE			= 2;
    
    
	/* Minimum transport layer encryption strength */

	public static final int						LM_STRENGTH_113BIT			= 2;
	public static final int						LM_STRENGTH_163BIT			= 3;
	public static final int						LM_STRENGTH_239BIT			= 4;


	/**
	 * Public error codes are negative numbers between -1 and MIN_SERVER_ERROR (-92); each code
	 * must stay unique.
	 */
	public static final int LM_NOCONFFILE                          = (-1);   /* can't find license file env */
	public static final int LM_NOSERVER                            = (-3);   /* can't connect to server */
	public static final int LM_MAXUSERS                            = (-4);   /* Too many users */
	public static final int LM_NOFEATURE                           = (-5);   /* No such feature exists */
	public static final int LM_BADCODE                             = (-8);   /* Encryption code in license file bad */
	public static final int LM_NOTTHISHOST                         = (-9);   /* Licensed for different hostid */
	public static final int LM_LONGGONE                            = (-10);  /* Feature has expired */
	public static final int LM_BADCOMM                             = (-12);  /* Communication software (TLI/socket) */
	public static final int LM_BADHOST                             = (-14);  /* Cannot resolve hostname */
	public static final int LM_CANTCONNECT                         = (-15);  /* Cannot connect to license server system */
	public static final int LM_CANTRECEIVE								   = (-16);  /* Can't Receive data server */
	public static final int LM_CANTSEND									   = (-17);  /* Can't Send data to server */
	public static final int LM_NOSERVSUPP							      = (-18);  /* No server supports this feature */
	public static final int LM_SERVBUSY									   = (-20);  /* Server does not support this feature yet. */
	public static final int LM_CHECKINBAD                          = (-22);  /* checkin or lc_heartbeat() failed; feature info missing */
	public static final int LM_BUSYNEWSERV                         = (-23);  /* Server busy, try to find another */
	public static final int LM_USERSQUEUED									= (-24);	/* lm_queue_checkout or wait_for_lic couldn't checkout */
	public static final int LM_SERVLONGGONE									= (-25);	/* Server's feature has expired, i.e. ran out */
	public static final int LM_NOREADLIC									= (-30);	/* User Cannot read_license_file */
	public static final int LM_TOOEARLY										= (-31);	/* Current date is before starting date */
	public static final int LM_FEATQUEUE									= (-35);	/* Feature is already in wait queue */
	public static final int LM_FEATNOTINCLUDE								= (-39);	/* Feature not included in command */
	public static final int LM_BADPARAM										= (-42);	/* Bad parameter to lic utility routine */
	public static final int LM_BADKEYDATA									= (-44);	/* Bad parameter to dec() function */
	public static final int LM_BADPLATFORM									= (-48);	/* Not licensed for this platform */
	public static final int LM_EXPIREDKEYS									= (-50);	/* Keys for DEMO mode expired */
	public static final int LM_NOTLICADMIN								   = (-63);	/* do_get_attrs can only be used with Admin clients */
	public static final int LM_REMOVETOOSOON								= (-64);	/* can't remove a feature too soon after checkout */
	public static final int LM_BAD_VERSION									= (-77);	/* bad version number given to lc_init */
	public static final int LM_BADPKG                            = (-82);	/* Bad license grouping */
	public static final int LM_SERVOLDVER                        = (-83);	/* Server feature is for older version */
	public static final int LM_USER_BASED                        = (-84);	/* User-based licenses cannot be freed */
	public static final int LM_BADSYSDATE                        = (-88);	/* System date has been changed illegally */
	public static final int LM_PLATNOTLIC                        = (-89);	/* None of the platforms on the server are 
																			        * licensed to run ANY features */
	public static final int LM_SERVER_REMOVED							= (-92); /* Cannot contact server for licenses */

	/**
	 * This value is below MIN_SERVER_ERROR, even though it appears in the public range.
	 */
	public static final int LM_CANT_CHECKOUT_JUST_PACKAGE       = (-125);	/* Cannot only checkout package */	
    
    /* Lowest server error code */

	public static final int  MIN_SERVER_ERROR					= LM_SERVER_REMOVED;
    
	/* These are never seen in callbacks, but are internal */
    
	public static final int LM_BADPORT                    		= (-500);	/* Port number out of range */
	/**
	 * Codes from -500 down are internal and never reach callbacks; new ones should keep counting
	 * downward without reuse.
	 */
	public static final int LM_BADINTEGER                  		= (-501);
	public static final int LM_BADCOUNT                    		= (-502);	/* Incorrect # of integers on line */
	public static final int LM_BADHOSTID                   		= (-503);
	public static final int LM_BADHOSTIDTYPE               		= (-504);
	public static final int LM_BADFEATURESYNTAX            		= (-505);
	public static final int LM_INTERNALERROR               		= (-506); 
	public static final int LM_BADDATE                     		= (-507);
	public static final int LM_BADSERVERLINE               		= (-508);
	public static final int LM_BADLICSTRING                		= (-509);
	public static final int LM_FEATUREBADONSERVER          		= (-510); /* Feature licensed, but something is wrong
													                                  * with it on the server.
													                                  */
	public static final int LM_NOLICENSEOUT                		= (-511); /* a license matching the specified criteria
													                                  * was not currently checked out.
													                                  */
    public static final int LM_LICENSEOUT                		= (-512); /* a license matching the specified criteria
													                                  * was currently checked out.
													                                  */
    public static final int LM_ERRORLIST                		= (-513); /* Internal error. Indicates that the main
																                               * error that occurred has subordinate errors
																                               * which are needed to obtain details.
																				   * A FlexlmListException exception is generated in this case which,
																				   * you can programatically obtain the list of exceptions as an
																				   * array from the getExceptionList method. 
																				   */
    public static final int LM_NOCERTICOM_MODULE		   		= (-514); /* No CertiCom module is installed */
	public static final int LM_BADCERTICOM_MODULE        		= (-515); /* Error in linking with CertiCom */
	public static final int LM_SIGNREQUIRED 			 		= (-516); /* SIGN property required for Trusted Storage */
	public static final int LM_NOLICENSESOURCE			 		= (-517); /* No modifiable LicenseSources */
	public static final int LM_SAMELICENSE              		= (-518); /* needed for lc_move_a_license */
	public static final int LM_CHECKOUTQUEUED					= (-519); /* exception thrown when queued */
	public static final int LM_ENTEREDQUEUE						= (-520); /* exception thrown when queued */
	public static final int LM_NONATIVELIB						= (-521); /* no native FlexLM library is accessible */
	public static final int LM_WRONGVENDOR						= (-522); /* detect HostID from wrong vendor */
    public static final int LM_NOUSER                           = (-523);
    /**
     * This comment continues onto the next line.
     */
    public static final int LM_SHUTDOWNFAILED       			= (-524); /* lc_shutdown was called while other threads
    																         were using the server */
    public static final int LM_ALREADY_CONN         			= (-525); /* The server is already connected to a thread.
    																         Not really an error */
    public static final int LM_BADSOURCESPEC    				= (-526); /* specified license source spec was bad */
    public static final int LM_SWITCHERR    					= (-527); /* error occurred during switch process */
    public static final int LM_CANTWRITEFILE    				= (-528); /* Error writing a file */
    public static final int LM_BADOPTFILESYNTAX					= (-529); /* error parsing options file */
	public static final int LM_NATIVE_CALL_FAILED				= (-530); /* native call failed empty exception */
	public static final int LM_NO_NATIVE_TS_LIB					= (-531); /* location is not set for the native TS library */
	public static final int LM_NOFEATURES						= (-532); /* There were no features to switch */
    
	/**
	 * -3650000 is a large negative value used to mean no expiry.
	 */
	public static final int LM_FOREVER	= (-3650000);

	// Delimiters and keywords used in license source specifications.
	public static final String				LICENSE_SOURCE_SEPARATOR				= "&";
	/**
	 * License text written inline is framed by these markers; both the prefix and the suffix must
	 * be present.
	 */
	public static final String				LICENSE_STRING_PREFIX					= "{{{";
	public static final String				LICENSE_STRING_SUFFIX					= "}}}";
	public static final String				LICENSE_SOURCE_TRUSTED_STORAGE			= "TRUSTED_STORAGE";

	/*
	 * These are a set of FlexLM string length standards.
	 */
	final static public int 				MAX_FEATURE_LENGTH					= 30;
	/**
	 * Length limits in characters, shared by validation code such as FeatureSpecifier.
	 */
	final static public int 				MAX_VER_LENGTH						= 10;
	final static public int 				MAX_CRYPT_LENGTH					= 20;
	final static public int 				MAX_USER_NAME						= 20; 	
	final static public int 				MAX_SERVER_NAME						= 32;
	final static public int 				MAX_DISPLAY_NAME					= 32;
	final static public int 				MAX_VENDORDEF						= 32;
	/**
	 * Equal to Integer.MAX_VALUE.
	 */
	final static public int 				MAX_COUNT							= 2147483647;
	final static public int 				MAX_DAEMON_NAME						= 10;
	final static public int 				MAX_TPM_HOSTID_LEN					= 23;
	/**
	 * Example: four quads of 4 characters each, joined by 3 dashes, give 4*4+3 = 19 characters,
	 * which fits in MAX_TPM_HOSTID_LEN (23).
	 */
	final static public int 				TPM_HOSTID_LEN						= 4;

	// A quad of a TPM hostid is 4 characters followed by a dash.
	final static public int 				TPM_HOSTID_QUAD_LEN					= 5;
	

	// Base value for vendor-defined hostid types.
	final static public int VENDOR_HOSTID_TYPE_BASE						= 1000;
	
}
