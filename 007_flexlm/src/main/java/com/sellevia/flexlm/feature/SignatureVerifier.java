package com.sellevia.flexlm.feature;

import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;
import com.certicom.ecc.util.Conversion;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;
import javax.security.spec.F2mParameterSpec;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;

/**
 * This utility class is used internally by this package to verify ECC signatures.
 * Using the verify method in this class is really simple. All one needs to do is to
 * call the method with the message, signature, HostSecurity and algorithm id.
 * 
 * 
 */
public class SignatureVerifier implements Sendable
{

	static final String idTag = "$Id";

	protected static String providerName;

	// Use basic (ECDSA)
	protected static final String ALGORITHM = "ECDSA";


	/**
	 * Verifies the provided signature
	 * 
	 * @param signed
	 *            the message   
	 * @param signature
	 *            the ECC signature
	 * @param keystore
	 *            the key store
	 * @param algoID
	 *            the algorithm you want to use
	 * 
	 * @return verified the boolean true if verified
	 */
	public static boolean verify( byte[] signed, byte[] signature, HostSecurity keystore, int algoID )
	    throws FlexLmException
	{
		boolean verified = false;

		// This system property is set on every call and affects the whole JVM, not just this
		// verification.
		System.setProperty("JDK_1_3_Compatibility", "YES");

		// The provider is registered once and the result is cached in a static field.
		String providerName = getProviderName();

		if( providerName == null )
		    throw new FlexLmException( -514, 4026 );

		// This is a global configuration object, and it is rewritten on every call before the
		// curve is chosen.
		SystemConfig config = SystemConfig.getConfig(); 
		config.setConformance( 16 );
		config.setPtCompression( 2 );
		config.setFormat( 10 );  

		// Set the curve
		switch( algoID )
		{
		// Algorithm IDs 2 to 4 are the only ones accepted. Any other value fails before the key
		// store is consulted.
		case 2:
			// Curve parameters for this algorithm are supplied explicitly below.
			break;
		case 3:
			config.setCurve( "sect163k1" );
			break;

		case 4:
			config.setCurve( "sect239k1" );
			break;

		default:
			throw new FlexLmException( -515, 4027 );

		}

		// Get the public key from the key store...
		PublicKey pubKey = keystore.getPublicKey( algoID );
		// A key store with no key for this algorithm fails here with its own error code.
		if( pubKey == null )
		    throw new FlexLmException( -515, 4028 );

		// Extract the encoded public key
		byte[] encodedKey = pubKey.getEncoded();

		KeyFactory keyFact = null;
		PublicKey pkey2 = null;
       
		try
		{

			keyFact = KeyFactory.getInstance(ALGORITHM);

			// Algorithm 2 builds the key from raw bytes with explicit F2m parameters. The other
			// algorithms decode a standard X.509 key.
			if (algoID == 2) {
				// Use the old hash truncation for this F2m curve.
				ECDSA.setThreadOldHashTruncate(true);

				// The field degree and the single middle term describe the binary field used with
				// the explicit parameters below.
				int m = 113;
				int ordinal = 2;

				// Middle term of the field's reduction polynomial.
				int[] polyTerms = { 9 };

				F2mParameterSpec spec =
					new F2mParameterSpec(Conversion.HexString2OS("3088250ca6e7c7fe649ce85820f7"),
										 Conversion.HexString2OS("e8bee4d3e2260744188be0e9c723"),
										 Conversion.HexString2OS("10e723ab14d696e6768756151756febf8fcb49a9"),
										 Conversion.HexString2OS("9d73616f35f4ab1407d73562c10f"),
										 Conversion.HexString2OS("a52830277958ee84d1315ed31886"),
										 Conversion.HexString2OS("100000000000000d9ccec8a39e56f"),
										 ordinal,
										 m,
										 polyTerms,
										 "1.3.132.0.4");
   
				ECRawPublicKeySpec pkeyspec = new ECRawPublicKeySpec(encodedKey, spec);

				pkey2 = keyFact.generatePublic(pkeyspec);
			} else {
				X509EncodedKeySpec pkeySpec = new X509EncodedKeySpec(encodedKey);
				pkey2 = keyFact.generatePublic(pkeySpec);
			}
		}
		catch( NoSuchAlgorithmException e )
		{
		    throw new FlexLmException( -515, 4029 );
		}
		catch( InvalidKeySpecException e )
		{
		    throw new FlexLmException( -515, 4030 );
		}

		try
		{
			// Uses the named provider explicitly, since KeyFactory above was looked up without
			// naming one.
			Signature sig = Signature.getInstance( ALGORITHM, providerName );
			sig.initVerify( pkey2 );

			sig.update( signed );

			// A signature that does not match returns false. Only a malformed signature or
			// provider failure throws.
			verified = sig.verify( signature );
		}
		catch( InvalidKeyException e )
		{
		    throw new FlexLmException( -515, 4031 );
		}
		catch( NoSuchProviderException e )
		{
		    throw new FlexLmException( -515, 4032 );
		}
		catch( NoSuchAlgorithmException e )
		{
		    throw new FlexLmException( -515, 4029 );
		}
		catch( SignatureException e )
		{
		    throw new FlexLmException( -515, 4033 );
		}

		return verified;
    
	}

	protected static String getProviderName() {
	// The provider name is cached after the first call. The check-then-set is not synchronised, so
	// two threads may register a provider concurrently.
	if ( providerName != null )
	    return providerName;
	Certicom p = new Certicom();
	// A negative result means the provider was already installed. Its name is used either way.
	int j = Security.addProvider( p );
	if( j < 0 ) {
		// The provider was already installed; nothing else to do.
		}
	providerName = p.getName();
	return providerName;
    }

   /**
    * utility method to print to console
    * 
    * @param b
    *            the byte[] to print
    */
   public static void printHex(byte[] b)
   {
      for (int k=0; k<b.length; k++) {
	  // Bytes are shown as unsigned hex without zero padding. For example, 0x05 prints as "5" and
	  // -1 prints as "ff".
	  System.out.print(Integer.toString(0xff & b[k],16));
	  System.out.print(" ");
      }
   }

   public static void printLabeledHex(String labelit, byte[] b)
   {
       System.out.print(labelit + " = { ");
       printHex(b);
       System.out.println(" }");
   }

}
