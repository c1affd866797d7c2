/*
 * Checks an ECDSA signature over a byte array against a public key that HostSecurity supplies,
 * using a provider and curve settings loaded by reflection from a class path the caller gives.
 * verifySignature first calls registerProvider, which builds the shared static class loader,
 * installs the provider and caches its name in the static providerName. It then configures the
 * library's SystemConfig for the key type, rebuilds the public key in a form the KeyFactory
 * accepts, and runs a Signature verification. Each reflection or JCA failure becomes a
 * FlexLmException with its own second code. printHex and printNamedHex dump bytes to standard
 * output.
 */
package com.sellevia.flexlm.feature;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import com.sellevia.flexlm.FlexLmException;
import com.sellevia.flexlm.HostSecurity;
import com.sellevia.flexlm.Sendable;

/**
* Verifies ECDSA signatures using the Certicom elliptic curve library, which is loaded by reflection.
*/
public class EcdsaVerifier implements Sendable, com.sellevia.flexlm.util.Constants {
	static final String idTag = "$Id";

	/**
	 * Cached after the first successful registerProvider call and returned from then on, so later
	 * calls never reload the provider and the class path of the first call is the one that counts.
	 */
	protected static String providerName; // the Certicom provider to use.
	protected static final String algorithmName = "ECDSA";

	/**
	 * Created with a null parent, so library classes resolve only from the given URLs and not from
	 * the application class path.
	 */
	static protected ClassLoader classLoader;

