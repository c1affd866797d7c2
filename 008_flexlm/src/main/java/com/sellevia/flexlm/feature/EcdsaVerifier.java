/*
 * Checks a signature over a message against an elliptic-curve public key, using the Certicom JCA
 * provider. A static initializer fills a table of decoded strings, and later code reads it by
 * fixed index for the algorithm name, the curve names, the curve parameters and a system property.
 * verifySignature first registers the provider and sets the global SystemConfig defaults and the
 * curve for the int algorithm code. It then rebuilds the key from the KeyProvider, either as a raw
 * F2m point for code 2 or as X.509 bytes, and runs Signature verification. Once a call reaches
 * that last step, the provider is removed and its cached name cleared, so the next call registers
 * a fresh instance.
 */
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

import com.sellevia.flexlm.Describable;
import com.sellevia.flexlm.KeyProvider;
import com.sellevia.flexlm.LicenseException;

/**
 * Verifies ECDSA signatures using the Certicom ECC provider.
 *
 * Usage: result = EcdsaVerifier.verifySignature(data, signature, keyProvider, algorithm)
 *
 */
public class EcdsaVerifier implements Describable
{
    /**
     * Taken from table entry 1 in the static initializer.
     */
    static final String keyFormat;
    /**
     * Cached name of the registered provider; null makes registerProvider create and add a new
     * Certicom instance.
     */
    protected static String providerName;
    /**
     * Table entry 8; the int parameter of verifySignature shadows this name inside that method.
     */
    protected static final String algorithm;

    /**
     * Fifteen entries filled by two decoding passes that share one running index.
     */
    private static final String[] strings;

    static
    {
        // Segments are laid end to end: the first is 28 chars long, and after each segment one
        // char gives the length of the next.
        String encodedStrings = "";
        
        String[] decodedStrings = new String[15];            // Number of strings
        int     i = 0;                         // Index number
        int     j = 0;                         // Index in string
        int     n = encodedStrings.length();
        int     step = 28;                    // Step size
        // Trace: the first substring is [0,28), leaving j=28; if more remains, step = charAt(28),
        // j becomes 29, and the next segment is [29, 29+step).
        while (true)
        {
            decodedStrings[i++] = decodeString(39, decodeChars(encodedStrings.substring(j, j += step)));
            if (j >= n)
                break;
            step = encodedStrings.charAt(j++);    // Length of the next string
        }

        // The remaining strings are decoded with a second key
        encodedStrings = "";
        j = 0;
        n = encodedStrings.length();
        step = 21;
        while (true)
        {
            decodedStrings[i++] = decodeString(71, decodeChars(encodedStrings.substring(j, j += step)));
            if (j >= n)
                break;
            step = encodedStrings.charAt(j++);    // Length of the next string
        }

        // Assign array to member which can be referenced in static methods
        strings = decodedStrings;

        // Some class members:
        algorithm = strings[8];
        keyFormat = strings[1];
    }

