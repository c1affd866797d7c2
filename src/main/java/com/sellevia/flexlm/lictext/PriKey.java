package com.sellevia.flexlm.lictext;

import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;
import com.certicom.ecc.util.Conversion;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;

import java.security.Security;

public class PriKey implements FlexlmConstants
{

	static final String CVSId = "$Id";

//  The Certicom toolkit provides the ECC algorithm.
//  certicomName holds the name of the loaded Certicom provider and
//  signatureAlgorithmName the signature algorithm used for verification.
	
	protected static String certicomName;
	protected static final String signatureAlgorithmName = "ECDSA";

//  Returns true if the signature verifies for the data with the vendor's
//  public key of the given key pair.
	public static boolean pubkeyVerify(byte[] a_uiHdr, byte[] a_pSignatureData, VendorInfo vendorInfo, int keyPair) throws FlexlmException
	{
        // This system property is set before the Certicom provider is loaded on every call.
        System.setProperty("JDK_1_3_Compatibility", "YES");
		
		// After each verification the finally block removes the provider and clears certicomName,
		// so every call installs the provider again.
		initCerticom();
		
//		Insure that certicom provider was loaded
		if(certicomName == null)
		{
			throw new FlexlmException(-514,4026);	// Certicom init failed
		}
		
		SystemConfig certicomSystemConfig = SystemConfig.getConfig();
		// These global SystemConfig settings apply to all key pairs; only the curve differs by key
		// pair.
		certicomSystemConfig.setConformance(16);
		certicomSystemConfig.setPtCompression(2); 
		certicomSystemConfig.setFormat(10);
		
		// Only key pairs 2, 3 and 4 are supported; any other value is rejected before the public
		// key is looked up.
		switch (keyPair)
		{
			// Key pair 2 sets no named curve; its curve parameters are given explicitly further
			// down.
			case 2:
				break;
			
			case 3:
				certicomSystemConfig.setCurve("sect163k1");
				break;
			
			case 4:
				certicomSystemConfig.setCurve("sect239k1");
				break;

			default:
		  throw new FlexlmException(-515, 4027);
		}

		java.security.PublicKey pubKey = vendorInfo.getPublicKey(keyPair);
		if(pubKey == null)
		{
		  throw new FlexlmException(-515, 4028);
		}

		// The next set of methods are used to setup and verify the signature.
		
		byte[] encodedKey = pubKey.getEncoded();

		java.security.PublicKey publicKey = null;
		javax.security.spec.ECRawPublicKeySpec pubKeyRawSpec = null;
		java.security.spec.X509EncodedKeySpec pubKeySpecification = null;

		java.security.Signature sig = null;
		try
		{

			java.security.KeyFactory keyFactory = java.security.KeyFactory
					.getInstance(signatureAlgorithmName);

			// key pair 2 uses a raw key on an explicitly given curve
			if(keyPair ==  2)
			{
				// This setting applies only to key pair 2 and is made before that key is built.
				ECDSA.setThreadOldHashTruncate(true);


				int[] coFactor = { 9 };
				String fieldRepresentation = "1.3.132.0.4";
				javax.security.spec.F2mParameterSpec m_curve163Field = new javax.security.spec.F2mParameterSpec(

						Conversion
								.HexString2OS("3088250ca6e7c7fe649ce85820f7"),
						Conversion
								.HexString2OS("e8bee4d3e2260744188be0e9c723"),
						Conversion
								.HexString2OS("10e723ab14d696e6768756151756febf8fcb49a9"),
						Conversion
								.HexString2OS("9d73616f35f4ab1407d73562c10f"),
						Conversion
								.HexString2OS("a52830277958ee84d1315ed31886"),
						Conversion
								.HexString2OS("100000000000000d9ccec8a39e56f"),
						2,
						113,
						coFactor, fieldRepresentation);

				// The raw encoded key bytes are paired with the explicit curve instead of being
				// read as X.509.
				pubKeyRawSpec = new javax.security.spec.ECRawPublicKeySpec(
					encodedKey, m_curve163Field);

				publicKey = keyFactory.generatePublic(pubKeyRawSpec);

			}
			else // keypair = 3 or keypair = 4
			{

				// Key pairs 3 and 4 expect the public key in X.509 encoding.
				pubKeySpecification = new java.security.spec.X509EncodedKeySpec(
					encodedKey);

				publicKey = keyFactory.generatePublic(pubKeySpecification);

			}

			// The Certicom provider is named explicitly so that ECDSA resolves to it and not to
			// another installed provider.
			sig = java.security.Signature.getInstance(signatureAlgorithmName,
					certicomName);

			sig.initVerify(publicKey);

			sig.update(a_uiHdr);

			// A signature that does not match returns false; only failures in setup or in the
			// signature engine throw.
			return sig.verify(a_pSignatureData);
		}
		catch (java.security.NoSuchAlgorithmException err)
		{
		  throw new FlexlmException(-515, 4029);
		}
			
		catch(java.security.spec.InvalidKeySpecException err)
		{
		  throw new FlexlmException(-515, 4030);
		}
		
		catch(java.security.InvalidKeyException err)
		{
		  throw new FlexlmException(-515, 4031);
		}
		catch(java.security.NoSuchProviderException err)
		{
		  throw new FlexlmException(-515, 4032);
		}
		catch(java.security.SignatureException err)
		{
		  throw new FlexlmException(-515, 4033);
		}
	
		finally
		{			
			// Runs on every outcome, including a normal return and each thrown exception.
			Security.removeProvider(certicomName);
			certicomName = null;
	    	}
	}
	
	//Initialize Certicom provider/front end
	//Returns the Certicom provider name
	protected static String initCerticom() 
	{
		// Returns the cached name while the provider is still considered loaded.
		if (certicomName != null)
			return certicomName;
		Certicom certicom = new Certicom();
		// A negative result means a provider with this name is already installed; the name is
		// recorded either way.
		if (Security.addProvider(certicom) < 0){}
			// < 0 means the provider is already installed, which is still ok
		certicomName = certicom.getName();
		return certicomName;
	}
	

	/**********************************************
	**
	**      Diagnostic code.
	**
	**********************************************/


	/*
	**  Print a series of bytes.
	*/
	public static void printBytes( byte[] ba )
	{
	  // Each byte is masked with 0xff so it prints as 0 to ff instead of a negative number.
	  // Leading zeros are dropped, so 0x0a prints as "a".
	  for ( int i = 0; i < ba.length; ++i )
	  {
	    System.out.print( Integer.toString( ba[i]&0xff, 16 ) );
	    System.out.print( " " );
	  }
	}

	public static void printBytes( String label, byte[] ba )
	{
	  System.out.print( label + " = { " );
	  printBytes( ba );
	  System.out.println( " }" );
	}

	
}
