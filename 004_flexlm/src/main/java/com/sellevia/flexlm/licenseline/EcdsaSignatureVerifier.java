/*
 * Checks an ECDSA signature over license data against the vendor public key held by the
 * LicenseContext. verifySignature first gets the provider name from getProviderName, which
 * registers the Certicom provider once and caches its name in the static field. It then configures
 * SystemConfig and picks a curve from keySize. Next it rebuilds the vendor key from its encoded
 * bytes and runs the JCA Signature steps initVerify, update and verify. A missing provider or key,
 * an unsupported size, or any checked JCA failure becomes a LicenseException with its own code;
 * printBytes and printLabeledBytes print byte arrays as hex to standard output.
 */
package com.sellevia.flexlm.licenseline;

import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;
import com.certicom.ecc.util.Conversion;

import com.sellevia.flexlm.LicenseContext;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.LicenseKeyType;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;
import javax.security.spec.F2mParameterSpec;

/**
 * Object to verify ECDSA signatures with the Certicom provider.
 */
public class EcdsaSignatureVerifier implements LicenseKeyType {
   static final String revisionId = "$Id"; //$NON-NLS-1$
   
   // These are initialized on first use
   protected static String providerName;   
   
   protected static final String ALGORITHM_NAME = "ECDSA";   //$NON-NLS-1$
   
   /**
    * Verifies the ECDSA signature of the data with the vendor public key
    * for the given key type.
    */
   public static boolean verifySignature(byte data[],
                                         byte signature[],
                                         LicenseContext context, 
                                         int keySize) 
                                            throws LicenseException{

      java.security.Signature sig;

      System.setProperty("JDK_1_3_Compatibility", "YES"); //$NON-NLS-1$ //$NON-NLS-2$
      
      // This local hides the static field of the same name; getProviderName fills that field on
      // its first call, so later calls reuse the cached name.
      String providerName = getProviderName();
      if (providerName == null) {
         throw new LicenseException(-514,
                                    4026);
      }

      // The conformance, point-compression and format settings go on the object from
      // SystemConfig.getConfig before the curve is chosen and before any key is built.
      SystemConfig config = SystemConfig.getConfig();
      config.setConformance(16);
      config.setPtCompression(2);
      config.setFormat(10);

      // keySize picks the curve: 4 gives sect239k1, 3 gives sect163k1, and 2 sets none here; any
      // other value, such as 1 or 5, throws before the vendor key is fetched.
      switch (keySize)
      {
      case 4:
         config.setCurve("sect239k1");        //$NON-NLS-1$
         break;
      case 3:
         config.setCurve("sect163k1");        //$NON-NLS-1$
         break;
      case 2:
         // the curve parameters are passed with the key below
         break;
      default:
         throw new LicenseException(-515,
                                    4027);
      }
      PublicKey vendorKey = context.getPublicKey(keySize);
      if (vendorKey == null) {
         throw new LicenseException(-515,
                                    4028);
      }
      
      // For size 2 these bytes are read below as a raw key with explicit curve parameters; for
      // sizes 3 and 4 they are read as an X.509 encoding.
      byte[] keyData = vendorKey.getEncoded();
      
      PublicKey pubkey = null;
      KeySpec keyspec = null;

      try {
         // The KeyFactory is requested by algorithm name alone, while the Signature below names
         // the provider explicitly.
         KeyFactory kf = KeyFactory.getInstance(ALGORITHM_NAME);

         switch (keySize)
         {
         case 2:
            // This switch is turned on only in the size-2 branch, and nothing in this method turns
            // it back off.
            ECDSA.setThreadOldHashTruncate(true);
            int[] FieldID_params = {9};
                         
            // explicit parameters of the 113-bit binary curve with OID 1.3.132.0.4
            F2mParameterSpec params = new F2mParameterSpec(
               Conversion.HexString2OS("3088250ca6e7c7fe649ce85820f7"), 
               Conversion.HexString2OS("e8bee4d3e2260744188be0e9c723"), 
               Conversion.HexString2OS("10e723ab14d696e6768756151756febf8fcb49a9"), 
               Conversion.HexString2OS("9d73616f35f4ab1407d73562c10f"), 
               Conversion.HexString2OS("a52830277958ee84d1315ed31886"), 
               Conversion.HexString2OS("100000000000000d9ccec8a39e56f"), 
               2, 113, FieldID_params, "1.3.132.0.4");
            
            keyspec = new ECRawPublicKeySpec(keyData, params);

            break;
         default:
            keyspec = 
               new X509EncodedKeySpec(keyData);
            break;
         }

         pubkey = kf.generatePublic(keyspec);
         sig = Signature.getInstance(ALGORITHM_NAME, providerName);
         
         sig.initVerify(pubkey);
         sig.update(data);
         // A signature that does not match returns false, while a malformed one raises
         // SignatureException, which is mapped below.
         return sig.verify(signature);
         
      } catch (NoSuchAlgorithmException e) {
         // Each checked exception maps to its own second code and drops the cause.
         throw new LicenseException(-515,
                                    4029);
      } catch (InvalidKeySpecException e) {
         throw new LicenseException(-515,
                                    4030);
      } catch (InvalidKeyException e) {
         throw new LicenseException(-515,
                                    4031);
      } catch (NoSuchProviderException e) {
         throw new LicenseException(-515,
                                    4032);
      } catch (SignatureException e) {
         throw new LicenseException(-515,
                                    4033);
      }
   }
   
   protected static String getProviderName() {
      if (providerName != null) {
         return providerName;
      }
      // A new provider instance is built and added; if a provider with the same name is already
      // installed, addProvider returns -1, and the name taken from this instance is still the one
      // cached.
      Provider p = new com.certicom.ecc.jcae.Certicom();
      int result = java.security.Security.addProvider(p);
      if (result < 0) {
         // Provider might already be installed
      }
      providerName = p.getName();
      return providerName;
   }  
   
    public static void printBytes(byte[] b) {
        // for debugging
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns a signed byte into 0–255, so -1 prints "ff"; there is no
            // zero padding, so 0x0a prints "a".
            System.out.print(Integer.toString(b[i] & 0xff, 16));
            System.out.print(" ");
        }
    }

    public static void printLabeledBytes(String label, byte[] b) {
        // for debugging
        System.out.print(label + " = { ");
        // The output is one line, for example "key = { 1 ff  }", because printBytes leaves a space
        // after each byte.
        printBytes(b);
        System.out.println(" }");
    }
 }
