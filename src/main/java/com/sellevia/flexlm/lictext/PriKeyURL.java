/*
 * Verifies an ECDSA signature over a byte array with a vendor's public key, using Certicom
 * provider classes loaded at run time through a URLClassLoader built from caller-supplied URLs.
 * pubkeyVerify first calls initCerticomFromPropertiesFile, which creates the loader, registers the
 * provider and caches its name in the static certicomName. It then configures the Certicom
 * SystemConfig by reflection and builds the public key: a raw key on an explicitly given curve for
 * key pair 2, or an X.509 encoding for key pairs 3 and 4. Finally it verifies with the cached
 * provider. The static newCL and certicomName persist across calls, and each failure becomes a
 * FlexlmException with its own code.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Provider;
import java.security.Security;

public class PriKeyURL implements FlexlmConstants, FlexlmInternalConstants
{
	// Returns true if the signature verifies for the data with the vendor's public key
	// of the given key pair, using the Certicom classes loaded from the given URLs.
	public static boolean pubkeyVerify(byte[] a_uiHdr, byte[] a_pSignatureData, VendorInfo vendorInfo, int keyPair, URL[] urls) throws FlexlmException
	{
        // The property is set before any Certicom class is loaded or configured.
        System.setProperty("JDK_1_3_Compatibility", "YES");
		
		// initCerticomFromPropertiesFile throws on any failure, so this branch is reached only if
		// the provider's getName returned null.
		if( (initCerticomFromPropertiesFile(urls)) == null)
		{
			throw new FlexlmException(-514,4084);	// Certicom init failed
		}

		// Key pair 2 leaves curveName null; its curve is supplied explicitly when the key is
		// built, so setCurve is skipped for it below.
		String curveName = null;
		switch (keyPair)
		{
			case 2:
				break;

			case 3:
				curveName = "sect163k1";
				break;

			case 4:
				curveName = "sect239k1";
				break;

			default:
		  throw new FlexlmException(-515, 4085);
		}

		// Configure the Certicom SystemConfig through reflection
		try
		{
			// The loader normally exists already from initCerticomFromPropertiesFile; it is
			// rebuilt here only if it is missing.
			if ( newCL == null )
			{
				newCL = new URLClassLoader(urls,null);
			}
			Class configClass = newCL.loadClass("com.certicom.ecc.system.SystemConfig");
			Method getConfig = configClass.getMethod("getConfig", new Class[0]);
			Object config = getConfig.invoke(null, new Object[0]);
			if (keyPair != 2)
			{
				Method setCurve = configClass.getMethod("setCurve", new Class[] { String.class });
				setCurve.invoke(config, new Object[] { curveName });
			}
			// These are static fields, so the argument given to getInt is ignored; their values
			// are forwarded to the matching setters.
			Field sbField = configClass.getField("SB");
			Field compressedField = configClass.getField("COMPRESSED");
			Field rawField = configClass.getField("RAW");
			Method setConformance = configClass.getMethod("setConformance", new Class[] { Integer.TYPE });
			setConformance.invoke(config, new Object[] { Integer.valueOf(sbField.getInt(configClass)) });
			Method setPtCompression = configClass.getMethod("setPtCompression", new Class[] { Integer.TYPE });
			setPtCompression.invoke(config, new Object[] { Integer.valueOf(compressedField.getInt(configClass)) });
			Method setFormat = configClass.getMethod("setFormat", new Class[] { Integer.TYPE });
			setFormat.invoke(config, new Object[] { Integer.valueOf(rawField.getInt(configClass)) });
		}
		catch(ClassNotFoundException err)
		{
		  throw new FlexlmException(-515, 4087);
		}
		catch(SecurityException err)
		{
		  throw new FlexlmException(-515, 4088);
		}
		catch(NoSuchMethodException err)
		{
		  throw new FlexlmException(-515, 4089);
		}
		catch(IllegalArgumentException err)
		{
		  throw new FlexlmException(-515, 4090);
		}
		catch(IllegalAccessException err)
		{
		  throw new FlexlmException(-515, 4091);
		}
		catch(InvocationTargetException err)
		{
		  throw new FlexlmException(-515, 4092);
		}
		catch(NoSuchFieldException err)
		{
		  throw new FlexlmException(-515, 4093);
		}

		// A missing key for this pair is reported as 4094, before any key decoding is tried.
		java.security.PublicKey pubKey = vendorInfo.getPublicKey(keyPair);
		if(pubKey == null)
		{
		  throw new FlexlmException(-515, 4094);
		}

		// The next set of methods are used to setup and verify the signature.

		byte[] encodedKey = pubKey.getEncoded();
		java.security.PublicKey publicKey = null;
		java.security.spec.X509EncodedKeySpec pubKeySpecification = null;

		Object o = null;
		
		try
		{
			// No provider name is given, so every registered provider is searched, including the
			// Certicom one installed above.
			java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance(signatureAlgorithmName);

			// key pair 2 uses a raw key on an explicitly given curve
			if(keyPair ==  2)
			{
				try
				{
					if ( newCL == null )
					{
						newCL = new URLClassLoader(urls,null);
					}
					
					Class clas = newCL.loadClass("com.certicom.ecc.scheme.ECDSA");
					Method m = clas.getMethod("setThreadOldHashTruncate", new Class[] { Boolean.TYPE });
					// setThreadOldHashTruncate is static, so the invoke target is ignored and only
					// the Boolean argument matters.
					m.invoke(clas, new Object[] { Boolean.TRUE });

					int m_f1 = 2;
					int m_f2 = 113;

					int[] coFactor = { 9 };
					String fieldRepresentation = "1.3.132.0.4";

					clas = newCL.loadClass("com.certicom.ecc.util.Conversion");
					m = clas.getMethod("HexString2OS", new Class[] { String.class });

					Object m_p = m.invoke(clas, new Object[] { "3088250ca6e7c7fe649ce85820f7" });

					Object m_a = m.invoke(clas, new Object[] { "e8bee4d3e2260744188be0e9c723" });

					Object m_b = m.invoke(clas, new Object[] { "10e723ab14d696e6768756151756febf8fcb49a9" });

					Object m_basePoint = m.invoke(clas, new Object[] { "9d73616f35f4ab1407d73562c10f" });

					Object m_seed = m.invoke(clas, new Object[] { "a52830277958ee84d1315ed31886" });

					Object m_order = m.invoke(clas, new Object[] { "100000000000000d9ccec8a39e56f" });

					Class curve163Field = newCL.loadClass("javax.security.spec.F2mParameterSpec");

					// getConstructor needs the exact declared parameter types: six byte arrays,
					// two ints, an int array and a String.
					Constructor factory = curve163Field.getConstructor(new Class[] { byte[].class, 
						byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, Integer.TYPE,
						Integer.TYPE, int[].class, fieldRepresentation.getClass() });
				
					o = factory.newInstance(new Object [] { m_p,m_a,m_b,m_basePoint,
						m_seed,m_order, Integer.valueOf(m_f1), Integer.valueOf(m_f2), 
						coFactor, fieldRepresentation});

					// The ECRawPublicKeySpec constructor is looked up by its declared
					// ECParameterSpec parameter type, and the F2mParameterSpec instance built
					// above is passed as that argument.
					Class ecRawPKeyspecclass = newCL.loadClass("javax.security.spec.ECParameterSpec");
					
					Class YenKeyfactoryDataClass = newCL.loadClass("javax.security.spec.ECRawPublicKeySpec");

					factory = YenKeyfactoryDataClass.getConstructor(new Class[] { byte[].class , 
						ecRawPKeyspecclass });

					Object rawpub = factory.newInstance( new Object[] { encodedKey , o } );

					// The loader's parent is null, so it delegates java.* types to the bootstrap
					// loader; the KeySpec interface is therefore the same one this class sees,
					// which lets the cast succeed.
					publicKey = keyFactory.generatePublic((java.security.spec.KeySpec) rawpub);
				}
				catch(java.security.spec.InvalidKeySpecException err)
				{
				  // Key-spec errors on this raw path get 4099; the X.509 path for key pairs 3 and
				  // 4 reports them as 4096 in the outer catch.
				  throw new FlexlmException(-515, 4099);
				}
				catch(ClassNotFoundException err)
				{
				  throw new FlexlmException(-515, 4100);
				}
				catch(SecurityException err)
				{
				  throw new FlexlmException(-515, 4101);
				}
				catch(NoSuchMethodException err) 
				{
				  throw new FlexlmException(-515, 4102);
				}
				catch(IllegalArgumentException err) 
				{
				  throw new FlexlmException(-515, 4103);
				}
				catch(IllegalAccessException err) 
				{
				  throw new FlexlmException(-515, 4104);
				}
				catch(InvocationTargetException err)
				{
				  throw new FlexlmException(-515, 4105);
				}
				catch(InstantiationException err)
				{
				  throw new FlexlmException(-515, 4106);
				}
			}
			else
			{
				pubKeySpecification = new java.security.spec.X509EncodedKeySpec(encodedKey);
				publicKey = keyFactory.generatePublic(pubKeySpecification);
			}
		}
		catch (java.security.NoSuchAlgorithmException err)
		{
		  throw new FlexlmException(-515, 4095);
		}
			
		catch(java.security.spec.InvalidKeySpecException err)
		{
		  throw new FlexlmException(-515, 4096);
		}

		java.security.Signature sig;

		try
		{
			// Naming the provider pins verification to the Certicom implementation even if other
			// providers also offer ECDSA.
			sig = java.security.Signature.getInstance(signatureAlgorithmName,certicomName);

			sig.initVerify(publicKey);

			sig.update(a_uiHdr);

			// A well-formed signature that does not match yields false; a malformed signature is
			// reported as SignatureException, code 4110.
			return sig.verify(a_pSignatureData);
		}
		catch(java.security.NoSuchProviderException err)
		{
		  throw new FlexlmException(-515, 4107);
		}
		catch(java.security.NoSuchAlgorithmException err)
		{
		  throw new FlexlmException(-515, 4108);
		}
		catch(java.security.InvalidKeyException err)
		{
		  throw new FlexlmException(-515, 4109);
		}
		
		catch(java.security.SignatureException err)
		{
		  throw new FlexlmException(-515, 4110);
		}
	}

	static final String CVSId = "$Id";

	// Loads the Certicom classes from the given URLs
	protected static ClassLoader newCL;

	/**
	 * Once set, the name is never cleared in this class, so the provider stays registered and
	 * later calls skip initialization.
	 */
	protected static String certicomName;
	protected static final String signatureAlgorithmName = "ECDSA";

	//Initialize Certicom provider/front end from the given URLs
	//Returns the Certicom provider name
	protected static String initCerticomFromPropertiesFile(URL[] urls) throws FlexlmException
	{
try
{
		// The cached name short-circuits initialization, and the loader from the first call stays
		// in newCL.
		if (certicomName != null)
			return certicomName;

			// With a null parent, the Certicom classes and the javax.security.spec classes used
			// above must be found through the given URLs.
			newCL = new URLClassLoader(urls,null);
							
			Class cls;
			Object o;
			
			cls = newCL.loadClass("com.certicom.ecc.jcae.Certicom");
			o = cls.newInstance();

			Method m1 = cls.getMethod("getName", new Class[0]);

			// addProvider returns -1 when a provider of that name is already installed; that
			// result is ignored, and the name is read either way.
			if (Security.addProvider((Provider)o) < 0) { }
				// < 0 means the provider is already installed, which is still ok

			certicomName = (String)m1.invoke(o, new Object[0]);
}
catch ( Exception e )
{
	// Every loading, instantiation or reflection failure is reduced to the same code that
	// pubkeyVerify uses for a null name.
	throw new FlexlmException(-514,4084);	// Certicom init failed
}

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
	  // Bytes print as unpadded lowercase hex, so 0x0A prints "a" and -1 prints "ff" because of
	  // the 0xff mask.
	  for ( int i = 0; i < ba.length; ++i )
	  {
	    System.out.print( Integer.toString( ba[i]&0xff, 16 ) );
	    System.out.print( " " );
	  }
	}

	public static void printBytes( String label, byte[] ba )
	{
	  // The label and braces wrap the bytes on one line, e.g. "key = { a ff  }".
	  System.out.print( label + " = { " );
	  printBytes( ba );
	  System.out.println( " }" );
	}
}