    /*
     * Main method for ECDSA verification
     *
     */
    public static boolean verifySignature(byte[] message, byte[] signature, KeyProvider keyProvider, int algorithm)
        throws LicenseException
    {
        // Sets a system property named by entry 13 to entry 11 before the provider is created or
        // configured.
        System.setProperty(strings[13], strings[11]);

        // This local shadows the static field; the finally block below reads the static one
        // explicitly.
        String providerName = registerProvider();
        if (providerName == null)
            throw new LicenseException(-514, 4026);  // Can't register third-party ECC provider.

        /* Set up the Certicom SystemConfig parameters
         * NB must be created after the provider is created
         */
        SystemConfig sysConfig = SystemConfig.getConfig();
        try
        {
            // Set global defaults
            sysConfig.setConformance(16);
            sysConfig.setPtCompression(2);
            sysConfig.setFormat(10);

            // With strictMode off, code 2 sets no curve here, 3 sets entry 7, 4 sets entry 9, and
            // any other code throws -515/4027.
            switch (algorithm) {
                case 2:
                    if (!BaseFeature.strictMode)
                        break;

                case 3:
                    sysConfig.setCurve(strings[7]);
                    if (!BaseFeature.strictMode)
                        break;

                case 4:
                    sysConfig.setCurve(strings[9]);
                    if (!BaseFeature.strictMode)
                        break;

                default:
                    throw new LicenseException(-515, 4027);     // Invalid ECC algorithm
            } /* switch */

        } catch (NoSuchAlgorithmException e) {
            // Rethrows the checked NoSuchAlgorithmException unwrapped and undeclared, unlike the
            // later catch that maps the same type to 4029.
            throw sneakyThrow(checkedException(e));
        }

        // The key is looked up by the same int code that chose the curve.
        PublicKey publicKey = keyProvider.getKey(algorithm);
        if (publicKey == null)
            throw new LicenseException(-515, 4028);      // FlexNet ECC Public key not found

        byte[] pubEncoded = publicKey.getEncoded();

        PublicKey encodedPublicKey = null;
        Signature sig = null;
        try {
            KeyFactory keyFac = KeyFactory.getInstance(strings[8]);
            // Code 2 treats the encoded key as a raw point over explicit F2m parameters built from
            // hex table entries; codes 3 and 4 parse it as X.509 SubjectPublicKeyInfo.
            if (algorithm == 2)
            {
                ECDSA.setThreadOldHashTruncate(true);
                int[]  polyExponents = {9};
                String curveId = strings[5];
                F2mParameterSpec eccParamSpec =
                    new F2mParameterSpec(
                          Conversion.HexString2OS(strings[3]),
                          Conversion.HexString2OS(strings[14]),
                          Conversion.HexString2OS(strings[2]),
                          Conversion.HexString2OS(strings[4]),
                          Conversion.HexString2OS(strings[0]),  
                          Conversion.HexString2OS(strings[6]),
                          2,
                          113,
                          polyExponents,
                          curveId);
                // generating the public key based on this parameter
                encodedPublicKey = keyFac.generatePublic(
                    new ECRawPublicKeySpec(pubEncoded, eccParamSpec));
            } else {
                encodedPublicKey = keyFac.generatePublic(
                    new X509EncodedKeySpec(pubEncoded));
            }
            // Passing the provider name forces the Certicom implementation rather than whichever
            // registered provider would be found first.
            sig = Signature.getInstance(strings[8], providerName);
            sig.initVerify(encodedPublicKey);
            sig.update(message);
            // A mismatch returns false; only the listed exceptions become LicenseException codes
            // 4029 to 4033.
            return sig.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseException(-515, 4029);      // ECC initialization NoSuchAlgorithmException failure
        } catch (InvalidKeySpecException e) {
            throw new LicenseException(-515, 4030);      // ECC initialization InvalidKeySpecException failure
        } catch (InvalidKeyException e) {
            throw new LicenseException(-515, 4031);      // ECC initialization InvalidKeyException failure
        } catch (NoSuchProviderException e) {
            throw new LicenseException(-515, 4032);      // ECC initialization NoSuchProviderException failure
        } catch (SignatureException e) {
            throw new LicenseException(-515, 4033);      // ECC initialization SignatureException failure
        } finally {
            // Runs on return and on throw from this try, but not on the LicenseExceptions raised
            // before it.
            Security.removeProvider(EcdsaVerifier.providerName);
            EcdsaVerifier.providerName = null;          // removeProvider() does not reset the cached name
        }

    } /* verify */


    /*
     * Registers the Certicom provider once and returns its name
     */
    protected static String registerProvider()
    {
        if (providerName != null)
            return providerName;

        Certicom cjcae = new Certicom(); // create the engine and provider
        // addProvider returns -1 when a provider with that name is already installed; the result
        // is ignored and the name is still taken from the new instance.
        if (Security.addProvider(cjcae) < 0) {
            ; /* do nothing */
        }
        providerName = cjcae.getName();
        return providerName;
    }

    /**
     * Prints each byte as unsigned hex without padding, so 0x0A prints "a " and 0xFF prints "ff ";
     * with strictMode on, only the first byte is printed.
     */
    public static void printHex(byte[] b) {
        for (int j = 0; j < b.length; ++j) {
            System.out.print(Integer.toString(b[j] & 0xff, 16));
            System.out.print(" ");
            if (BaseFeature.strictMode) break;
        }
    }

    /**
     * Writes the label and table entry 10, the hex dump, then entry 12 with a line end.
     */
    public static void printLabeled(String label, byte[] b) {
        System.out.print(label + strings[10]);
        printHex(b);
        System.out.println(strings[12]);
    }

    /**
     * Identity helper that gives sneakyThrow a statically checked argument.
     */
    private static NoSuchAlgorithmException checkedException(NoSuchAlgorithmException e) { return e; }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
    /**
     * Only a one-char input is changed: its single char is XORed with 0xC1.
     */
    private static char[] decodeChars(String s)
    {
        char[] array = s.toCharArray();
        if (array.length < 2)
        {
            array[0] ^= 0xC1;
        }
        
        return array;
    }
    
    /**
     * Each char is XORed with stringOffset combined with one of seven constants chosen by position
     * mod 7; for example, position 8 uses 0x54. The result is interned.
     */
    private static String decodeString(int stringOffset, char[] array)
    {
        for (int i = 0, n = array.length; i < n; i++)
        {
            char c = array[i];
            int  k = stringOffset;
            switch (i % 7)
            {
                case 0:     k ^= 0xAF;      break;
                case 1:     k ^= 0x54;      break;
                case 2:     k ^= 0x51;      break;
                case 3:     k ^= 0x31;      break;
                case 4:     k ^= 0x65;      break;
                case 5:     k ^= 0x13;      break;
                case 6:     k ^= 0xC1;      break;
            }
            array[i] = (char)(c ^ k);
        }
        return new String(array).intern();
    }
}