	/**
	 * Verifies a signature over the given data with the public key of the given key type.
	 *
	 * @param data
	 *            The signed data.
	 * @param assertion
	 *            The signature to check.
	 * @param hostSecurity
	 *            Supplies the public key for the key type.
	 * @param keyType
	 *            The key type (2, 3 or 4).
	 * @param classPath
	 *            Where the Certicom classes are loaded from.
	 * @return true if the signature is verified, false otherwise.
	 * @exception FlexLmException
	 *                If the verification cannot be performed.
	 */
	static public boolean verifySignature(byte[] data, byte[] assertion, HostSecurity hostSecurity, int keyType,
			URL[] classPath) throws FlexLmException {
		boolean rval = false;
		// A system property is JVM-wide, so this setting stays in effect for all other code in the
		// process after the first call.
		System.setProperty("JDK_1_3_Compatibility", "YES");
		// This local shadows the static field of the same name; the result of registerProvider is
		// what the Signature lookup below uses.
		String providerName = registerProvider(classPath);
		if (providerName == null)
			throw new FlexLmException(-514, 4084);
		String HostId = null;
		// Key type 2 leaves HostId null because its curve is given explicitly later; types 3 and 4
		// pick a named curve; any other value fails here, before SystemConfig is touched.
		switch (keyType) {
		case 2:
			break;
		case 3:
			HostId = "sect163k1";
			break;
		case 4:
			HostId = "sect239k1";
			break;
		default:
			throw new FlexLmException(-515, 4085);
		}

		// initialize Certicom ECC library.
		try {
			if (classLoader == null)
				classLoader = new URLClassLoader(classPath, null);

			Class sysClass = classLoader.loadClass("com.certicom.ecc.system.SystemConfig");
			Method m = sysClass.getMethod("getConfig");
			Object config = m.invoke(null);
			// Type 2 skips setCurve because its curve parameters travel inside the key spec built
			// below.
			if (keyType != 2) {
				m = sysClass.getMethod("setCurve", new Class[] {String.class});
				m.invoke(config, new Object[] {HostId});
			}
			Field cSB;
			cSB = sysClass.getField("SB");
			Field cPC;
			cPC = sysClass.getField("COMPRESSED");
			Field cF;
			cF = sysClass.getField("RAW");

			m = sysClass.getMethod("setConformance", new Class[] {int.class});
			// For a static field the object passed to getInt is ignored, so passing the Class
			// object works as well as null would.
			m.invoke(config, new Object[] {Integer.valueOf(cSB.getInt(sysClass))});

			m = sysClass.getMethod("setPtCompression", new Class[] {int.class});
			m.invoke(config, new Object[] {Integer.valueOf(cPC.getInt(sysClass))});

			m = sysClass.getMethod("setFormat", new Class[] {int.class});
			m.invoke(config, new Object[] {Integer.valueOf(cF.getInt(sysClass))});
		} catch (ClassNotFoundException ex) {
			throw new FlexLmException(-515, 4087);
		} catch (SecurityException ex) {
			throw new FlexLmException(-515, 4088);
		} catch (NoSuchMethodException ex) {
			throw new FlexLmException(-515, 4089);
		} catch (IllegalArgumentException ex) {
			throw new FlexLmException(-515, 4090);
		} catch (IllegalAccessException ex) {
			throw new FlexLmException(-515, 4091);
		} catch (InvocationTargetException ex) {
			throw new FlexLmException(-515, 4092);
		} catch (NoSuchFieldException ex) {
			throw new FlexLmException(-515, 4093);
		}

		PublicKey pub_key;
		pub_key = hostSecurity.getPublicKey(keyType);
		if (pub_key == null)
			throw new FlexLmException(-515, 4094);
		byte[] pub_key_w0;
		// These encoded bytes are handed on as raw key bytes for type 2, and parsed as an X.509
		// key encoding for the other types.
		pub_key_w0 = pub_key.getEncoded();

		PublicKey pub;
		KeyFactory pub_fact = null;
		try {
			// Unlike the Signature below, this lookup names no provider, so the first installed
			// provider in preference order that supports the algorithm builds the key.
			pub_fact = KeyFactory.getInstance(algorithmName);
			switch (keyType) {
			case 2: {
				try {
					// build the raw key spec for the fixed curve parameters below
					if (classLoader == null)
						classLoader = new URLClassLoader(classPath, null);
					Class ecdsaClass = classLoader.loadClass("com.certicom.ecc.scheme.ECDSA");
					Method sopm = ecdsaClass.getMethod("setThreadOldHashTruncate", new Class[] {boolean.class});
					sopm.invoke(ecdsaClass, new Object[] {Boolean.TRUE});
					int[] cofactor = new int[1];
					cofactor[0] = 0x9;
					String HostId23 = "1.3.132.0.4";
					Class conversionClass = classLoader.loadClass("com.certicom.ecc.util.Conversion");
					Method HexS2OSm = conversionClass.getMethod("HexString2OS", new Class[] {String.class});
					Object hex_f = HexS2OSm.invoke(conversionClass, new Object[] {"3088250ca6e7c7fe649ce85820f7"});
					Object hex_a = HexS2OSm.invoke(conversionClass, new Object[] {"e8bee4d3e2260744188be0e9c723"});
					Object hex_b = HexS2OSm.invoke(conversionClass, new Object[] {"10e723ab14d696e6768756151756febf8fcb49a9"});
					Object hex_g = HexS2OSm.invoke(conversionClass, new Object[] {"9d73616f35f4ab1407d73562c10f"});
					Object hex_s = HexS2OSm.invoke(conversionClass, new Object[] {"a52830277958ee84d1315ed31886"});
					Object hex_r = HexS2OSm.invoke(conversionClass, new Object[] {"100000000000000d9ccec8a39e56f"});
					Class f2mClass = classLoader.loadClass("javax.security.spec.F2mParameterSpec");
					Constructor f2mConst = f2mClass.getConstructor(new Class[] {byte[].class, byte[].class, byte[].class,
							byte[].class, byte[].class, byte[].class, int.class, int.class, int[].class, String.class});
					// The arguments must stay in the order of the constructor signature looked up
					// above: six octet strings, then two ints, the cofactor array and the
					// identifier string.
					Object f2msp = f2mConst.newInstance(
							new Object[] {hex_f, hex_a, hex_b, hex_g, hex_s, hex_r, Integer.valueOf(2), Integer.valueOf(113),
									cofactor, HostId23});
					Class ecspClass = classLoader.loadClass("javax.security.spec.ECParameterSpec");
					Class ecdspClass = classLoader.loadClass("javax.security.spec.ECRawPublicKeySpec");
					Constructor ecdspConst = ecdspClass.getConstructor(new Class[] {byte[].class, ecspClass});
					// The cast to KeySpec lets generatePublic accept an object whose class comes
					// from the separate loader.
					KeySpec ecdsp = (KeySpec) ecdspConst.newInstance(new Object[] {pub_key_w0, f2msp});
					pub = pub_fact.generatePublic(ecdsp);
				} catch (InvalidKeySpecException ex) {
					throw new FlexLmException(-515, 4099);
				} catch (ClassNotFoundException ex) {
					throw new FlexLmException(-515, 4100);
				} catch (SecurityException ex) {
					throw new FlexLmException(-515, 4101);
				} catch (NoSuchMethodException ex) {
					throw new FlexLmException(-515, 4102);
				} catch (IllegalArgumentException ex) {
					throw new FlexLmException(-515, 4103);
				} catch (IllegalAccessException ex) {
					throw new FlexLmException(-515, 4104);
				} catch (InvocationTargetException ex) {
					throw new FlexLmException(-515, 4105);
				} catch (InstantiationException ex) {
					throw new FlexLmException(-515, 4106);
				}
			}
				break;
			default:
				X509EncodedKeySpec pub_spec = new X509EncodedKeySpec(pub_key_w0);
				pub = pub_fact.generatePublic(pub_spec);
				break;
			}
		} catch (NoSuchAlgorithmException nsaex) {
			throw new FlexLmException(-515, 4095);
		} catch (InvalidKeySpecException ikse) {
			throw new FlexLmException(-515, 4096);
		}

		try {
			// Naming the provider ties verification to the registered library and not to whatever
			// provider Security would pick first.
			Signature verify = Signature.getInstance(algorithmName, providerName);
			verify.initVerify(pub);
			verify.update(data);
			// A signature that does not match makes verify return false; only a signature that
			// cannot be processed throws, and that is reported as 4110.
			rval = verify.verify(assertion);
		} catch (NoSuchProviderException nspex) {
			throw new FlexLmException(-515, 4107);
		} catch (NoSuchAlgorithmException nsaex) {
			throw new FlexLmException(-515, 4108);
		} catch (InvalidKeyException ikex) {
			throw new FlexLmException(-515, 4109);
		} catch (java.security.SignatureException sigex) {
			throw new FlexLmException(-515, 4110);
		}

		return rval;
	}

	protected static String registerProvider(URL[] classPath) throws FlexLmException {
		try {
			if (providerName != null)
				return providerName;
			// Each new registration replaces any earlier loader, which verifySignature then reuses
			// for its reflective calls.
			classLoader = new URLClassLoader(classPath, null);
			Class cClass = classLoader.loadClass("com.certicom.ecc.jcae.Certicom");
			Object certicom = cClass.newInstance();
			Method gName = cClass.getMethod("getName");
			/* returns -1 if the provider is already installed */
			if (Security.addProvider((Provider) certicom) < 0) {
			}
			// Because the empty branch ignores a provider that is already installed, the name is
			// still read and cached in that case.
			providerName = (String) gName.invoke(certicom);
		} catch (Exception e) {
			throw new FlexLmException(-514, 4084);
		}
		return providerName;
	}

	static public void printHex(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff prints the byte as unsigned, so -1 shows as "ff" and not "-1";
			// there is no zero padding, so 0x0a prints as "a".
			System.out.print(Integer.toString(b[i] & 0xff, 16) + " ");
		}
	}

	static public void printNamedHex(String s, byte[] b) {
		System.out.print(s + " = { ");
		printHex(b);
		System.out.println(" }");
	}
}
